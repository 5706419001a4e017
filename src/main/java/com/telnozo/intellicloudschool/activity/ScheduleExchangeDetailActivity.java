package com.telnozo.intellicloudschool.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Request;

/**
 * One lesson exchange, from the row map of the lists ("data", every value a String, "null" for none) and
 * "isAdmin". The other teacher agrees while it waits for them; the admin approves an agreed one; the
 * applicant deletes one that is not approved yet.
 */
public class ScheduleExchangeDetailActivity extends BaseForLoginStateActivity {
    private HashMap<String, String> mData;
    private boolean mIsAdmin;
    private String mTeacherId;
    private TextView mAgree;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_exchange_detail);
        mData = (HashMap<String, String>) getIntent().getSerializableExtra("data");
        mIsAdmin = getIntent().getBooleanExtra("isAdmin", false);
        mTeacherId = getSharedPreferences("UserPrefsFile", MODE_PRIVATE).getString("teacher_id", "-1");
        mDialog = new LoadingDialog(this, "提交中...");
        ((TextView) findViewById(R.id.tv_class)).setText(mData.get("class_name"));
        ((TextView) findViewById(R.id.tv_time_one)).setText(mData.get("date_one") + mData.get("period_one_name"));
        ((TextView) findViewById(R.id.tv_course_one)).setText(mData.get("subject_one_name") + "|" + mData.get("teacher_one_name"));
        ((TextView) findViewById(R.id.tv_time_two)).setText(mData.get("date_two") + mData.get("period_two_name"));
        ((TextView) findViewById(R.id.tv_course_two)).setText(mData.get("subject_two_name") + "|" + mData.get("teacher_two_name"));
        ((TextView) findViewById(R.id.reason)).setText(TextUtils.isEmpty(mData.get("reason")) ? "无" : "申请原因: " + mData.get("reason"));
        mAgree = (TextView) findViewById(R.id.agree);
        mAgree.setText(mIsAdmin ? "批准" : "同意");
        mAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.show();
                Integer id = Integer.valueOf(mData.get("id"));
                if (mIsAdmin) {
                    RemoteApi.postScheduleExchangeApprove(id, true, new Answer("approve_time"));
                } else {
                    RemoteApi.postScheduleExchangeAgree(id, true, new Answer("agree_time"));
                }
            }
        });
        showState();
    }

    private boolean isSet(String key) {
        return !"null".equals(mData.get(key));
    }

    private boolean isMine() {
        return mTeacherId.equals(mData.get("teacher_id"));
    }

    private void showState() {
        TextView status = (TextView) findViewById(R.id.tv_status);
        if (isSet("approve_time")) {
            status.setText("已批准");
            status.setTextColor(Color.GREEN);
        } else if (isSet("agree_time")) {
            status.setText("已同意");
            status.setTextColor(Color.rgb(0, 187, 0));
        } else {
            status.setText(!mIsAdmin && isMine() ? "已申请" : "未处理");
            status.setTextColor(Color.RED);
        }
        ((TextView) findViewById(R.id.tv_agree_time)).setText(isSet("agree_time") ? "同意时间: " + mData.get("agree_time") : "");
        ((TextView) findViewById(R.id.tv_approve_time)).setText(isSet("approve_time") ? "批准时间: " + mData.get("approve_time") : "");
        boolean canAct = mIsAdmin ? isSet("agree_time") && !isSet("approve_time") : !isMine() && !isSet("agree_time");
        mAgree.setVisibility(canAct ? View.VISIBLE : View.GONE);
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mIsAdmin && isMine() && !isSet("approve_time")) {
            getMenuInflater().inflate(R.menu.mene_revert, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.revert) {
            Convert.createModalTwoBtnDialog(this, "删除", "确认删除调课申请？", "确定", "取消", (dialog, which) -> {
                mDialog.show();
                RemoteApi.getDeleteExchange(mData.get("id"), new Answer(null));
            }, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The server's answer to agree/approve (sets the time under key) or delete (key null: closes the screen). */
    private class Answer extends OkHttpClientManager.ResultCallback {
        private final String key;

        Answer(String key) {
            this.key = key;
        }

        @Override
        public void onError(Request request, Exception e) {
            mDialog.dismiss();
            Convert.ToastNetErrorUtil(ScheduleExchangeDetailActivity.this);
        }

        @Override
        public void onResponse(int code, String response) {
            mDialog.dismiss();
            if (code != 200) {
                Convert.hanldHttpCode(code, ScheduleExchangeDetailActivity.this, ScheduleExchangeDetailActivity.this);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                if (!"success".equals(json.getString("status"))) {
                    Convert.ToastUtil(json.getString("error"), ScheduleExchangeDetailActivity.this);
                } else if (key == null) {
                    finish();
                } else {
                    mData.put(key, json.getString(key));
                    showState();
                }
            } catch (Exception e) {
                Convert.ToastUtil("程序发生错误：" + e.getMessage(), ScheduleExchangeDetailActivity.this);
            }
        }
    }
}
