package com.telnozo.intellicloudschool.widget.mypopwindow;

import android.content.Context;

/**
 * One entry of a TitlePopup: the text it shows.
 */
public class ActionItem {

    public CharSequence mTitle;

    public ActionItem(Context context, CharSequence title) {
        mTitle = title;
    }

    @Override
    public String toString() {
        return String.valueOf(mTitle);
    }
}
