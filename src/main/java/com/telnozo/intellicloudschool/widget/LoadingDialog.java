package com.telnozo.intellicloudschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;

/**
 * Progress dialog: a spinner beside the message given at construction. It can't be closed by a
 * touch outside it; the caller hides or dismisses it when its request answers.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.widget_loading_dialog);
        ((TextView) findViewById(R.id.widget_loading_text)).setText(msg);
        setCanceledOnTouchOutside(false);
    }
}
