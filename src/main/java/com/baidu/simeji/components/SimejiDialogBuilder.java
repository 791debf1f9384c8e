/*
 * Collects a title, a message, a font size and two button listeners through chained setters.
 * build() turns them into a new untitled Dialog inflated from midlayer_dialog. A resource id of 0,
 * the default, hides that text view, and a font size of 0 or less keeps the layout's own size.
 * Each call to build() makes a separate dialog, so one builder can produce several.
 */
package com.baidu.simeji.components;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fly.duemojikeyboard.R;

/**
 * The app's confirm dialog: title, message, and buttons R.id.dialog_ok and R.id.dialog_cancel.
 * A button without a listener closes the dialog.
 */
public class SimejiDialogBuilder {
    private final Context mContext;
    private int mTitle;
    private int mMessage;
    private int mMessageFontSize;
    private View.OnClickListener mPositiveListener;
    private View.OnClickListener mNegativeListener;

    public SimejiDialogBuilder(Context context) {
        mContext = context;
    }

    public SimejiDialogBuilder setTitle(int resId) {
        mTitle = resId;
        return this;
    }

    public SimejiDialogBuilder setMessage(int resId) {
        mMessage = resId;
        return this;
    }

    /**
     * @param size in sp
     */
    public SimejiDialogBuilder setMessageFontSize(int size) {
        mMessageFontSize = size;
        return this;
    }

    public SimejiDialogBuilder setOnPositiveListener(View.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    public SimejiDialogBuilder setOnNegativeListener(View.OnClickListener listener) {
        mNegativeListener = listener;
        return this;
    }

    public Dialog build() {
        // Final so that the anonymous dismiss listener below can reach this dialog.
        final Dialog dialog = new Dialog(mContext);
        // This must be requested before setContentView; the inflated layout carries its own title
        // view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.midlayer_dialog, null);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message = view.findViewById(R.id.dialog_message);
        if (mTitle != 0) {
            title.setText(mTitle);
        } else {
            title.setVisibility(View.GONE);
        }
        if (mMessage != 0) {
            message.setText(mMessage);
        } else {
            message.setVisibility(View.GONE);
        }
        if (mMessageFontSize > 0) {
            // The size is taken as sp, so the user's font scale still applies; for example, 16 is
            // shown as 16sp.
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMessageFontSize);
        }
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        // A supplied listener replaces the closing one, so that listener must dismiss the dialog
        // itself if the dialog should close.
        view.findViewById(R.id.dialog_ok).setOnClickListener(mPositiveListener != null ? mPositiveListener : dismiss);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(mNegativeListener != null ? mNegativeListener : dismiss);
        dialog.setContentView(view);
        return dialog;
    }
}
