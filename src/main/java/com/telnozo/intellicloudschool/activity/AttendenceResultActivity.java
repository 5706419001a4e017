/*
 * The sign-in result: opens the address read from a meeting's QR code ("url_result") with this
 * device's id ("imei") and the teacher's id ("teacher_id"), and shows what the server answers:
 * the meeting and the sign-in time, or why the sign-in was refused.
 */
package com.telnozo.intellicloudschool.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;

public class AttendenceResultActivity extends BaseForLoginStateActivity {
    private TextView mTvResult;
    private TextView mTvDetail;
    private LoadingDialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_result);
        mTvResult = (TextView) findViewById(R.id.tv_result);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mLoading = new LoadingDialog(this, "签到中...");

        String url = getIntent().getStringExtra("url_result");
        String query = "imei=" + getIntent().getStringExtra("imei") + "&teacher_id=" + getIntent().getStringExtra("teacher_id");
        mLoading.show();
        try {
            RemoteApi.getCustomUrl(url + (url.contains("?") ? "&" : "?") + query, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    if (mLoading != null) {
                        mLoading.hide();
                    }
                    showResult("签到失败", "网络错误");
                }

                @Override
                public void onResponse(int code, String body) {
                    if (mLoading != null) {
                        mLoading.hide();
                    }
                    if (code != 200) {
                        showResult("签到失败", "无效的签到二维码");
                        Convert.hanldHttpCode(code, AttendenceResultActivity.this, AttendenceResultActivity.this);
                        return;
                    }
                    try {
                        JSONObject jo = new JSONObject(body);
                        if ("success".equals(jo.getString("status"))) {
                            showResult("签到成功", jo.getString("title") + "\n签到时间：" + jo.getString("sign_in_time"));
                        } else {
                            showResult("签到失败", jo.getString("error"));
                        }
                    } catch (JSONException e) {
                        showResult("签到失败", "无效的签到二维码");
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            // the code holds no web address
            mLoading.hide();
            showResult("签到失败", "无效的签到二维码");
        }
    }

    private void showResult(String result, String detail) {
        mTvResult.setText(result);
        mTvDetail.setText(detail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }
    }
}
