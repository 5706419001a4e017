package com.telnozo.intellicloudschool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;

import com.telnozo.intellicloudschool.test.utils.DialogCreator;

/**
 * Base of the app's screens: it measures the screen, turns on the action bar's up button (home
 * finishes the screen unless the subclass handles it), and while the screen lives it receives the
 * IM client's events while it is in front. A LoginStateChangeEvent (signed in elsewhere, password changed, account
 * deleted) logs out and shows a dialog whose button opens the login screen. It never redirects on
 * its own, so screens used before login (WelcomeActivity, the school picker) can extend it.
 */
public class BaseForLoginStateActivity extends AppCompatActivity {

    /** Screen size in pixels, set before the subclass's onCreate continues. */
    protected int mWidth;
    protected int mHeight;

    private Dialog mLoginStateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMessageClient.unRegisterEventReceiver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEventMainThread(LoginStateChangeEvent event) {
        if (event.getMyInfo() != null) {
            JMessageClient.logout();
        }
        String title = "下线提示";
        String msg;
        // A deleted account clears the whole task, so no earlier screen stays behind the login.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        switch (event.getReason()) {
            case user_password_change:
                title = "修改密码";
                msg = "您的密码已被修改，请重新登录";
                break;
            case user_deleted:
                msg = "您的账号已经被删除，您被迫下线";
                flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
                break;
            default:
                msg = "您的账号已经在另一台设备上登录，您被迫下线";
                break;
        }
        final int loginFlags = flags;
        if (mLoginStateDialog != null) {
            mLoginStateDialog.dismiss();
        }
        mLoginStateDialog = DialogCreator.createBaseCustomDialog(this, title, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginStateDialog.dismiss();
                Intent intent = new Intent(BaseForLoginStateActivity.this, LoginActivity.class);
                intent.setFlags(loginFlags);
                startActivity(intent);
                finish();
            }
        });
        mLoginStateDialog.getWindow().setLayout((int) (mWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoginStateDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginStateDialog != null) {
            mLoginStateDialog.dismiss();
        }
    }
}
