/*
 * The app's entry screen. It asks the server whether a newer app version exists and, if so, saves
 * the update details and offers a download dialog. It then checks the login state and opens
 * HomeActivity, GuideActivity or LoginActivity. Control runs from onCreate to showRefreshOrNot to
 * loginOrHome, chained through async callbacks. A failed version or login request shows a toast
 * and finishes without opening another screen. Storage permission for the download goes through
 * WelcomeActivityPermissionsDispatcher, which calls back into downApk or deniedDownApk.
 */
package com.telnozo.intellicloudschool.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.downloadapk.DownloadService;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;
import com.telnozo.intellicloudschool.widget.VersionCheckDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WelcomeActivity extends BaseForLoginStateActivity {
    private static final String TAG = "WelcomeActivity";
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 0;
    public static final String fileName = "flyer.apk";
    /**
     * Preferences file "count" holding the first-run counter that loginOrHome reads; it is
     * assigned in onCreate before any request starts.
     */
    private SharedPreferences sp;

    /**
     * mApkUrl is set only when the server reports a newer version, and downApk reads it after the
     * permission check.
     */
    private String mApkUrl, mIntro;
    /**
     * Collects permission strings from the auth response; the list is put into the bundle handed
     * to HomeActivity.
     */
    private ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置手机状态栏 隐藏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Must be assigned before showRefreshOrNot, because the callbacks that end in loginOrHome
        // read sp.
        sp = getSharedPreferences("count", MODE_PRIVATE);
        int versionCode = Convert.getVersion(this);
        showRefreshOrNot(versionCode);
    }

    /**
     * Four outcomes: a request error or a non-200 code toasts and finishes; status "success" with
     * have_newest_version "1" saves the update data and shows the dialog; any other status or flag
     * goes straight to loginOrHome; a JSONException also falls back to loginOrHome, so a malformed
     * body still lets the user in.
     */
    public void showRefreshOrNot(int versionCode) {
        RemoteApi.getVersionCheck(versionCode, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(WelcomeActivity.this);
                finish();
            }

            @Override
            public void onResponse(int code, String body) {
                if (code == 200) {
                    try {
                        JSONObject root = new JSONObject(body);
                        String status = root.getString("status");
                        if (status.equals("success")) {
                            JSONObject result = root.getJSONObject("result");
                            String have = result.getString("have_newest_version");
                            if (have.equals("1")) {
                                // The download address is the fixed host followed by the relative
                                // path from the server, e.g. "/apk/app.apk" is appended unchanged,
                                // so the server's path must begin with a slash.
                                mApkUrl = "http://campus.example" + result.getString("newest_version_url");
                                String name = result.getString("newest_complete_version");
                                // The update URL, flag, name and intro are saved through
                                // SharePreferenceUtil under these keys before the dialog appears.
                                SharePreferenceUtil.put(WelcomeActivity.this, "apk_url", mApkUrl);
                                mIntro = result.getString("newest_version_intro");
                                SharePreferenceUtil.put(WelcomeActivity.this, "have_new", true);
                                SharePreferenceUtil.put(WelcomeActivity.this, "newest_version_name", name);
                                SharePreferenceUtil.put(WelcomeActivity.this, "newest_version_intro", mIntro);

                                final VersionCheckDialog dialog = VersionCheckDialog.getInstance(mIntro);
                                dialog.setListener(new VersionCheckDialog.ViewInterface() {
                                    @Override
                                    public void callback(View view) {
                                        switch (view.getId()) {
                                            case R.id.dialog_ok:
                                                // Calls downApk at once if both storage permissions
                                                // are already held; otherwise it asks, and the
                                                // answer comes back through
                                                // onRequestPermissionsResult.
                                                WelcomeActivityPermissionsDispatcher.downApkWithPermissionCheck(WelcomeActivity.this);
                                                dialog.dismiss();
                                                break;
                                            case R.id.dialog_cancel:
                                                // Choosing cancel skips the update and goes on to
                                                // the login check.
                                                loginOrHome();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "VersionCheckDialog");
                            } else {
                                loginOrHome();
                            }
                        } else {
                            loginOrHome();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        loginOrHome();
                    }
                } else {
                    Convert.ToastUtil("网络错误", WelcomeActivity.this);
                    finish();
                }
            }
        });
    }


    /**
     * Starts the download and continues to routing at once, without waiting for the download to
     * finish.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void downApk() {
        Log.e("msg", "this ======>");
        downloadApk(mApkUrl);
        loginOrHome();
    }

    /**
     * Routing continues only after the user presses the single button of the modal warning dialog.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void deniedDownApk() {
        Convert.createModalOneBtnDialog(WelcomeActivity.this, "警告", "拒绝此权限,更新新版本将失败", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginOrHome();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which matches its own request code and calls
        // downApk or deniedDownApk.
        WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Hands the URL to DownloadService in the "url" extra. From Android O on, a background start
     * must use startForegroundService. Exceptions from starting the service are printed and
     * swallowed, so downApk still reaches loginOrHome.
     */
    private void downloadApk(String mApkUrl) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("url", mApkUrl);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);//开启前台服务
            } else {
                startService(intent);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A 200 from judgeLoggedIn counts as logged in and leads to getAuth and then HomeActivity; any
     * other code counts as logged out and leads to GuideActivity on first run, otherwise
     * LoginActivity.
     */
    private void loginOrHome() {
        RemoteApi.judgeLoggedIn(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(WelcomeActivity.this);
                finish();
            }

            @Override
            public void onResponse(int code, String body) {

                Log.i(TAG, "onResponse code: " + code + " body:" + body);
                // Shared by both branches: it carries the permission bundle to HomeActivity, or is
                // reused bare for LoginActivity.
                final Intent i = new Intent();
                if (code == 200) {
                    RemoteApi.getAuth(new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Toast.makeText(WelcomeActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onResponse(int code, String body) {
                            if (code == 200) {

                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    // Each entry of the "permission" array is appended to the
                                    // field list in order.
                                    JSONArray jsonArray = jsonObject.getJSONArray("permission");
                                    for (int index = 0; index < jsonArray.length(); index++) {
                                        String ss = jsonArray.getString(index);
                                        list.add(ss);
                                    }

                                    Bundle bundle = new Bundle();
                                    bundle.putStringArrayList("permission", list);
                                    final SharedPreferences UserPrefsFile = getSharedPreferences("UserPrefsFile", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = UserPrefsFile.edit();

                                    // Every key in user_info is copied into UserPrefsFile as a
                                    // string; apply writes it asynchronously.
                                    Iterator<String> iterator = jsonObject.getJSONObject("user_info").keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        String value = jsonObject.getJSONObject("user_info").getString(key);
                                        editor.putString(key, value);
                                    }
                                    editor.apply();

                                    i.putExtras(bundle);

                                    // teacher_id, name, phone and school_id must all be present. A
                                    // missing key throws JSONException, and a non-numeric
                                    // school_id makes Integer.valueOf throw NumberFormatException.
                                    // Both land in the catch below, which toasts the message and
                                    // finishes without opening HomeActivity.
                                    String teacherid = jsonObject.getJSONObject("user_info").getString("teacher_id");
                                    CrashReport.setUserId(teacherid);
                                    String name = jsonObject.getJSONObject("user_info").getString("name");
                                    String phone = jsonObject.getJSONObject("user_info").getString("phone");
                                    String schoolid = jsonObject.getJSONObject("user_info").getString("school_id");
                                    SharedPreferences sp = getSharedPreferences("rememberFile",
                                            MODE_PRIVATE);
                                    // school_id is stored as an int in a separate "rememberFile"
                                    // preferences file.
                                    sp.edit().putInt("school_id", Integer.valueOf(schoolid)).apply();
                                    // Attaches the user's identity fields to crash reports made by
                                    // CrashReport.
                                    CrashReport.putUserData(WelcomeActivity.this, "teacherid", teacherid);
                                    CrashReport.putUserData(WelcomeActivity.this, "name", name);
                                    CrashReport.putUserData(WelcomeActivity.this, "phone", phone);
                                    CrashReport.putUserData(WelcomeActivity.this, "schoolid", schoolid);

                                    i.setClass(getApplicationContext(), HomeActivity.class);
                                    startActivity(i);
                                    finish();
                                } catch (Exception e) {
                                    Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } else {
                                Toast.makeText(WelcomeActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });

                } else {
                    //使用SharedPreference保存用户第一次使用的标志
                    int count = sp.getInt("count", 0);
                    // First run: the count is 0, it is written back as 1, and the guide opens.
                    // Every later logged-out start reads 1 and goes to LoginActivity.
                    if (0 == count) {
                        sp.edit().putInt("count", ++count).apply();
                        //用户是第一次进入，该页面显示后跳转到引导页面
                        Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        i.setClass(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                        finish();
                    }

                }
            }
        });
    }
}
