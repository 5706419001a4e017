/*
 * Records microphone audio into a file in the voice directory and reports a smoothed loudness
 * level. start(Context, String) creates and starts one MediaRecorder, pause() and start() suspend
 * and continue it, and stop(IStopListener) ends it and tells the listener whether the clip was
 * kept. These calls share mRecorder and isRecording; a null mRecorder means no session is open.
 * getAmplitudeEMA is meant to be polled during recording, and each call updates the running
 * average.
 */
package com.telnozo.intellicloudschool.others;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import com.telnozo.intellicloudschool.utils.FileUtil;

import java.io.IOException;

public class SoundMeter {
    private static final String TAG = "SoundMeter";
    /**
     * Weight of the newest reading: each update takes 0.6 of the new value plus 0.4 of the
     * previous average.
     */
    private static final double EMA_FILTER = 0.6;

    private MediaRecorder mRecorder = null;
    private boolean isRecording;
    private double mEMA = 0.0;
    /**
     * Wall-clock start time in milliseconds; stop() compares against it to reject clips shorter
     * than one second.
     */
    private long mCurrentTime;

    public void start(Context context, String name) {
        // A second call while a recorder exists is ignored, so name only takes effect on the first
        // start.
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder and output
            // file, all before prepare(); changing this order makes those calls throw
            // IllegalStateException.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            /**
             * 设置输出的格式
             */
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

            /**
             * 设置音频的编码格式
             */
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            Log.i(TAG, "start: " + FileUtil.getVoiceDir(context));
            mRecorder.setOutputFile(FileUtil.getVoiceDir(context) + "/" + name);

            try {
                mRecorder.prepare();
                mRecorder.start();
                mCurrentTime = System.currentTimeMillis();
                isRecording = true;
                // The average restarts at zero for each new recording.
                mEMA = 0.0;
            } catch (IllegalStateException | IOException e) {
                // On prepare or start failure the recorder is released and isRecording stays
                // false.
                Log.e(TAG, "start failed", e);
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    public void stop(IStopListener listener){
        // A clip under 1000 ms is dropped: the listener gets onStopFailed, and the recorder is
        // reset and released without stop().
        if(System.currentTimeMillis() - mCurrentTime < 1000){
            Log.i(TAG, "stop: 录音时间太短了");
            listener.onStopFailed();

            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            return;
        }

        // Only a recorder that is still recording is stopped normally and reported as succeeded. A
        // paused one, whose isRecording is false, is reset, released and reported as failed.
        if (mRecorder != null && isRecording) {
            mRecorder.setOnErrorListener(null);
            mRecorder.setOnInfoListener(null);
            mRecorder.setPreviewDisplay(null);
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            listener.onStopSucceeded();
        } else if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            listener.onStopFailed();
        }
        isRecording = false;
    }

    /**
     * On API 24+ the recorder is paused and start() resumes it. On older versions
     * MediaRecorder.stop() ends the session; start() on the same recorder afterwards is not a
     * resume.
     */
    public void pause() {
        if (mRecorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mRecorder.pause();
            } else {
                mRecorder.stop();
            }
            isRecording = false;
        }
    }

    /**
     * The no-argument start only continues an existing recorder and does nothing until
     * start(Context, String) has opened one.
     */
    public void start() {
        if (mRecorder != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mRecorder.resume();
            } else {
                mRecorder.start();
            }
            isRecording = true;
        }
    }

    /**
     * getMaxAmplitude is divided by 2700.0, so a reading of 5400 gives 2.0; with no recorder the
     * result is 0.
     */
    public double getAmplitude() {
        if (mRecorder != null)
            return (mRecorder.getMaxAmplitude() / 2700.0);
        else
            return 0;

    }

    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        // Example: with mEMA at 1.0 and amp at 2.0, the new value is 0.6 * 2.0 + 0.4 * 1.0 = 1.6.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    public boolean isRecording() {
        return isRecording;
    }


    public interface IStopListener{
        void onStopSucceeded();
        void onStopFailed();
    }
}
