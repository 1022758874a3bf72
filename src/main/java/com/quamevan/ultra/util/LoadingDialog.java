/*
 * A dialog without a title whose layout has to hold text_message, which the constructor fills.
 */
package com.quamevan.ultra.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.quamevan.ultra.R;

/**
 * A spinner with a message.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        // Window features have to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.text_message)).setText(message);
    }
}
