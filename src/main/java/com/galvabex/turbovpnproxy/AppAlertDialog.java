/*
 * Collects a dialog's view, message and up to two buttons in a builder and sets them on a new
 * AppAlertDialog only in create. Setter order therefore does not matter, and a later call to the
 * same setter overwrites the earlier one.
 */
package com.galvabex.turbovpnproxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A plain alert dialog and its builder.
 */
public class AppAlertDialog extends AlertDialog {
    public AppAlertDialog(Context context) {
        super(context);
    }

    public static class AlertBuilder {
        public final Context context;
        public View view;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public AlertBuilder(Context context) {
            this.context = context;
        }

        public AlertBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves the string resource through the builder's context, then delegates to the text
         * overload.
         */
        public AlertBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public AlertBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            // Text and listener are stored as a pair, so calling again replaces both.
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public AlertBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Each create builds a fresh dialog from the current fields, so one builder can produce
         * several dialogs.
         */
        public AppAlertDialog create() {
            AppAlertDialog dialog = new AppAlertDialog(context);
            // Unset parts are skipped and keep the platform defaults. A button appears only when
            // its text was set, even if its listener is null.
            if (view != null) {
                dialog.setView(view);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
