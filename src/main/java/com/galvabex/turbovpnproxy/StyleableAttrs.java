package com.galvabex.turbovpnproxy;

public class StyleableAttrs {
    /**
     * The loading button's attributes, in the order its reads index them.
     */
    public static final int[] loadingButton = {
            R.attr.gbv_animationDelay, R.attr.gbv_backgroundColor, R.attr.gbv_label, R.attr.gbv_labelColor,
            R.attr.gbv_labelSize, R.attr.gbv_progressColor, R.attr.gbv_doneBackground, R.attr.gbv_icon,
            R.attr.gbv_spinningBar
    };
}
