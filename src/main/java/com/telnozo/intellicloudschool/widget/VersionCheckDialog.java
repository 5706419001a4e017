package com.telnozo.intellicloudschool.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;

/**
 * "New version" dialog showing the version's notes, with an update button (dialog_ok) and a
 * cancel button (dialog_cancel). Both buttons go to the listener; cancel also closes the dialog.
 */
public class VersionCheckDialog extends DialogFragment {

    public interface ViewInterface {
        void callback(View view);
    }

    private ViewInterface mListener;

    public static VersionCheckDialog getInstance(String intro) {
        VersionCheckDialog dialog = new VersionCheckDialog();
        Bundle args = new Bundle();
        args.putString("intro", intro);
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_TITLE, 0);
        return dialog;
    }

    public void setListener(ViewInterface listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_version_check, container, false);
        ((TextView) view.findViewById(R.id.widget_version_intro)).setText(getArguments().getString("intro"));
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.callback(v);
                }
                if (v.getId() == R.id.dialog_cancel) {
                    dismiss();
                }
            }
        };
        view.findViewById(R.id.dialog_ok).setOnClickListener(onClick);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(onClick);
        return view;
    }
}
