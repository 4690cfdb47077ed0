/*
 * Animates the width of views with a ValueAnimator and fades them with view property animators.
 * Every animation here lasts delay milliseconds. A width change writes LayoutParams.width on each
 * frame, and the two swap helpers hide one view at once before showing the other.
 */
package com.galvabex.turbovpnproxy;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fades and width changes of the loading button's views.
 */
public class ViewAnimationHelper {
    public final int duration;
    public final int delay;

    public ViewAnimationHelper(int duration, int delay) {
        this.duration = duration;
        this.delay = delay;
    }

    public void animateWidth(View view, int target) {
        int start = view.getWidth();
        // If either width is 0, as happens before the first layout, nothing is animated and the
        // view keeps its size.
        if (start == 0 || target == 0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, target);
        animator.setDuration(delay);
        animator.addUpdateListener(a -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (Integer) a.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.start();
    }

    /**
     * Back to the width the layout gives it.
     */
    public void animateWidthToTarget(View view) {
        View parent = (View) view.getParent();
        // Without a parent the target is the current width, so the animator runs from a value to
        // that same value.
        animateWidth(view, parent != null ? parent.getWidth() : view.getWidth());
    }

    /**
     * The target is the view's own height: a 600 by 120 button narrows to 120 wide, which makes it
     * square.
     */
    public void animateWidthToHeight(View view) {
        animateWidth(view, view.getHeight());
    }

    public void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(delay).start();
    }

    public void fadeOut(View view) {
        // Visibility becomes GONE only in the end action, so the view keeps its space while it
        // fades.
        view.animate().alpha(0f).setDuration(delay).withEndAction(() -> view.setVisibility(View.GONE)).start();
    }

    public void fadeOutThenShowView(View hide, View show) {
        hide.setVisibility(View.GONE);
        fadeIn(show);
    }

    public void fadeOutThenMakeVisible(View hide, View show) {
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
    }
}
