package obtenor.com.expandablelib;

import java.util.ArrayList;
import java.util.List;

/**
 * One parent row of an ExpandableLayout with its child rows.
 */
public class Section<P, C> {
    public P parent;
    public List<C> children = new ArrayList<>();
    public boolean expanded;
}
