package com.telnozo.intellicloudschool.test.utils;

import android.content.Context;

import com.telnozo.intellicloudschool.utils.TimeUtils;

/**
 * A message time as the conversation lists show it ("HH:mm", "昨天", "前天" or the date).
 */
public class TimeFormat {

    private final long mTime;

    public TimeFormat(Context context, long time) {
        mTime = time;
    }

    public String getTime() {
        return TimeUtils.showTimeStr(mTime);
    }
}
