/*
 * Collects the administrator's remark for receiving a repair request and sends it, with the
 * request id from the extras, via postAdminVerifyRepair. The done item rejects an empty remark,
 * shows a loading dialog and posts. A JSON status of "success" sets RESULT_OK with the remark
 * under "remark" and finishes. Other statuses, parse errors and non-200 codes end in a toast with
 * the screen still open. RepairDetailActivity starts it with request code 0 and on success marks
 * the request 已确认, storing this remark as admin_remark.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 填写受理反馈信息界面
 */
public class RepairReceiveActivity extends BaseForLoginStateActivity {

    private Integer id;
    private EditText remarkEt;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_receive);

        Bundle bundle = getIntent().getExtras();
        // getInt returns 0 if no "id" was put in the extras.
        id = bundle.getInt("id");
        remarkEt = (EditText) findViewById(R.id.et_remark);
        dialog = new LoadingDialog(this, "加载中……");
        // Touches outside the dialog do not close it, so it stays up for the whole request.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            // No result is set, so the detail screen sees RESULT_CANCELED and changes nothing.
            dialog.dismiss();

            finish();

            return true;
        }

        if (item.getItemId() == R.id.done) {
            String remark = remarkEt.getText().toString();

            // Only an empty string is refused; spaces alone pass.
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(this, "请填写备注", Toast.LENGTH_SHORT).show();
            } else {
                dialog.show();

                RemoteApi.postAdminVerifyRepair(id, remark, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.hide();

                        Toast.makeText(RepairReceiveActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(int httpCode, String body) {
                        String error = "";

                        if (httpCode == 200) {
                            try {
                                JSONObject json = new JSONObject(body);
                                String status = json.getString("status");

                                if (status.equals("success")) {
                                    Intent intent = new Intent();
                                    // The remark is read from the field again at response time
                                    // rather than reusing the sent value.
                                    intent.putExtra("remark", remarkEt.getText().toString());

                                    setResult(RESULT_OK, intent);

                                    dialog.dismiss();
                                    finish();
                                } else {
                                    error = "处理失败";
                                }
                            } catch (Exception e) {
                                error = "程序发生错误：" + e.getMessage();
                            }
                        } else {
                            error = "http code：" + httpCode;

                            Convert.hanldHttpCode(httpCode, RepairReceiveActivity.this, RepairReceiveActivity.this);
                        }

                        if (!TextUtils.isEmpty(error)) {
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                        }

                        // Hides the dialog on every response path, even after it was already
                        // dismissed on success.
                        dialog.hide();
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
