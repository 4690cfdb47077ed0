/*
 * Static fields, so these views can be reached from anywhere and stay referenced until reassigned;
 * rateDismissed starts false.
 */
package com.galvabex.turbovpnproxy;

import android.widget.RatingBar;
import android.widget.RelativeLayout;

/**
 * Views of the rate dialog last built.
 */
public class RateDialogViews {
    public static RatingBar ratingBar;
    public static RelativeLayout rateNeverLayout;
    public static RelativeLayout rateNowLayout;
    public static RelativeLayout rateShareLayout;
    public static boolean rateDismissed = false;
}
