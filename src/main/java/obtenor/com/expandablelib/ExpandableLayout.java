/*
 * Builds its content section by section. addSection inflates a parent row and a vertical box of
 * child rows, renders both through the Renderer, and appends them to this vertical layout,
 * numbering sections in call order. Clicks go to setExpanded, which stores the state on the
 * Section, shows or hides the box, re-renders the parent and notifies the matching listener. The
 * renderer must be set before the first addSection. Both layout attributes must also be present,
 * because addSection inflates straight from their ids.
 */
package obtenor.com.expandablelib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical list of sections built from app:parentLayout and app:childLayout. A tap on a parent row
 * expands its section, a tap on one of its child rows collapses it.
 */
public class ExpandableLayout<P, C> extends LinearLayout {

    public interface Renderer<P, C> {
        void renderParent(View view, P parent, boolean isExpanded, int parentPosition);

        void renderChild(View view, C child, int parentPosition, int childPosition, int totalChilds);
    }

    public interface ExpandListener<P> {
        void onExpanded(int parentIndex, P parent, View view);
    }

    public interface CollapseListener<P> {
        void onCollapsed(int parentIndex, P parent, View view);
    }

    /**
     * These resource ids are read once from XML; 0 means the attribute was absent.
     */
    private final int mParentLayout;
    private final int mChildLayout;
    private Renderer<P, C> mRenderer;
    private ExpandListener<P> mExpandListener;
    private CollapseListener<P> mCollapseListener;
    /**
     * Counts the sections added so far. A section's index is the count before the increment, so
     * the first section gets 0. Nothing here ever lowers the count.
     */
    private int mSectionCount;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        mParentLayout = a.getResourceId(R.styleable.ExpandableLayout_parentLayout, 0);
        mChildLayout = a.getResourceId(R.styleable.ExpandableLayout_childLayout, 0);
        a.recycle();
    }

    public void setRenderer(Renderer<P, C> renderer) {
        mRenderer = renderer;
    }

    public void setExpandListener(ExpandListener<P> listener) {
        mExpandListener = listener;
    }

    public void setCollapseListener(CollapseListener<P> listener) {
        mCollapseListener = listener;
    }

    public void addSection(final Section<P, C> section) {
        final int index = mSectionCount++;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without attaching, so each row can be rendered and wired before it is added in
        // parent-then-box order.
        final View parentView = inflater.inflate(mParentLayout, this, false);
        final LinearLayout childBox = new LinearLayout(getContext());
        childBox.setOrientation(VERTICAL);
        // The section's own expanded flag sets the starting visibility. GONE takes the box out of
        // layout entirely rather than just hiding it.
        childBox.setVisibility(section.expanded ? VISIBLE : GONE);
        int total = section.children.size();
        for (int i = 0; i < total; i++) {
            View childView = inflater.inflate(mChildLayout, childBox, false);
            // Each child gets its index and the section total; for example, the third of five
            // children receives childPosition 2 and totalChilds 5.
            mRenderer.renderChild(childView, section.children.get(i), index, i, total);
            // A click on any child row collapses the whole section, not just that row.
            childView.setOnClickListener(v -> setExpanded(section, index, parentView, childBox, false));
            childBox.addView(childView);
        }
        mRenderer.renderParent(parentView, section.parent, section.expanded, index);
        // A section without children (an hour without usage) has nothing to show and stays collapsed.
        if (total > 0) {
            parentView.setOnClickListener(v -> setExpanded(section, index, parentView, childBox, true));
        }
        addView(parentView);
        // The box goes in right after its parent. While nothing else is added to this layout,
        // section n occupies child slots 2n and 2n+1.
        addView(childBox);
    }

    private void setExpanded(Section<P, C> section, int index, View parentView, View childBox, boolean expanded) {
        // The state is kept on the Section object, so any caller holding that section can read its
        // current expansion.
        section.expanded = expanded;
        childBox.setVisibility(expanded ? VISIBLE : GONE);
        // Runs on every click, even when the state is unchanged: a parent click on an already
        // expanded section re-renders it and fires onExpanded again.
        mRenderer.renderParent(parentView, section.parent, expanded, index);
        // Only the listener for the new state is called, and a listener that was never set is
        // skipped.
        if (expanded && mExpandListener != null) {
            mExpandListener.onExpanded(index, section.parent, parentView);
        } else if (!expanded && mCollapseListener != null) {
            mCollapseListener.onCollapsed(index, section.parent, parentView);
        }
    }
}
