package com.galvabex.turbovpnproxy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvabex.turbovpnproxy.Usebleclass.GbvMyApplication;

/**
 * A view inside a ConstraintLayout that refers to other views of it by id. Created without a
 * context, it uses the application's.
 */
public abstract class ConstraintHelperBase extends View {
    public int[] referenceIds = new int[0];
    public int referenceCount = 0;

    public ConstraintHelperBase(Context context) {
        super(context != null ? context : GbvMyApplication.getInstance());
    }

    public void init(AttributeSet attributeSet) {
    }

    public void setReferencedIds(int[] ids) {
        referenceIds = ids.clone();
        referenceCount = ids.length;
    }

    public void updateFromConstraintSet(ConstraintLayout constraintLayout) {
    }

    /**
     * Gives the referenced views of the layout this helper's visibility, and adds its elevation
     * to their translationZ.
     */
    public void applyToLayout(ConstraintLayout constraintLayout) {
        int visibility = getVisibility();
        float elevation = getElevation();
        for (int i = 0; i < referenceCount; i++) {
            View view = constraintLayout.getViewById(referenceIds[i]);
            if (view != null) {
                view.setVisibility(visibility);
                if (elevation > 0) {
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }
}
