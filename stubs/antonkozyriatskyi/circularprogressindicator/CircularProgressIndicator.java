// Stand-in for antonkozyriatskyi's CircularProgressIndicator: a ring filled by current/max progress.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private long maxProgress = 100;
    private long currentProgress;
    private int progressColor = Color.parseColor("#3F51B5");
    private Integer gradientEndColor;

    public CircularProgressIndicator(Context context) {
        this(context, null);
    }

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    // Only the sweep gradient (type 3, the one called) is drawn: from progressColor to endColor.
    public void setGradient(int type, int endColor) {
        gradientEndColor = endColor;
        invalidate();
    }

    /**
     * Draws only the grey track and the progress arc, with no progress text in the middle, unlike
     * the library, which also draws the progress value as text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - paint.getStrokeWidth() / 2;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setShader(null);
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawOval(oval, paint);
        paint.setColor(progressColor);
        if (gradientEndColor != null) {
            paint.setShader(new SweepGradient(cx, cy, progressColor, gradientEndColor));
        }
        // Rotated so the ring starts at 12 o'clock and runs clockwise.
        canvas.rotate(-90, cx, cy);
        canvas.drawArc(oval, 0, 360f * currentProgress / maxProgress, false, paint);
        canvas.rotate(90, cx, cy);
    }
}
