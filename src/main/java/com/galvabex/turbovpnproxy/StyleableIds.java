package com.galvabex.turbovpnproxy;

public class StyleableIds {
    /**
     * Layout attributes of a constraint helper, in ascending id order as obtainStyledAttributes
     * needs them: index 6 is android:visibility and index 22 android:elevation.
     */
    public static final int[] layoutAttrs = {
            android.R.attr.id, android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop,
            android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.visibility,
            android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin,
            android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight,
            android.R.attr.layout_marginBottom, android.R.attr.maxWidth, android.R.attr.maxHeight,
            android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.alpha, android.R.attr.translationX,
            android.R.attr.translationY, android.R.attr.layout_marginStart, android.R.attr.elevation
    };
}
