/*
 * Detects soft-keyboard visibility on every global layout pass. It compares the window's visible
 * frame with the root view's height and calls the callback only when the state changes.
 */
package com.galvabex.turbovpnproxy;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;

/**
 * Watches an activity's layout for the soft keyboard opening or closing.
 */
public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final HashMap<Callback, LayoutListener> listeners = new HashMap<>();
    public Callback callback;
    public final View rootView;
    public boolean keyboardVisible = false;

    public LayoutListener(Activity activity, Callback callback) {
        this.callback = callback;
        this.rootView = activity.findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int height = rootView.getRootView().getHeight();
        // The keyboard counts as open when more than a quarter of the root height lies below the
        // visible frame. With a root of 2000 px, a visible bottom of 1400 gives 600 > 500, so
        // open; a bottom of 1900 gives 100, so closed. A zero height is never open.
        boolean visibleNow = height > 0 && height - visible.bottom > height / 4;
        // With a null callback the stored state is not updated either, so the first change after a
        // callback is set still fires.
        if (visibleNow != keyboardVisible && callback != null) {
            keyboardVisible = visibleNow;
            callback.onKeyboardVisibilityChanged(visibleNow);
        }
    }

    public interface Callback {
        /**
         * Empty default, so implementers may leave the event unhandled.
         */
        default void onKeyboardVisibilityChanged(boolean visible) {
        }
    }
}
