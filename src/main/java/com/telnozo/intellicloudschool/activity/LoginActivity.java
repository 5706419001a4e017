/*
 * Drives the sign-in screen: on creation it refills the user name, password and school from the
 * "rememberFile" preferences and asynchronously fetches the school list into mModel, which both
 * the school picker and attemptLogin need before they can proceed. attemptLogin maps the shown
 * school name to its abbreviation and calls RemoteApi.Login; on a "success" status it stores the
 * entered values and calls RemoteApi.getAuth. That second response fills "UserPrefsFile" from
 * user_info, tags crash reports, registers or logs in to JMessage with an account built from
 * teacher_id, and starts HomeActivity with the collected permissions. The JMessage register, login
 * and nickname update run through their own callbacks and are not awaited before HomeActivity
 * starts.
 */
package com.telnozo.intellicloudschool.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.SchoolListModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private final static String TAG = "LoginActivity";
    /* UI references */
    private EditText usrEdit;
    private ImageButton clearUsrBtn;
    private EditText pwdEdit;
    private ImageButton clearPwdBtn;
    private Button loginBtn;
    private View loginForm;
    private View progress;
    private TextView tvSchool;
    /**
     * Filled only from a restored instance state in onCreate and written back in
     * onSaveInstanceState; nothing else in this class adds to it.
     */
    private ArrayList<String> mSchools = new ArrayList<>();
    private String mschool;
    /**
     * Stays null until RemoteApi.getSchools answers with code 200; the picker and attemptLogin
     * both refuse to continue while it is null or its list is empty.
     */
    private SchoolListModel mModel;
    /**
     * Sorted copy of the school list handed to the picker; onActivityResult indexes into it with
     * the returned position, so it must keep the order it had when the picker was launched.
     */
    private ArrayList<SchoolListModel.SchoolListBean> mSchoolBean = new ArrayList<>();
    /**
     * Permission strings from each getAuth response are appended here and the whole list is passed
     * to HomeActivity.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Holds the remembered "name", "pass" and "school" values plus the "school_id" chosen at
     * login.
     */
    private SharedPreferences sp;
    private LoadingDialog dialog;
    /**
     * Each flag allows exactly one retry after result 871201, for the JMessage login and the
     * nickname update respectively; neither is reset, so the retry happens at most once per
     * activity instance.
     */
    private boolean jmessageRetried = false;
    private boolean nicknameRetried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the school names saved under "school_list", if any were saved.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("school_list") != null) {
            mSchools.addAll(savedInstanceState.getStringArrayList("school_list"));
        }
        setContentView(R.layout.activity_login);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SingleSelectForSchoolActivity.class);
                Bundle bundle = new Bundle();
                // Cleared before the readiness check so repeated taps never leave duplicate
                // entries behind.
                mSchoolBean.clear();

                if (mModel == null || mModel.getSchool_list().size() == 0) {
                    Convert.ToastUtil("列表还未加载，请稍等...", LoginActivity.this);
                    return;
                }

                mSchoolBean.addAll(mModel.getSchool_list());
                // Ordering comes from SchoolListBean's own compareTo; the picker and
                // onActivityResult both rely on this sorted order.
                Collections.sort(mSchoolBean);


                // Finds the position of the school currently shown so the picker can preselect it;
                // the last match wins, and with no match (for example an empty label) the first
                // entry is preselected.
                int index = 0;
                for (int i = 0; i < mSchoolBean.size(); i++) {
                    if (mSchoolBean.get(i).getSchool_name().equals(tvSchool.getText().toString())) {
                        index = i;
                    }
                }
                bundle.putString("title", "学校列表");
                bundle.putParcelableArrayList("list", mSchoolBean);
                bundle.putInt("selectIndex", index);

                intent.putExtras(bundle);
                // Request code 0 is the case handled in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        usrEdit = (EditText) findViewById(R.id.username);
        clearUsrBtn = (ImageButton) findViewById(R.id.bt_username_clear);
        pwdEdit = (EditText) findViewById(R.id.password);
        clearPwdBtn = (ImageButton) findViewById(R.id.bt_pwd_clear);
        loginBtn = (Button) findViewById(R.id.bt_login);

        loginForm = findViewById(R.id.login_form);
        progress = findViewById(R.id.login_status);

        dialog = new LoadingDialog(this, "登录中……");
        dialog.setCanceledOnTouchOutside(false);
        // 记住用户名与密码
        sp = getSharedPreferences("rememberFile",MODE_PRIVATE);
        // Each value defaults to an empty string when nothing was remembered, leaving the fields
        // blank.
        String name = sp.getString("name","");
        String pass = sp.getString("pass","");
        String school_name_code = sp.getString("school","");
        //set username and pwd
        usrEdit.setText(name);
        // Places the cursor after the refilled text rather than at its start.
        usrEdit.setSelection(usrEdit.getText().length());
        if (!TextUtils.isEmpty(usrEdit.getText())) {
            clearUsrBtn.setVisibility(View.VISIBLE);
        }

        pwdEdit.setText(pass);
        pwdEdit.setSelection(pwdEdit.getText().length());
        if (!TextUtils.isEmpty(pwdEdit.getText())) {
            clearPwdBtn.setVisibility(View.VISIBLE);
        }
        // The "school" key holds the display name saved after a successful login, not the
        // abbreviation.
        tvSchool.setText(school_name_code);

        // On failure only a toast is shown and mModel stays null, so the picker and login keep
        // showing their loading messages until a later fetch succeeds.
        RemoteApi.getSchools(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                 Convert.ToastNetErrorUtil(LoginActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                handleData(code, response);
            }
        });


        usrEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear button is shown only while the field holds text; the password field
                // uses the same rule below.
                if (TextUtils.isEmpty(usrEdit.getText())) {
                    clearUsrBtn.setVisibility(View.INVISIBLE);
                } else {
                    clearUsrBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        clearUsrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usrEdit.setText("");
            }
        });

        pwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done action on the password field follows the same path as the
                // login button; other actions are left to the default handling.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(pwdEdit.getText())) {
                    clearPwdBtn.setVisibility(View.INVISIBLE);
                } else {
                    clearPwdBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        clearPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdEdit.setText("");
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        // Stores the school names under the key onCreate reads back.
        bundle.putStringArrayList("school_list", mSchools);
    }

    /**
     * Validates the three inputs, resolves the school abbreviation from mModel, then runs the
     * login request followed by the permission request on success.
     */
    private void attemptLogin() {
        View focusView = null;
        boolean cancel = false;
        String username = usrEdit.getText().toString();
        String password = pwdEdit.getText().toString();
        String school_name = tvSchool.getText().toString();
        String school_name_code = "";
        // An empty school cancels without moving focus; the username check runs last, so when both
        // text fields are empty focus lands on the username field, and every case shows the same
        // toast.
        if (TextUtils.isEmpty(school_name)) {
            cancel = true;
        }
        if (TextUtils.isEmpty(password)) {
            focusView = pwdEdit;
            cancel = true;
        }
        if (TextUtils.isEmpty(username)) {
            focusView = usrEdit;
            cancel = true;
        }
        if (cancel) {
            if (focusView != null)
                focusView.requestFocus();
            Toast.makeText(getApplicationContext(), "账户或密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The loading dialog is shown before the school list check, so the not-loaded branch
            // must hide it again before returning.
            showProgress(true);

            //根据学校名称查找学校简称
            if (mModel == null || mModel.getSchool_list().size() == 0) {
                Convert.ToastUtil("学校列表信息加载中...", LoginActivity.this);
                if (dialog.isShowing()) {
                    dialog.hide();
                }
                return;
            } else {
                // Linear search by exact name; the first match supplies the abbreviation and saves
                // its school_id. With no match the abbreviation stays "" and the login request is
                // still sent.
                for (int i = 0; i < mModel.getSchool_list().size(); i++) {
                    if (mModel.getSchool_list().get(i).getSchool_name().equals(school_name)) {
                        school_name_code = mModel.getSchool_list().get(i).getSchool_abbrev();
                        sp.edit().putInt("school_id",mModel.getSchool_list().get(i).getSchool_id()).apply();
                        break;
                    }
                }
            }

            // A final copy is needed so the anonymous callback below can capture the abbreviation.
            final String finalSchool_name_code = school_name_code;
            RemoteApi.Login(username, password, finalSchool_name_code, new OkHttpClientManager.ResultCallback() {

                @Override
                public void onError(Request request, Exception e) {
                    Log.i(TAG, "onError: " + request + " e:" + e);
                    showProgress(false);
                    Convert.ToastNetErrorUtil(LoginActivity.this);
                }


                @Override
                public void onResponse(int code, String response) {
                    // The dialog is hidden before parsing, so it is no longer showing while
                    // getAuth runs.
                    showProgress(false);
                    String err = "";
                    // A non-200 reply becomes a message such as "http code：500" shown by the toast
                    // at the end of this method.
                    if (code != 200) {
                        err = "http code：" + code;
                    } else {
                        try {
                            JSONObject object = new JSONObject(response);
                            // getString throws when "status" or "error" is missing; the catch
                            // below turns that into the error toast.
                            if (object.getString("status").equals("success")) {
                                //登陆成功后储存用户名与密码
                                sp.edit().putString("name",username).apply();
                                sp.edit().putString("pass",password).apply();
                                sp.edit().putString("school",school_name).apply();

                                //保存学校缩写
                                SharePreferenceUtil.put(LoginActivity.this, "school_abbrev", finalSchool_name_code);
                                //获取权限
                                RemoteApi.getAuth(new OkHttpClientManager.ResultCallback() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Toast.makeText(LoginActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                                    }

                                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void onResponse(int code, String response) {
                                        // Only code 200 is processed; any other code leaves this
                                        // screen open with no message.
                                        if (code == 200) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                JSONArray jsonArray = object.getJSONArray("permission");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String a = jsonArray.getString(i);
                                                    list.add(a);
                                                }
                                                //保存登陆人信息
                                                SharedPreferences user_preferences = getSharedPreferences("UserPrefsFile", MODE_PRIVATE);
                                                SharedPreferences.Editor edit = user_preferences.edit();
                                                // Every user_info key is copied as a string, and
                                                // commit writes the preferences synchronously before
                                                // the values are read again.
                                                Iterator<String> user =  object.getJSONObject("user_info").keys();
                                                while (user.hasNext())
                                                {
                                                    String key = user.next();
                                                    edit.putString(key, object.getJSONObject("user_info").getString(key));

                                                }

                                                edit.commit();

                                                //捕获 崩溃记录用户
                                                String teacher_id = object.getJSONObject("user_info").getString("teacher_id");
                                                final String name = object.getJSONObject("user_info").getString("name");
                                                String phone = object.getJSONObject("user_info").getString("phone");
                                                String school_id = object.getJSONObject("user_info").getString("school_id");
                                                CrashReport.putUserData(LoginActivity.this, "teacherid", teacher_id );
                                                CrashReport.putUserData(LoginActivity.this, "name", name );
                                                CrashReport.putUserData(LoginActivity.this, "phone", phone );
                                                CrashReport.putUserData(LoginActivity.this, "schoolid", school_id );
                                                CrashReport.putUserData(LoginActivity.this, "schoolname", school_name );

                                                //处理极光的注册与登陆;
                                                final String username = "teacher_"+teacher_id;
                                                final String pwd = ("teacher_"+teacher_id);

                                                // Reads the register result cached for this account
                                                // name, -99 when none was stored; a cached 898001
                                                // skips registration and goes straight to login.
                                                int regist_status = (int) SharePreferenceUtil.get(LoginActivity.this, username, -99);
                                                if (regist_status == 898001){
                                                    Log.i(TAG, "onResponse: register 898001");
                                                    loginJMessage(username, pwd, name);
                                                }else {
                                                    // Whatever register returns, login is attempted
                                                    // next; only a 898001 result is cached so later
                                                    // logins bypass registration.
                                                    JMessageClient.register(username, pwd, new BasicCallback() {
                                                        @Override
                                                        public void gotResult(int i, String s) {
                                                            if (i == 0) {
                                                                Log.i(TAG, "gotResult: register success" + i);
                                                            }else if (i == 898001){
                                                                SharePreferenceUtil.put(LoginActivity.this, username, i);
                                                                Log.i(TAG, "register gotResult: code:" + i + "desc:" + s);

                                                            }else {
                                                                Log.i(TAG, "register gotResult: code:" + i + "desc:" + s);
                                                            }
                                                            loginJMessage(username, pwd, name);
                                                        }
                                                    });
                                                }

                                                // HomeActivity starts right away with the permission
                                                // list, without waiting for the JMessage callbacks.
                                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putStringArrayList("permission", list);
                                                Iterator<String> iterator = list.iterator();
                                                while (iterator.hasNext()) {
                                                    Log.i("WINDFYSUN", "onResponse: permission " + iterator.next());
                                                }

                                                intent.putExtras(bundle);
                                                startActivity(intent);

                                                dialog.dismiss();
                                                LoginActivity.this.finish();
                                            } catch (Exception e) {
                                                 Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });

                            } else {
                                err = object.getString("error");

                            }
                        } catch (Exception ex) {
                            err = "程序发生错误：" + ex.getMessage();
                        }
                    }
                    // err stays empty on the success path, so no toast is shown there.
                    if (!TextUtils.isEmpty(err)) {
                        Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

    }

    /**
     * Shows or hides the loading dialog; hide keeps the dialog object for reuse, while onDestroy
     * dismisses it.
     */
    private void showProgress(boolean b) {
        if (b) {
            dialog.show();
        } else {
            dialog.hide();
        }
    }

    /**
     * Parses the school list with fastjson into mModel; a non-200 reply leaves any earlier mModel
     * in place.
     */
    private void handleData(int code, String response) {
        if (code == 200) {
            mModel = JSON.parseObject(response, SchoolListModel.class);
        } else {
            Convert.ToastUtil("网络错误，学校列表加载失败", LoginActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    Bundle bundle = data.getExtras();
                    int s = bundle.getInt("value");
                    // The returned "value" is treated as an index into mSchoolBean, the same
                    // sorted list sent to the picker.
                    tvSchool.setText(mSchoolBean.get(s).getSchool_name());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it does not outlive this activity's window.
        dialog.dismiss();
    }

    /**
     * Logs in to JMessage and, once logged in, syncs the nickname with the name from user_info;
     * result 871201 triggers one retry guarded by jmessageRetried.
     */
    private void loginJMessage(final String username, final String pwd, final String nickname){
        JMessageClient.login(username, pwd, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i ==0){
                    Log.i(TAG, "gotResult: 登录成功");
                    // The update runs only when the stored nickname differs, avoiding a request on
                    // every login.
                    if (!nickname.equals( JMessageClient.getMyInfo().getNickname())){
                        // 如果昵称不对，则修改
                        updateNickName(nickname);
                    }
                }else {
                    if (i == 871201){
                        // 如果登录超时，则重登一次
                        Log.i(TAG, "gotResult: 请求超时");
                        if (!jmessageRetried) {
                            jmessageRetried = true;
                            loginJMessage(username, pwd, nickname);
                        }
                    }
                    Log.i(TAG, "gotResult: i:" + i + " s:" +s);
                }
            }
        });
    }

    /**
     * Sets the new nickname on the current JMessage user info and pushes only the nickname field;
     * result 871201 triggers one retry guarded by nicknameRetried, and a null user info just
     * returns.
     */
    private void updateNickName(final String newNickname){
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo == null){
            Log.i(TAG, "updateNickName: myinfo is null");
            return;
        }
        String nickname = myInfo.getNickname();
        String userName = myInfo.getUserName();
        long userID = myInfo.getUserID();
        myInfo.setNickname(newNickname);

        JMessageClient.updateMyInfo(UserInfo.Field.nickname, myInfo, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                if (i == 0){
                    Log.i(TAG, "gotResult: update nickname success");
                }else if (i == 871201){
                    if (!nicknameRetried) {
                        nicknameRetried = true;
                        updateNickName(newNickname);
                    }
                }else{
                    Log.i(TAG, "gotResult: " + i + s);
                }
            }
        });

        // These log the nickname, user name and id captured before setNickname, so the nickname
        // shown is the old value.
        Log.i(TAG, "gotResult: nickname" + nickname);
        Log.i(TAG, "gotResult: username" + userName);
        Log.i(TAG, "gotResult: userId" + userID);

    }
}
