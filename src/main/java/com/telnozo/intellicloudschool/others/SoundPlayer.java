package com.telnozo.intellicloudschool.others;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one voice clip; the counterpart of SoundMeter.
 */
public class SoundPlayer {

    private static final String TAG = "SoundPlayer";

    public interface IOnCompletionListener {
        void onCompletion();
    }

    private MediaPlayer mPlayer;
    private IOnCompletionListener mListener;

    public void setOnCompletionListener(IOnCompletionListener listener) {
        mListener = listener;
    }

    public void start(String path) {
        stop();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (mListener != null) mListener.onCompletion();
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start: " + path, e);
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
