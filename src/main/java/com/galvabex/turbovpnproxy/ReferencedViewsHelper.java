/*
 * A ConstraintLayout helper that can push its own visibility and elevation onto the views whose
 * ids it references. init turns the two flags on from layout attributes, and onAttachedToWindow
 * does the copying. Elevation changes, visibility changes and constraint-set updates all call
 * applyToLayout on the parent ConstraintLayout. Subclasses may override the empty onLayoutApplied
 * hook.
 */
package com.galvabex.turbovpnproxy;

import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewsHelper extends ConstraintHelperBase {
    /**
     * Both flags stay false unless init finds the matching attribute; when neither is set,
     * onAttachedToWindow copies nothing.
     */
    public boolean applyElevation = false;
    public boolean applyVisibility = false;

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        ViewParent parent = getParent();
        // A helper not yet added to a layout has no parent, and a parent that is not a
        // ConstraintLayout is left alone.
        if (parent == null) {
            return;
        }
        if (parent instanceof ConstraintLayout) {
            applyToLayout((ConstraintLayout) parent);
        }
    }

    @Override
    public void setVisibility(int i) {
        super.setVisibility(i);
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ConstraintLayout) {
            applyToLayout((ConstraintLayout) parent);
        }
    }

    @Override
    public void updateFromConstraintSet(ConstraintLayout constraintLayout) {
        applyToLayout(constraintLayout);
    }

    @Override
    public void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        if (attributeSet != null) {
            // getIndexCount counts only the attributes actually given in XML, so a flag whose
            // attribute is left out stays false; the indexes are positions in
            // StyleableIds.layoutAttrs.
            TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, StyleableIds.layoutAttrs);
            int indexCount = obtainStyledAttributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = obtainStyledAttributes.getIndex(i);
                if (index == 6) {
                    this.applyVisibility = true;
                } else if (index == 22) {
                    this.applyElevation = true;
                }
            }
            // The TypedArray is recycled only after both flags have been read, and it must not be
            // touched after this call.
            obtainStyledAttributes.recycle();
        }
    }

    public void onLayoutApplied() {
    }

    // Copies this helper's visibility and elevation to the referenced views once attached
    @Override
    public void onAttachedToWindow() {
        float elevation;
        int sdkInt = Build.VERSION.SDK_INT;
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout constraintLayout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                // getElevation needs API 21, so older devices use 0, which makes the elevation
                // step below do nothing.
                if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                    elevation = getElevation();
                } else {
                    elevation = 0.0f;
                }
                // referenceCount and referenceIds come from the base class; an id with no matching
                // view in the parent is skipped.
                for (int index = 0; index < this.referenceCount; index++) {
                    View viewById = constraintLayout.getViewById(this.referenceIds[index]);
                    if (viewById != null) {
                        if (this.applyVisibility) {
                            viewById.setVisibility(visibility);
                        }
                        if (this.applyElevation && elevation > 0.0f && sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                            // The helper's elevation is added to each view's current translationZ
                            // rather than replacing it; for example, a helper elevation of 4 on a
                            // view already at 2 leaves it at 6.
                            viewById.setTranslationZ(viewById.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    /**
     * Subclasses can only be built through this constructor, which passes null to
     * ConstraintHelperBase.
     */
    protected ReferencedViewsHelper() {
        super(null);
    }
}
