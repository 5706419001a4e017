package com.telnozo.intellicloudschool.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AdminTaskRecerverDetailModel;
import com.telnozo.intellicloudschool.model.TeacherTaskModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * A task sent to the teacher (extra "data", a TeacherTaskModel.DataListBean): its text, the
 * teacher's own reply as the server has it (status, reason, files), and a form to reply with
 * text and picked files.
 */
public class TeacherTaskDetailActivity extends BaseForLoginStateActivity {
    private static final int REQUEST_PICK = 10;
    private TeacherTaskModel.DataListBean mTask;
    private TextView mTvReplyStatus, mTvMyReply, mTvFiles;
    private EditText mEtReply;
    private ArrayList<String> mFiles = new ArrayList<>();
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_task_detail);
        mTask = getIntent().getExtras().getParcelable("data");
        mDialog = new LoadingDialog(this, "请稍等...");
        ((TextView) findViewById(R.id.tv_title)).setText(mTask.getTitle());
        ((TextView) findViewById(R.id.tv_publisher)).setText("发布人：" + mTask.getPublisher() + "  " + mTask.getPublish_date());
        ((TextView) findViewById(R.id.tv_deadline)).setText("截止日期：" + mTask.getDeadline());
        ((TextView) findViewById(R.id.tv_intro)).setText(mTask.getIntro());
        mTvReplyStatus = (TextView) findViewById(R.id.tv_reply_status);
        mTvReplyStatus.setText("状态：" + mTask.getReply_status());
        mTvMyReply = (TextView) findViewById(R.id.tv_my_reply);
        mTvFiles = (TextView) findViewById(R.id.tv_files);
        mEtReply = (EditText) findViewById(R.id.et_reply_content);
        findViewById(R.id.tv_add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Convert.getPermission(TeacherTaskDetailActivity.this, TeacherTaskDetailActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PICK)) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(TeacherTaskDetailActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setSelectedPaths(mFiles);
                    startActivityForResult(intent, REQUEST_PICK);
                }
            }
        });
        loadMyReply();
    }

    /** The teacher's own reply to this task (role=teacher). */
    private void loadMyReply() {
        RemoteApi.getMissionReceiveContent(mTask.getId(), new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(TeacherTaskDetailActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, TeacherTaskDetailActivity.this, TeacherTaskDetailActivity.this);
                    return;
                }
                AdminTaskRecerverDetailModel model = JSON.parseObject(response, AdminTaskRecerverDetailModel.class);
                if (model.getReply_list() == null || model.getReply_list().isEmpty()) {
                    return;
                }
                AdminTaskRecerverDetailModel.ReplyListBean reply = model.getReply_list().get(0);
                mTvReplyStatus.setText("状态：" + reply.getStatus());
                StringBuilder text = new StringBuilder();
                if (!TextUtils.isEmpty(reply.getComplete_date())) {
                    text.append("我的回复（").append(reply.getComplete_date()).append("）：").append(reply.getReply_content());
                }
                if (!TextUtils.isEmpty(reply.getInvalid_reason())) {
                    text.append("\n不通过理由：").append(reply.getInvalid_reason());
                }
                if (reply.getAttachment_list() != null) {
                    for (AdminTaskRecerverDetailModel.ReplyListBean.AttachmentListBean file : reply.getAttachment_list()) {
                        text.append("\n附件：").append(file.getName());
                    }
                }
                mTvMyReply.setText(text);
            }
        });
    }

    private void postReply() {
        String content = mEtReply.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写回复内容", Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog.show();
        OkHttpClientManager.ResultCallback callback = new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Convert.ToastNetErrorUtil(TeacherTaskDetailActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                mDialog.hide();
                if (code != 200) {
                    Convert.hanldHttpCode(code, TeacherTaskDetailActivity.this, TeacherTaskDetailActivity.this);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("success")) {
                        Toast.makeText(TeacherTaskDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        mEtReply.setText("");
                        mFiles.clear();
                        mTvFiles.setText("");
                        loadMyReply();
                    } else {
                        Toast.makeText(TeacherTaskDetailActivity.this, json.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TeacherTaskDetailActivity.this, "程序发生错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        OkHttpClientManager.Param missionId = new OkHttpClientManager.Param("mission_id", String.valueOf(mTask.getId()));
        OkHttpClientManager.Param replyContent = new OkHttpClientManager.Param("reply_content", content);
        if (mFiles.isEmpty()) {
            RemoteApi.postReplyContent(callback, missionId, replyContent);
        } else {
            RemoteApi.postReplyContent(callback, mFiles, missionId, replyContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            mFiles = data.getStringArrayListExtra("select_result");
            StringBuilder names = new StringBuilder();
            for (String path : mFiles) {
                names.append(new File(path).getName()).append("\n");
            }
            mTvFiles.setText(names.toString().trim());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            postReply();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDialog.dismiss();
    }
}
