package com.telnozo.intellicloudschool.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.adapter.AdminTaskReceiverDetailAdapter;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AdminTaskRecerverDetailModel;
import com.telnozo.intellicloudschool.model.TaskManagerDirModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * One of the admin's tasks (extra "data", a TaskManagerDirModel.DataListBean, from
 * TaskManagerActivity and the message centre) with each receiver's reply status. A replied row
 * shows the reply, which the admin checks as passed or not passed (with a reason).
 */
public class TaskManagerDetailActivity extends BaseForLoginStateActivity implements AdapterView.OnItemClickListener {
    private TaskManagerDirModel.DataListBean mTask;
    private List<AdminTaskRecerverDetailModel.ReplyListBean> mReplies = new ArrayList<>();
    private AdminTaskReceiverDetailAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager_detail);
        mTask = getIntent().getExtras().getParcelable("data");
        ((TextView) findViewById(R.id.tv_title)).setText(mTask.getTitle());
        ((TextView) findViewById(R.id.tv_publisher)).setText("发布人：" + mTask.getPublisher() + "  " + mTask.getPublish_date());
        ((TextView) findViewById(R.id.tv_deadline)).setText("截止日期：" + mTask.getDeadline());
        ((TextView) findViewById(R.id.tv_receivers)).setText("接收人：" + mTask.getReceivers_name());
        ((TextView) findViewById(R.id.tv_intro)).setText(mTask.getIntro());
        ListView listView = (ListView) findViewById(R.id.lv_receiver);
        mAdapter = new AdminTaskReceiverDetailAdapter(this, mReplies);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        loadReplies();
    }

    private void loadReplies() {
        RemoteApi.getMissionReceiveStatus(mTask.getId(), 1, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(TaskManagerDetailActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, TaskManagerDetailActivity.this, TaskManagerDetailActivity.this);
                    return;
                }
                AdminTaskRecerverDetailModel model = JSON.parseObject(response, AdminTaskRecerverDetailModel.class);
                mReplies.clear();
                if (model.getReply_list() != null) {
                    mReplies.addAll(model.getReply_list());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final AdminTaskRecerverDetailModel.ReplyListBean reply = mAdapter.getItem(position);
        if (reply.getStatus().equals("未回复")) {
            return;
        }
        StringBuilder text = new StringBuilder(reply.getReply_content());
        if (reply.getAttachment_list() != null) {
            for (AdminTaskRecerverDetailModel.ReplyListBean.AttachmentListBean file : reply.getAttachment_list()) {
                text.append("\n附件：").append(file.getName());
            }
        }
        text.append("\n状态：").append(reply.getStatus());
        final EditText reason = new EditText(this);
        reason.setId(android.R.id.edit);
        reason.setHint("不通过理由");
        new AlertDialog.Builder(this).setTitle(reply.getReplier_name() + "的回复").setMessage(text).setView(reason)
                .setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        check(reply, "通过", "");
                    }
                }).setNegativeButton("不通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        check(reply, "不通过", reason.getText().toString().trim());
                    }
                }).setNeutralButton("取消", null).show();
    }

    private void check(AdminTaskRecerverDetailModel.ReplyListBean reply, String status, String reason) {
        RemoteApi.postTaskCheck(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(TaskManagerDetailActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, TaskManagerDetailActivity.this, TaskManagerDetailActivity.this);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("success")) {
                        Toast.makeText(TaskManagerDetailActivity.this, "审核成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        loadReplies();
                    } else {
                        Toast.makeText(TaskManagerDetailActivity.this, json.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TaskManagerDetailActivity.this, "程序发生错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new OkHttpClientManager.Param("reply_id", String.valueOf(reply.getId())),
                new OkHttpClientManager.Param("status", status),
                new OkHttpClientManager.Param("invalid_reason", reason));
    }
}
