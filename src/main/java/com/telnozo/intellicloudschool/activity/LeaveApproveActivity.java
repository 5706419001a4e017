/*
 * Lets an approver pass or reject the leave request whose `id` arrives in the intent extras. The
 * `pass` extra sets the prompt and decides whether a reason is required. The done action sends
 * `RemoteApi.approveLeave` behind a loading dialog. When the response `status` is `"success"`, the
 * screen returns the reply time, the reason text and the stored user name with `RESULT_OK` and
 * finishes; any other outcome shows a toast and keeps the screen open.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.net.HttpURLConnection;

import okhttp3.Request;

import org.json.JSONObject;

public class LeaveApproveActivity extends BaseForLoginStateActivity {
    private static final String TAG = "LeaveApproveActivity";

    private TextView approveTitleTv;
    private EditText approveReasonEt;
    private LoadingDialog dialog;

    /**
     * Both values come from the extras; `getInt` and `getBoolean` yield 0 and false when a key is
     * absent.
     */
    private Integer id;
    private Boolean pass;

    private Dialog hintDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_approve);

        Bundle bundle = getIntent().getExtras();
        id = bundle.getInt("id");
        pass = bundle.getBoolean("pass");

        approveTitleTv = (TextView) findViewById(R.id.tv_approve_title);
        approveReasonEt = (EditText) findViewById(R.id.tv_approve_reason);

        // Passing marks the reason as optional; rejecting leaves it required, which is checked
        // when done is pressed.
        if (pass) {
            approveTitleTv.setText("请输入批准理由：");
            approveReasonEt.setHint("可选填");
        } else {
            approveTitleTv.setText("请输入驳回理由：");
        }

        // The dialog ignores outside touches, so it stays up until a callback hides it.
        dialog = new LoadingDialog(this, "加载中……");
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The loading dialog is dismissed before the activity finishes.
            dialog.dismiss();
            finish();
            return true;
        } else if (item.getItemId() == R.id.done) {
            final String reason = approveReasonEt.getText().toString();
            Log.i(TAG, "onOptionsItemSelected: " + reason);

            // A reason is required only for a rejection. For example, pass=false with "" shows a
            // warning and sends nothing, while pass=true with "" submits an empty reason.
            if (TextUtils.isEmpty(reason) && !pass) {
                // The warning dialog is kept in a field so `onDestroy` can dismiss it.
                hintDialog = Convert.createHintDialog(LeaveApproveActivity.this, "警告", "拒绝理由不可为空！");
            } else {
                dialog.show();
                RemoteApi.approveLeave(this.id, pass, reason, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.hide();
                        Toast.makeText(LeaveApproveActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(int code, String responseText) {
                        String msg = "";
                        if (code != HttpURLConnection.HTTP_OK) {
                            msg = "http code：" + code;
                            Convert.hanldHttpCode(code, LeaveApproveActivity.this, LeaveApproveActivity.this);
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                // `getString` throws when `status` or `reply_time` is missing; the
                                // catch below turns that into a toast.
                                String state = jsonObject.getString("status");

                                if (state.equals("success")) {
                                    Intent intent = new Intent();
                                    intent.putExtra("reply_time", jsonObject.getString("reply_time"));
                                    // This reads the field's current text, not the `reason`
                                    // captured when done was pressed.
                                    intent.putExtra("reply_content", approveReasonEt.getText().toString());
                                    // The user name comes from the `UserPrefsFile` preferences and
                                    // is null if none was saved.
                                    intent.putExtra("replier_name", getSharedPreferences("UserPrefsFile", MODE_PRIVATE)
                                            .getString("name", null));

                                    setResult(Activity.RESULT_OK, intent);
                                    dialog.dismiss();
                                    finish();

                                } else {
                                    msg = "审核失败";
                                }

                            } catch (Exception e) {
                                msg = "程序发生错误：" + e.getMessage();
                            }
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                        // The dialog is only hidden here, not dismissed, so it can be shown again
                        // when the user retries.
                        dialog.hide();
                    }
                });
            }
        }
        // The done item also falls through to the superclass and returns its result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A warning dialog still showing when the activity is destroyed is dismissed here, and its
        // reference is dropped.
        if(hintDialog!=null){
            hintDialog.dismiss();
            hintDialog = null;
        }
    }
}
