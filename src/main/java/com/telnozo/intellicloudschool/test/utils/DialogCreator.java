package com.telnozo.intellicloudschool.test.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.others.IButtonClickListenner;

/**
 * Builds the app's small dialogs; the callers size and show them. The buttons are jmui_cancel_btn
 * and jmui_commit_btn.
 */
public class DialogCreator {

    /** Title, message and one confirm button; it can't be dismissed except through the button. */
    public static Dialog createBaseCustomDialog(Context context, String title, String msg, View.OnClickListener listener) {
        View view = inflate(context, title, msg);
        view.findViewById(R.id.jmui_cancel_btn).setVisibility(View.GONE);
        view.findViewById(R.id.jmui_commit_btn).setOnClickListener(listener);
        Dialog dialog = build(context, view);
        dialog.setCancelable(false);
        return dialog;
    }

    /** A question with cancel and confirm buttons, both reported to the listener. */
    public static Dialog createTwoBtnDialog(String msg, String cancelText, String okText, Context context, View.OnClickListener listener) {
        View view = inflate(context, null, msg);
        TextView cancel = (TextView) view.findViewById(R.id.jmui_cancel_btn);
        TextView ok = (TextView) view.findViewById(R.id.jmui_commit_btn);
        cancel.setText(cancelText);
        ok.setText(okText);
        cancel.setOnClickListener(listener);
        ok.setOnClickListener(listener);
        return build(context, view);
    }

    /** Asks for a new album's name; confirm hands the typed name to okListener. */
    public static Dialog createAddAlbumDlog(Context context, View.OnClickListener cancelListener, final IButtonClickListenner okListener) {
        View view = inflate(context, "新建相册", null);
        final EditText input = (EditText) view.findViewById(R.id.widget_dialog_input);
        input.setVisibility(View.VISIBLE);
        view.findViewById(R.id.jmui_cancel_btn).setOnClickListener(cancelListener);
        view.findViewById(R.id.jmui_commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okListener.OnPostiveClick(input.getText().toString());
            }
        });
        return build(context, view);
    }

    /** Picks between an image (rl_img) and a video (rl_video); both rows go to the listener. */
    public static Dialog createImgAndVideoChosDialog(Context context, View.OnClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_choose_dialog, null);
        view.findViewById(R.id.rl_img).setOnClickListener(listener);
        view.findViewById(R.id.rl_video).setOnClickListener(listener);
        return build(context, view);
    }

    private static View inflate(Context context, String title, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_dialog, null);
        show((TextView) view.findViewById(R.id.widget_dialog_title), title);
        show((TextView) view.findViewById(R.id.widget_dialog_msg), msg);
        return view;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    private static Dialog build(Context context, View view) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return dialog;
    }
}
