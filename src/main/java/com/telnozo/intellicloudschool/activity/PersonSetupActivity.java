/*
 * Shows the signed-in user's profile, read from the "UserPrefsFile" preferences, and reacts to the
 * messaging client's login-state events. onCreate binds and fills the views through initView,
 * registers this activity with JMessageClient and measures the screen; onDestroy undoes the
 * registration. When a LoginStateChangeEvent arrives, onEventMainThread caches the user's name and
 * avatar path, logs out and shows a dialog whose button leads to LoginActivity. The dialog and
 * myInfo fields are shared between that handler, the click listeners and onDestroy.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.UserInfo;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.test.utils.DialogCreator;
import com.telnozo.intellicloudschool.test.utils.FileHelper;
import com.telnozo.intellicloudschool.test.utils.SharePreferenceManager;
import com.telnozo.intellicloudschool.widget.CircleImageViewPre;

import java.io.File;

public class PersonSetupActivity extends AppCompatActivity {

    private static final String TAG = "PersonSetupActivity";

    private CircleImageViewPre mClTIcon;
    private TextView mTvName;
    private TextView mTvStatus;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private TextView mTvAddress;
    private TextView mTvPhoneNum;
    private TextView mTvEmail;
    private TextView mTvIdCard;

    protected int mWidth;
    protected int mHeight;
    protected float mDensity;
    protected int mDensityDpi;
    protected float mRatio;

    private SharedPreferences sp;
    private Dialog dialog;


    private UserInfo myInfo;

    private Context mContext;
    protected int mAvatarSize;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setup);
        initView();
        // mContext is set before any event can be handled, because onEventMainThread passes it to
        // DialogCreator when it builds the dialogs.
        this.mContext = this;
        // Registration is undone in onDestroy; between the two calls this activity receives the
        // client's events through onEventMainThread.
        JMessageClient.registerEventReceiver(this);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mDensity = outMetrics.density;
        mDensityDpi = outMetrics.densityDpi;
        mWidth = outMetrics.widthPixels;
        mHeight = outMetrics.heightPixels;
        // Scale factor against a 720x1280 reference screen, taking the tighter axis: a 1080x1920
        // screen gives min(1.5, 1.5) = 1.5, and a 1080x2340 screen gives min(1.5, 1.83) = 1.5.
        mRatio = Math.min((float) mWidth / 720, (float) mHeight / 1280);
        // Avatar edge of 50 dp in pixels; at density 3.0 this is 150 px.
        mAvatarSize =(int) (mDensity*50);

        if (getSupportActionBar() != null) {
            // Elevation 0 removes the shadow under the action bar so the bar sits flush with the
            // profile header.
            getSupportActionBar().setElevation(0);
        } else {
            Log.i(TAG, "onCreate: null");
        }

    }


    /**
     * Binds every profile view and fills it once from the shared preferences. It runs before
     * screen metrics are read and uses none of them.
     */
    private void initView() {


        mClTIcon = (CircleImageViewPre) findViewById(R.id.cil_icon);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
        mTvEmail = (TextView) findViewById(R.id.tv_email);
        mTvIdCard = (TextView) findViewById(R.id.tv_id_card);

        sp = getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);

        sp.getString("icon_url",null);

        // The avatar is passed in by the caller; otherwise a default one is chosen by gender
        Bitmap bmp = getIntent().getParcelableExtra("img_head");

        String name = sp.getString("name", null);
        String status = sp.getString("status", null);
        String gender = sp.getString("gender", null);
        String birthday = sp.getString("birthday", null);
        String address = sp.getString("address", null);
        String phone = sp.getString("phone", null);
        String email = sp.getString("email", null);
        String idcard = sp.getString("idcard", null);

        if (bmp != null) {
            mClTIcon.setImageBitmap(bmp);
        } else {
            // The resource string is the receiver of equals, so a gender of null falls through to
            // the final branch instead of throwing.
            if (getString(R.string.boy).equals(gender)) {
                mClTIcon.setImageResource(R.drawable.ic_boy);
            } else if (getString(R.string.girl).equals(gender)) {
                mClTIcon.setImageResource(R.drawable.ic_girl);
            } else {
                // An unknown or missing gender gets the same boy icon as an explicit boy.
                mClTIcon.setImageResource(R.drawable.ic_boy);
            }
        }
        // Name and status are shown as stored, so a missing value leaves the view blank; the
        // fields below show the shared placeholder string instead.
        mTvName.setText(name);
        mTvStatus.setText(status);

        // TextUtils.isEmpty treats both null and "" as missing, so either one shows the
        // placeholder.
        if (TextUtils.isEmpty(gender)) {
            mTvGender.setText(R.string.defult_person_detail);
        } else {
            mTvGender.setText(gender);
        }
        if (TextUtils.isEmpty(birthday)) {
            mTvBirthday.setText(R.string.defult_person_detail);
        } else {
            mTvBirthday.setText(birthday);
        }
        if (TextUtils.isEmpty(address)) {
            mTvAddress.setText(R.string.defult_person_detail);
        } else {
            mTvAddress.setText(address);
        }
        if (TextUtils.isEmpty(phone)) {
            mTvPhoneNum.setText(R.string.defult_person_detail);
        } else {
            mTvPhoneNum.setText(phone);
        }
        if (TextUtils.isEmpty(email)) {
            mTvEmail.setText(R.string.defult_person_detail);

        } else {
            mTvEmail.setText(email);
        }
        if (TextUtils.isEmpty(idcard)) {
            mTvIdCard.setText(R.string.defult_person_detail);
        } else {
            mTvIdCard.setText(idcard);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles a login-state change: it caches the user's identity, logs out, and then picks a
     * dialog by reason. The user_deleted case gets its own listener; the other two use the shared
     * onClickListener.
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        myInfo = event.getMyInfo();
        if (myInfo != null) {
            String path;
            File file = myInfo.getAvatarFile();
            // The avatar file is used only if it exists on disk; otherwise the path comes from
            // FileHelper.getUserAvatarPath for the same user name.
            if (file != null && file.exists()) {
                path = file.getAbsolutePath();
            } else {
                path = FileHelper.getUserAvatarPath(myInfo.getUserName());
            }
            Log.i(TAG, "userName " + myInfo.getUserName());
            // The name and avatar path are cached before logout, so they can still be read after
            // the session ends.
            SharePreferenceManager.setCachedUsername(myInfo.getUserName());
            SharePreferenceManager.setCachedAvatarPath(path);

            JMessageClient.logout();

        }
        switch (reason) {
            case user_logout:
                Log.i(TAG, "onEventMainThread: 被挤掉了");
                dialog = DialogCreator.createBaseCustomDialog(mContext, "下线提示",
                        "您的账号已经在另一台设备上登录，您被迫下线", onClickListener);

                break;
            case user_password_change:
                dialog = DialogCreator.createBaseCustomDialog(mContext, "修改密码",
                        "您的密码已被修改，请重新登录", onClickListener);
                break;
            case user_deleted:
                // A deleted account clears the whole task with NEW_TASK and CLEAR_TASK, so no
                // earlier screen stays behind LoginActivity.
                View.OnClickListener toLoginLs = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(PersonSetupActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                };
                dialog = DialogCreator.createBaseCustomDialog(mContext, "下线提示",
                        "您的账号已经被删除，您被迫下线", toLoginLs);
                break;

        }

        Window window = dialog.getWindow();
        // The dialog takes 80% of the screen width, for example 864 px on a 1080 px screen, and
        // its height wraps its content.
        window.setLayout((int) (mWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    /**
     * Button handler for the kicked-off and password-changed dialogs. Both branches open
     * LoginActivity and finish this screen; CLEAR_TOP is added only when the event carried user
     * info.
     */
    private View.OnClickListener onClickListener = new View
            .OnClickListener() {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
            Intent intent = new Intent();
            if (myInfo != null) {
                intent.setClass(PersonSetupActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Log.d(TAG, "user info is null! Jump to Login activity");
                intent.setClass(PersonSetupActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed instance, and dismisses any dialog still showing
        // so its window is not left attached.
        JMessageClient.unRegisterEventReceiver(this);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
