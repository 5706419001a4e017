package com.telnozo.intellicloudschool.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.telnozo.intellicloudschool.R;

/**
 * Hold-to-talk recorder: pressing the middle button starts a recording; releasing it sends
 * (onRecordComplete), releasing over the left "试听" zone stops for a preview (onRecordPlay),
 * releasing over the right "取消" zone drops it (onRecordCancle). Times are the milliseconds held.
 */
public class AudioRecordLayout extends LinearLayout {

    public interface onRecordStatusListener {
        void onRecordStart();

        void onRecordComplete(int currentTime);

        void onRecordCancle();

        void onRecordPlay(int currentTime);
    }

    private onRecordStatusListener mListener;
    private long mStartTime;
    private final View mPlay;
    private final View mCancel;

    public AudioRecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.widget_audio_record, this);
        mPlay = findViewById(R.id.widget_record_play);
        mCancel = findViewById(R.id.widget_record_cancel);
        findViewById(R.id.widget_record_btn).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int time = (int) (System.currentTimeMillis() - mStartTime);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        mStartTime = System.currentTimeMillis();
                        if (mListener != null) {
                            mListener.onRecordStart();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mPlay.setSelected(isOver(mPlay, event));
                        mCancel.setSelected(isOver(mCancel, event));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        mPlay.setSelected(false);
                        mCancel.setSelected(false);
                        if (mListener == null) {
                            break;
                        }
                        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || isOver(mCancel, event)) {
                            mListener.onRecordCancle();
                        } else if (isOver(mPlay, event)) {
                            mListener.onRecordPlay(time);
                        } else {
                            mListener.onRecordComplete(time);
                        }
                        break;
                }
                return true;
            }
        });
    }

    public void setOnRecordStatusListener(onRecordStatusListener listener) {
        mListener = listener;
    }

    private static boolean isOver(View zone, MotionEvent event) {
        int[] loc = new int[2];
        zone.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + zone.getWidth(), loc[1] + zone.getHeight())
                .contains((int) event.getRawX(), (int) event.getRawY());
    }
}
