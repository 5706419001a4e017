/*
 * Collects a remark for finishing a repair request and sends it, with the request id from the
 * extras, via postTeacherCompleteRepair. The done item rejects an empty remark, shows a loading
 * dialog and posts. A JSON status of "success" returns RESULT_OK with the remark under "remark"
 * and closes the screen. Any other status, a parse error or a non-200 code shows a toast and
 * leaves the screen open for another try. RepairDetailActivity starts it with request code 1 and
 * then marks the repair 已完成 using the returned remark.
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
 * 填写报修反馈信息界面
 */
public class RepairCompleteActivity extends BaseForLoginStateActivity {

    private Integer id;
    private EditText remarkEt;
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_complete);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt gives 0 when the caller put no "id".
        id = bundle.getInt("id");

        remarkEt = (EditText) findViewById(R.id.et_remark);

        dialog = new LoadingDialog(this, "加载中……");
        // Touches outside the dialog do not close it, so it stays up until the request ends.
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
            // Leaving by home sets no result, so the caller receives RESULT_CANCELED and keeps its
            // data unchanged.
            dialog.dismiss();

            finish();

            return true;
        }

        if (item.getItemId() == R.id.done) {
            String remark = remarkEt.getText().toString();

            // Only a completely empty field is rejected; text made only of spaces is still sent.
            if (TextUtils.isEmpty(remark)) {
                Toast.makeText(this, "请填写备注", Toast.LENGTH_SHORT).show();
            } else {
                dialog.show();

                RemoteApi.postTeacherCompleteRepair(id, remark, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dialog.hide();

                        Toast.makeText(RepairCompleteActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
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
                                    // The remark is read again from the field here rather than
                                    // taken from the value that was sent.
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

                            Convert.hanldHttpCode(httpCode, RepairCompleteActivity.this, RepairCompleteActivity.this);
                        }

                        if (!TextUtils.isEmpty(error))
                        {
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                        }

                        // Runs after every response, including the success path where the dialog
                        // was already dismissed.
                        dialog.hide();
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
