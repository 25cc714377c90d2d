package in.lorlara.dogsound.customeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {
    public Handler handler = new Handler();
    public int measuredWidth;
    public int measuredHeight;
    public Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float dotRadius;
    public int dotSpacing = 7;
    public int dotCount = 4;
    public int activeDot = 0;
    public int step = 1;

    // set default colors and sizes
    // also setup a pair of paints for drawing later on the canvas
    public final void initPaints() {
        dotRadius = 10;
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(Color.WHITE);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(Color.parseColor("#FD7E67"));
        // Starting at -1 makes the first tick light dot 0.
        activeDot = -1;
        // start the animation after view has been created
        handler.removeCallbacks(animationTask);
        handler.post(animationTask);
    }

    /*
     * Our animation aka game loop
     */
    public Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // The active dot bounces between the ends. With 4 dots it goes 0,1,2,3,2,1,0,1 and so
            // on. With one dot, or none, it stays at 0.
            activeDot = activeDot + step;
            if (activeDot < 0) {
                activeDot = 1;
                step = 1;
            } else if (activeDot > dotCount - 1) {
                if (dotCount - 2 >= 0) {
                    activeDot = dotCount - 2;
                    step = -1;
                } else {
                    activeDot = 0;
                    step = 1;
                }
            }
            // redraw the canvas
            invalidate();
            // call this runnable again in a short time span (defines animation speed)
            handler.postDelayed(animationTask, 300);
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw dots
        // position of the first dot
        float dotX = ((measuredWidth - (dotCount * dotRadius * 2) - ((dotCount - 1) * dotSpacing)) / 2);
        float dotY = measuredHeight / 2;

        // check if any dot has to be drawn
        if (dotCount > 0) {

            // loop through all dots
            for (int i = 0; i < dotCount; i++) {

                // detect which paint to use
                Paint usePaint;
                usePaint = (i == activeDot) ? activePaint : inactivePaint;

                // draw the dot
                canvas.drawCircle(dotX, dotY, dotRadius, usePaint);

                // move to next dot position
                dotX += dotRadius * 2 + dotSpacing;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // save measured width & height
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored. Height is always the dot diameter plus vertical padding, 20
        // plus padding by default.
        measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(animationTask);
    }

    /**
     * activeDot is not reset here. A value beyond the new count is pulled back into range by the
     * next tick.
     */
    public void setDotsCount(int dotsCount) {
        this.dotCount = dotsCount;
    }

    /**
     * The animation loop starts in the constructor, before the view is measured.
     */
    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // set default colors, sizes etc. and start animation
        initPaints();
    }
}
