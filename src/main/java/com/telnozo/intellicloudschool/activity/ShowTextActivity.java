/*
 * Shows a text passed in by the caller full screen, with no action bar, and closes on any touch.
 * initView reads the TEXT_CONTENT extra and initData puts it into the TextView, using a
 * placeholder when it is null or empty. initData therefore relies on initView having run first.
 */
package com.telnozo.intellicloudschool.activity;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;

public class ShowTextActivity extends BaseActivity{

    private TextView mTvShowContent;
    private String content;

    public static final String TEXT_CONTENT = "text_content";

    @Override
    public void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mTvShowContent = (TextView) findViewById(R.id.tv_show_content);
        content = getIntent().getStringExtra(TEXT_CONTENT);


    }

    @Override
    public void initData() {

        if (TextUtils.isEmpty(content)) {
            content = "无可显示的文字";
        }
        mTvShowContent.setText(content);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_show_text;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch anywhere finishes the activity, and returning true marks the event as
        // consumed.
        finish();
        return true;
    }

    @Override
    public void clickMenuItem(MenuItem item) {
    }



    @Override
    public boolean shouldHaveActionBar() {
        return false;
    }

    @Override
    public int getMenuLayout() {
        return 0;
    }
}
