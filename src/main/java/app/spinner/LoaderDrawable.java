/*
 * Base for animated loading drawables. Subclasses supply createAnimators and drawContent. start
 * creates the animators once, attaches the listener each subclass registered in updateListeners,
 * starts them and invalidates. stop ends them and removes their listeners. draw hands the shared
 * white, filled, anti-aliased paint to drawContent, and bounds holds a copy of the latest bounds
 * for layout.
 */
package app.spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class LoaderDrawable extends Drawable implements Animatable {

    /**
     * Null until the first start. They are created only once, so a stop followed by start reuses
     * the same animators.
     */
    public ArrayList<ValueAnimator> animators;
    /**
     * Filled by subclasses in createAnimators. start re-adds each listener because stop removes
     * them all.
     */
    public HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();

    public boolean animatorsStarted;
    public int alpha = 255;
    /**
     * Stays the shared empty Rect until onBoundsChange runs, so drawing before that sees zero
     * width and height.
     */
    public Rect bounds = EMPTY_BOUNDS;
    public Paint paint;

    public abstract void drawContent(Canvas canvas, Paint paint);
    public abstract ArrayList<ValueAnimator> createAnimators();

    public LoaderDrawable() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Copied into a new Rect, so later changes to the caller's Rect do not alter the stored
        // bounds.
        this.bounds = new Rect(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        drawContent(canvas,paint);
    }

    @Override
    public void start() {
        if (!animatorsStarted) {
            animators = createAnimators();
            animatorsStarted = true;
        }

        if (animators == null)
            return;

        // Already started (checked on the first animator)
        Iterator<ValueAnimator> iterator = animators.iterator();
        if (iterator.hasNext() && iterator.next().isStarted())
            return;

        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator animator = animators.get(i);
            ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            if (updateListener != null) {
                animator.addUpdateListener(updateListener);
            }
            animator.start();
        }

        // Requests a redraw so the first frame appears at once.
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators != null) {
            for (ValueAnimator animator : animators) {
                if (animator != null && animator.isStarted()) {
                    // Listeners are removed before end, so the final value end jumps to is not
                    // written back into subclass state.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }
    @Override
    public boolean isRunning() {
        // Returns the running state of the first animator only, or false when there are none.
        if (animators == null)
            return false;
        for (ValueAnimator animator : animators) {
                return animator.isRunning();
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Reported as opaque whatever the alpha value.
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    public static final Rect EMPTY_BOUNDS = new Rect();
}
