/*
 * Draws a grey full-circle track with a coloured arc over it whose sweep is progress/max of 360
 * degrees, and turns touches on the ring into progress values. A touch goes through onTouchEvent,
 * which takes the point as offsets from the view centre, maps them to a value with progressAt,
 * stores it through setProgress and reports it to the listener. onDraw reads the same progress and
 * max fields. Calls to setProgress from code only redraw and never notify the listener.
 */
package musicplayer.audioplayer.equalizer.heromusicplayer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ring that shows progress as an arc from the top, clockwise. Dragging on the ring moves the
 * progress to the touched angle.
 */
public class CircularSeekBar extends View {
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float stroke;
    private int max = 100;
    private int progress;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, e.g. 16 px at density 2; it sets both stroke widths and the size of the
        // dead zone in the touch test.
        stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        // Copies the track's style and stroke width, so the colour has to be set after this call.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.rgb(255, 64, 129));
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        // Kept at 1 or more so that onDraw and progressAt never divide or scale by zero.
        this.max = Math.max(max, 1);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = stroke / 2;
        // Inset by half the stroke so the stroke's outer edge stays inside the padding.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Canvas angles grow clockwise from 3 o'clock, so -90 starts the arc at the top; e.g.
        // progress 25 of 100 sweeps 90 degrees, from top to right.
        canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the ring takes a drag, not the middle.
                if (Math.hypot(dx, dy) < Math.min(getWidth(), getHeight()) / 2f - 4 * stroke) {
                    // Returning false on the down event leaves the whole gesture to other views.
                    // E.g. a 200 px view with a 16 px stroke ignores touches within 100 - 64 = 36
                    // px of the centre.
                    return false;
                }
                // Keeps a scrolling parent from taking over a drag that started on the ring.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point is a position too
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(dx, dy, max));
                if (listener != null) {
                    // Touch changes are always reported with fromUser true.
                    listener.onProgressChanged(this, progress, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    /** The progress at the point (dx, dy) from the centre: 0 at the top, growing clockwise. */
    public static int progressAt(float dx, float dy, int max) {
        // Screen y grows downward, so atan2(dx, -dy) is 0 at the top, 90 at the right, 180 at the
        // bottom and -90 at the left, which the next step turns into 270.
        double degrees = Math.toDegrees(Math.atan2(dx, -dy));
        if (degrees < 0) {
            degrees += 360;
        }
        // E.g. a touch straight to the right with max 100 gives round(90 / 360 * 100) = 25; a
        // point just left of the top rounds up to max itself.
        return (int) Math.round(degrees / 360 * max);
    }
}
