/*
 * A custom connect button that inflates its own layout and swaps between an icon label, a spinning
 * progress bar and a done layout using ViewAnimationHelper. The constructor reads the styleable
 * attributes by index to color the button shape and the progress spinner and to set the done
 * background. The state field records the current mode (1 idle, 2 loading, 3 done): startLoading,
 * showDone and resetButton each animate the views and set their state code, and onClick uses state
 * to switch between idle and loading.
 */
package com.galvabex.turbovpnproxy.Btn_Animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galvabex.turbovpnproxy.R;
import com.galvabex.turbovpnproxy.StyleableAttrs;
import com.galvabex.turbovpnproxy.ViewAnimationHelper;

public class GbvVpnLoadingButton extends RelativeLayout implements View.OnClickListener {
    /**
     * These resource colors are the fallbacks used when the matching attribute is missing from the
     * XML.
     */
    public int colorAccent1 = getResources().getColor(R.color.gbv_colorAccent1);
    public int colorAccent2 = getResources().getColor(R.color.gbv_colorAccent2);
    public int colorWhite = getResources().getColor(R.color.gbv_white);
    public float textSize = 18;
    public String tag = GbvVpnLoadingButton.class.getSimpleName();
    /**
     * Both timing values are passed to ViewAnimationHelper in the constructor.
     */
    public int loadingDuration = 1500;
    public String label = "Button";
    public int backgroundColor;
    public int progressColor;
    public int animationDelay = 300;
    public Drawable iconDrawable;
    public Drawable doneBackground;
    /**
     * 1 is idle with the label showing, 2 is loading with the spinner showing, and 3 is done with
     * the done layout showing.
     */
    public int state = 1;
    public LinearLayout progressDoneLayout;
    public ProgressBar progressBar;
    public RelativeLayout buttonLayout;
    public ImageView buttonLabel;
    public ViewAnimationHelper animationHelper;
    public GbvVpnLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.gbv_loding_button_view, this);
        // The helper is created from the field defaults before any attribute is read.
        animationHelper = new ViewAnimationHelper(loadingDuration, animationDelay);
        buttonLayout = view.findViewById(R.id.button_layout);
        buttonLabel = view.findViewById(R.id.button_label_tv);
        progressBar = view.findViewById(R.id.GbvProgressbar);
        progressDoneLayout = view.findViewById(R.id.progress_done_layout);
        buttonLabel.setBackgroundResource(R.drawable.gbv_ic_disconnected);
        Log.d(tag, "initView: " + buttonLayout.getMeasuredWidthAndState());
        buttonLayout.setOnClickListener(this);
        // Each index refers to a position in StyleableAttrs.loadingButton, for example 1 for the
        // background color and 5 for the progress color.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.loadingButton, 0, 0);
        // Attributes are read by their index within the styleable array
        label = attributes.getString(2);
        animationDelay = attributes.getInteger(0, animationDelay);
        backgroundColor = attributes.getColor(1, colorAccent2);
        progressColor = attributes.getColor(5, colorAccent1);
        attributes.getDimension(4, textSize);
        int labelTextColor = attributes.getColor(3, colorWhite);
        iconDrawable = attributes.getDrawable(7);
        doneBackground = attributes.getDrawable(6);
        boolean spinningBarEnabled = attributes.getBoolean(8, true);
        Log.d(tag, "setAttrs: " + label);
        if (label != null)
                buttonLabel.setBackgroundResource(R.drawable.gbv_ic_connect);
        // The cast requires the background of button_layout to be a GradientDrawable; any other
        // drawable type throws a ClassCastException here.
        GradientDrawable shapeDrawable = (GradientDrawable) buttonLayout.getBackground();
        shapeDrawable.setColor(backgroundColor);
        // SRC_IN keeps the spinner's shape and replaces its pixels with progressColor.
        progressBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        buttonLabel.setBackgroundResource(R.drawable.gbv_ic_connect);
        // The done background is applied only when the attributes supply both an icon and a done
        // drawable.
        if (iconDrawable != null && doneBackground != null) {
            progressDoneLayout.setBackground(doneBackground);
        }
        // The TypedArray is released after the last attribute read, so it must not be used after
        // this line.
        attributes.recycle();
    }

    /**
     * Brings the button back to idle: it widens the layout to its target width, fades out the
     * progress bar and done layout, fades the label back in, and leaves state at 1.
     */
    public void resetButton() {
        animationHelper.animateWidthToTarget(buttonLayout);
        animationHelper.fadeOutThenMakeVisible(progressBar, buttonLabel);
        animationHelper.fadeIn(buttonLabel);
        buttonLayout.setClickable(false);
        state = 1;
        animationHelper.animateWidthToTarget(buttonLayout);
        animationHelper.fadeOutThenMakeVisible(progressDoneLayout, buttonLabel);
        animationHelper.fadeIn(buttonLabel);
        buttonLayout.setClickable(false);
        state = 1;
        animationHelper.animateWidthToTarget(buttonLayout);
        animationHelper.fadeIn(buttonLabel);
        buttonLayout.setClickable(false);
        state = 1;

        buttonLayout.setClickable(false);
        state = 1;
    }

    /**
     * Shrinks the width to match the height, swaps the label for the done layout, fades the
     * spinner out and sets state to 3.
     */
    public void showDone() {
        animationHelper.animateWidthToHeight(buttonLayout);
        animationHelper.fadeOutThenShowView(buttonLabel, progressDoneLayout);
        animationHelper.fadeIn(progressDoneLayout);
        animationHelper.fadeOut(progressBar);
        buttonLayout.setClickable(false);
        state = 3;
    }

    /**
     * Same shrink as showDone, except the progress bar replaces the label and the done layout
     * fades out; state becomes 2.
     */
    public void startLoading() {
        animationHelper.animateWidthToHeight(buttonLayout);
        animationHelper.fadeOutThenShowView(buttonLabel, progressBar);
        animationHelper.fadeIn(progressBar);
        animationHelper.fadeOut(progressDoneLayout);
        buttonLayout.setClickable(false);
        state = 2;
    }



    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.button_layout) {
            // Only states 1 and 2 are handled, so a click in state 3 leaves the button unchanged.
            switch (state) {
                case 1:
                    startLoading();
                    state = 2;
                    break;

                    case 2:
                    resetButton();
                    state = 1;
                    break;

            }
        }
    }

}
