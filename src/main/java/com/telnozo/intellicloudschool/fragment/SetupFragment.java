/*
 * Settings screen fragment that fills a profile header from values cached in shared preferences,
 * fetches the avatar over HTTP, saves the notification switch and sends row taps on to other
 * activities. Logout sends an empty alias to JPush through mAliasCallback. On code 6002 that
 * callback posts a delayed message to mHandler, which repeats the alias call. The update row reads
 * a cached APK URL and shows VersionCheckDialog. On confirm it goes through
 * SetupFragmentPermissionsDispatcher, which calls downApk once the storage permissions are held
 * and so starts DownloadService.
 */
package com.telnozo.intellicloudschool.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.activity.AboutActivity;
import com.telnozo.intellicloudschool.activity.ChangePasswordActivity;
import com.telnozo.intellicloudschool.activity.LoginActivity;
import com.telnozo.intellicloudschool.activity.PersonSetupActivity;
import com.telnozo.intellicloudschool.activity.PointRewardActivity;
import com.telnozo.intellicloudschool.downloadapk.DownloadService;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.BitmapUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.ExampleUtil;
import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;
import com.telnozo.intellicloudschool.widget.CircleImageViewPre;
import com.telnozo.intellicloudschool.widget.VersionCheckDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Set;

import okhttp3.Request;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SetupFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "SetupFragment";
    /**
     * Request code passed to Convert.getPermission for the storage check; its value 0 equals
     * REQUEST_DOWNAPK in SetupFragmentPermissionsDispatcher.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    private SwitchButton mSwithNotice;
    private RelativeLayout mChangePassWord;
    private RelativeLayout mRlPersonSetup;
    private RelativeLayout mRlPonitShopping;
    private CircleImageViewPre mTeacherIconIv;
    private TextView mTeacherNameTv;
    private TextView mTeacherPhoneTv;
    private TextView mTeacherStatusTv;
    private RelativeLayout mRlVersionRefresh;
    private RelativeLayout mRlAboutUs;
    /**
     * Downscaled avatar decoded from the HTTP response; it stays null until a status 200 response
     * arrives, so row taps before then start activities without the img_head extra.
     */
    private Bitmap mBitmap;
    private TextView mNewHint;
    private TextView mNewestExist;
    /**
     * Re-read from preference apk_url on each update-row tap and later passed to downloadApk by
     * downApk; it is an empty string when the key is missing.
     */
    private String mApkUrl;
    private String mIntro;
    /**
     * Root inflated in onCreateView; onActivityCreated looks up every widget from it.
     */
    private View view;
    /**
     * Main-thread handler that acts only on what == 0, treating obj as the alias string and
     * repeating the JPush alias call; returning false leaves Handler's own handleMessage to run,
     * which does nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                JPushInterface.setAliasAndTags(getActivity(), (String) msg.obj, null, mAliasCallback);
            }
            return false;
        }
    });
    /**
     * Receives results of push alias calls: code 0 is success, 6002 schedules a retry only while
     * ExampleUtil reports a connection, and any other code only builds a local message string.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    break;

                case 6002:
                    // Retry after 60s on timeout
                    if (ExampleUtil.isConnected(getActivity())) {
                        // 1000 * 60 = 60000 ms; the alias that failed travels in obj, so the retry
                        // sets that same alias again.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(0, alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // container.
        view = inflater.inflate(R.layout.activity_setup, null);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((RelativeLayout) view.findViewById(R.id.rl_logout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPushInterface.setAlias(getActivity(), "", mAliasCallback);
                startActivity(new Intent(SetupFragment.this.getActivity(), LoginActivity.class));
                getActivity().finish();
                JMessageClient.logout();
                RemoteApi.logout();
            }
        });
        mNewHint = (TextView) view.findViewById(R.id.new_hint);
        mNewestExist = (TextView) view.findViewById(R.id.tv_newest_exist);
        mSwithNotice = (SwitchButton) view.findViewById(R.id.switch_notice);
        mChangePassWord = (RelativeLayout) view.findViewById(R.id.rl_change_password);
        // Defaults to false, so with no stored value the newest-version text shows and the update
        // row gets no click listener.
        boolean haveNew = (boolean) SharePreferenceUtil.get(getActivity(), "have_new", false);
        Log.i(TAG, "onActivityCreated: have new" + haveNew);

        if (haveNew) {
            mNewHint.setVisibility(View.VISIBLE);
            mNewestExist.setVisibility(View.INVISIBLE);
        } else {
            mNewHint.setVisibility(View.INVISIBLE);
            mNewestExist.setVisibility(View.VISIBLE);
        }
        // Defaults to true, so notices stay on until the switch has been turned off once.
        boolean shouldNotice = (boolean) SharePreferenceUtil.get(getActivity(), "should_notice", true);
        mSwithNotice.setChecked(shouldNotice);
        mTeacherIconIv = (CircleImageViewPre) view.findViewById(R.id.img_teacher_icon);
        mTeacherNameTv = (TextView) view.findViewById(R.id.tv_teacher_name);
        mTeacherPhoneTv = (TextView) view.findViewById(R.id.tv_teacher_phone);
        mTeacherStatusTv = (TextView) view.findViewById(R.id.tv_teacher_status);
        mRlPersonSetup = (RelativeLayout) view.findViewById(R.id.rl_person_setup);
        mRlPonitShopping = (RelativeLayout) view.findViewById(R.id.rl_point_shopping);
        //  先将上次请求的结果设置给用户
        SharedPreferences pref = getActivity().getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        // Missing keys give null, which setText shows as empty text.
        mTeacherNameTv.setText(pref.getString("name", null));
        mTeacherPhoneTv.setText(pref.getString("phone", null));
        mTeacherStatusTv.setText(pref.getString("status", null));
        mRlPersonSetup.setOnClickListener(this);
        mRlPonitShopping.setOnClickListener(this);
        mChangePassWord.setOnClickListener(this);

        //设置头像
        if (!TextUtils.isEmpty(pref.getString("icon_url", null))) {
            // Callback runs after the request completes; onError does nothing, so the icon is left
            // unchanged and mBitmap stays null.
            RemoteApi.getRemoteImage(pref.getString("icon_url", null), new OkHttpClientManager.BytesResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(int stateCode, byte[] result) {
                    // Any status other than 200 is handed to Convert.hanldHttpCode and no bitmap
                    // is decoded.
                    if (stateCode != 200) {
                        Convert.hanldHttpCode(stateCode, getActivity(), getActivity());
                        return;
                    }
                    mBitmap = BitmapUtils.getSmallBitmapByByte(result);
                    mTeacherIconIv.setImageBitmap(mBitmap);
                }
            });
        } else {
            // ic_girl is chosen only for the stored value "女"; "男", null or any other value falls
            // back to ic_boy.
            if ("男".equals(pref.getString("gender", null))) {
                mTeacherIconIv.setImageResource(R.drawable.ic_boy);
            } else if ("女".equals(pref.getString("gender", null))) {
                mTeacherIconIv.setImageResource(R.drawable.ic_girl);
            } else {
                mTeacherIconIv.setImageResource(R.drawable.ic_boy);
            }
        }
        mRlVersionRefresh = (RelativeLayout) view.findViewById(R.id.rl_version_refresh);
        mRlAboutUs = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        // True exactly when haveNew was true; without a new version the update row stays
        // unclickable.
        if (mNewHint.getVisibility() == View.VISIBLE) {
            mRlVersionRefresh.setOnClickListener(this);
        }
        mRlAboutUs.setOnClickListener(this);
        // Each toggle is saved at once; the listener is attached after setChecked above, so
        // restoring the stored state does not write it back.
        mSwithNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreferenceUtil.put(getActivity(), "should_notice", isChecked);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
        mHandler.removeMessages(0);
        // Ends the JMessageClient session whenever the fragment is destroyed, not only through the
        // logout row.
        JMessageClient.logout();
    }

    @Override
    public void onClick(View v) {
        // One intent is filled per row; the update row never uses it, and the check after the
        // switch relies on that.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_person_setup:
                if (mBitmap != null) {
                    // Bitmap is Parcelable, so it travels inside the intent; the extra is absent
                    // when the avatar has not loaded.
                    intent.putExtra("img_head", mBitmap);
                }
                intent.setClass(getActivity(), PersonSetupActivity.class);
                break;
            case R.id.rl_point_shopping:
                if (mBitmap != null) {
                    intent.putExtra("img_head", mBitmap);
                }
                intent.setClass(getActivity(), PointRewardActivity.class);
                break;

            case R.id.rl_change_password:
                intent.setClass(getActivity(), ChangePasswordActivity.class);
                break;

            case R.id.rl_version_refresh:
                // Both values are re-read on every tap and default to empty strings, so downApk
                // always uses the URL from the latest tap.
                mApkUrl = (String) SharePreferenceUtil.get(getActivity(), "apk_url", "");
                mIntro = (String) SharePreferenceUtil.get(getActivity(), "newest_version_intro", "");
                //获得权限
                if (Convert.getPermission(getActivity(), getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_REQUEST_CODE)) {
                    return;
                }
                // An empty URL shows a toast instead of the dialog.
                if (!TextUtils.isEmpty(mApkUrl)) {
                    final VersionCheckDialog dialog = VersionCheckDialog.getInstance(mIntro);
                    dialog.setListener(new VersionCheckDialog.ViewInterface() {
                        @Override
                        public void callback(View view) {
                            switch (view.getId()) {
                                case R.id.dialog_ok:
                                    // Goes through the dispatcher rather than calling downApk, so
                                    // the storage permissions are checked or requested first; the
                                    // dialog is dismissed at once, while any permission request
                                    // may still be pending.
                                    SetupFragmentPermissionsDispatcher.downApkWithPermissionCheck(SetupFragment.this);
                                    dialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    dialog.show(getFragmentManager(), "VersionCheckDialog");
                } else {
                    Convert.ToastUtil("url错误...", getActivity());
                }
                break;
            case R.id.rl_about_us:
                intent.setClass(getActivity(), AboutActivity.class);
                break;
            default:
                break;
        }
        // The update row opens a dialog instead of an activity, so only the other rows start the
        // intent.
        if (v.getId() != R.id.rl_version_refresh) {
            startActivity(intent);
        }
    }


    private void downloadApk(String url) {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        // DownloadService receives the URL as the url extra.
        intent.putExtra("url", url);

        try {
            // From Android O on, a service started from the background must use
            // startForegroundService; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startForegroundService(intent);
            } else {
                getActivity().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by SetupFragmentPermissionsDispatcher when both storage permissions are already held
     * or were just granted.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void downApk() {
        downloadApk(mApkUrl);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void deniedDownApk() {
        Convert.createModalOneBtnDialog(getActivity(), "警告", "拒绝此权限,更新新版本将失败", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every result; the dispatcher acts only on its own request code.
        SetupFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
