package com.telnozo.intellicloudschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Loading indicator: an indeterminate spinner that shows while it is visible.
 */
public class MonIndicator extends ProgressBar {

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
