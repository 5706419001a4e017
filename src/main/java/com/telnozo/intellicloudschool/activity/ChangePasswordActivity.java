package com.telnozo.intellicloudschool.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings row 修改密码: sends the old and the new password to RemoteApi.changePassword; the server
 * checks the old one and answers {status, error}.
 */
public class ChangePasswordActivity extends BaseForLoginStateActivity {
    private EditText mEtOldPassword;
    private EditText mEtNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            changePassword(mEtOldPassword.getText().toString(), mEtNewPassword.getText().toString());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void changePassword(String oldPassword, String newPassword) {
        RemoteApi.changePassword(oldPassword, newPassword, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(ChangePasswordActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, ChangePasswordActivity.this, ChangePasswordActivity.this);
                    return;
                }
                try {
                    JSONObject root = new JSONObject(body);
                    if ("success".equals(root.getString("status"))) {
                        Convert.ToastUtil("密码修改成功", ChangePasswordActivity.this);
                        finish();
                    } else {
                        Convert.ToastUtil(root.optString("error"), ChangePasswordActivity.this);
                    }
                } catch (JSONException e) {
                    Convert.ToastUtil("数据解析失败", ChangePasswordActivity.this);
                }
            }
        });
    }
}
