package com.telnozo.intellicloudschool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose last child is a bottom panel (the chat screen's voice panel) that starts
 * hidden and is shown or hidden with setBottomVisible.
 */
public class PullLayout extends LinearLayout {

    public PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBottomVisible(false);
    }

    public boolean getBottomVisible() {
        return getChildCount() > 0 && getChildAt(getChildCount() - 1).getVisibility() == View.VISIBLE;
    }

    public void setBottomVisible(boolean visible) {
        if (getChildCount() > 0) {
            getChildAt(getChildCount() - 1).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
