/*
 * Stand-in for the BoxedVerticalSeekBar library, which no registry here serves: a vertical slider
 * whose value runs from 0 to the layout's android:max, drawn filled from the bottom up to its
 * value. It has only the members this app calls.
 */
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BoxedVertical extends View {
    private final int max;
    private int value;
    private OnValuesChangeListener listener;
    private final Paint backgroundPaint = new Paint();
    private final Paint valuePaint = new Paint();

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        max = a.getInt(0, 100);
        a.recycle();
        backgroundPaint.setColor(0xFFBDBDBD);
        valuePaint.setColor(0xFF1565C0);
    }

    public int getValue() {
        return value;
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        canvas.drawRect(0, getHeight() - (float) getHeight() * value / max, getWidth(), getHeight(), valuePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                moveTo(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getY());
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    // The value that the touch's height stands for: max at the top, 0 at the bottom.
    private void moveTo(float y) {
        value = Math.max(0, Math.min(max, Math.round((getHeight() - y) * max / getHeight())));
        invalidate();
        if (listener != null) listener.onPointsChanged(this, value);
    }

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedVertical, int value);

        void onStartTrackingTouch(BoxedVertical boxedVertical);

        void onStopTrackingTouch(BoxedVertical boxedVertical);
    }
}
