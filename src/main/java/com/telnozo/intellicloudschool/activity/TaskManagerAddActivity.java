package com.telnozo.intellicloudschool.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A new task: title, content, deadline, receivers (from getMissionReceiverList, picked in
 * MultiSelectActivity) and picked files, sent with postAddMission. Success returns RESULT_OK.
 */
public class TaskManagerAddActivity extends BaseForLoginStateActivity {
    private static final int REQUEST_RECEIVER = 0;
    private static final int REQUEST_PICK = 1;
    private EditText mEtTitle, mEtIntro;
    private TextView mTvDeadline, mTvReceiver, mTvFiles;
    private Calendar mDeadline = Calendar.getInstance();
    private LinkedHashMap<Integer, String> mTeachers = new LinkedHashMap<>();
    private ArrayList<Integer> mReceiverIndexList = new ArrayList<>();
    private ArrayList<String> mFiles = new ArrayList<>();
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager_add);
        mEtTitle = (EditText) findViewById(R.id.et_task_title);
        mEtIntro = (EditText) findViewById(R.id.et_task_intro);
        mTvDeadline = (TextView) findViewById(R.id.tv_deadline);
        mTvReceiver = (TextView) findViewById(R.id.tv_receiver);
        mTvFiles = (TextView) findViewById(R.id.tv_files);
        mTvDeadline.setText(Convert.calendar2Str(mDeadline, "yyyy-MM-dd"));
        mDialog = new LoadingDialog(this, "请稍等...");

        findViewById(R.id.rl_deadline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(TaskManagerAddActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mDeadline.set(year, month, dayOfMonth);
                        mTvDeadline.setText(Convert.calendar2Str(mDeadline, "yyyy-MM-dd"));
                    }
                }, mDeadline.get(Calendar.YEAR), mDeadline.get(Calendar.MONTH), mDeadline.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        findViewById(R.id.rl_receiver).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTeachers.isEmpty()) {
                    Convert.CustomBottomToast("正在加载接收人,请稍等...", TaskManagerAddActivity.this);
                    return;
                }
                Intent intent = new Intent(TaskManagerAddActivity.this, MultiSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("list", new ArrayList<>(mTeachers.values()));
                bundle.putString("title", "请选择接收人");
                bundle.putIntegerArrayList("selectedList", new ArrayList<>(mReceiverIndexList));
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_RECEIVER);
            }
        });
        findViewById(R.id.tv_add_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Convert.getPermission(TaskManagerAddActivity.this, TaskManagerAddActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PICK)) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(TaskManagerAddActivity.this);
                    intent.setSelectModel(SelectModel.MULTI);
                    intent.setSelectedPaths(mFiles);
                    startActivityForResult(intent, REQUEST_PICK);
                }
            }
        });

        RemoteApi.getMissionReceiverList(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(TaskManagerAddActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, TaskManagerAddActivity.this, TaskManagerAddActivity.this);
                    return;
                }
                try {
                    JSONArray teachers = new JSONObject(response).getJSONArray("teacher_list");
                    for (int i = 0; i < teachers.length(); i++) {
                        mTeachers.put(teachers.getJSONObject(i).getInt("id"), teachers.getJSONObject(i).getString("name"));
                    }
                } catch (Exception e) {
                    Toast.makeText(TaskManagerAddActivity.this, "程序发生错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void postTask() {
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请填写任务标题", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mReceiverIndexList.isEmpty()) {
            Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder receivers = new StringBuilder();
        int index = 0;
        for (Map.Entry<Integer, String> teacher : mTeachers.entrySet()) {
            if (mReceiverIndexList.contains(index++)) {
                receivers.append(receivers.length() == 0 ? "" : ",").append(teacher.getKey());
            }
        }
        mDialog.show();
        OkHttpClientManager.ResultCallback callback = new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Convert.ToastNetErrorUtil(TaskManagerAddActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                mDialog.hide();
                if (code != 200) {
                    Convert.hanldHttpCode(code, TaskManagerAddActivity.this, TaskManagerAddActivity.this);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("success")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(TaskManagerAddActivity.this, json.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(TaskManagerAddActivity.this, "程序发生错误：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("title", title),
                new OkHttpClientManager.Param("intro", mEtIntro.getText().toString().trim()),
                new OkHttpClientManager.Param("deadline", mTvDeadline.getText().toString()),
                new OkHttpClientManager.Param("receivers", receivers.toString())};
        if (mFiles.isEmpty()) {
            RemoteApi.postAddMission(callback, params);
        } else {
            RemoteApi.postAddMission(callback, mFiles, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_RECEIVER) {
            mReceiverIndexList = data.getExtras().getIntegerArrayList("value");
            StringBuilder names = new StringBuilder();
            int index = 0;
            for (String name : mTeachers.values()) {
                if (mReceiverIndexList.contains(index++)) {
                    names.append(names.length() == 0 ? "" : "，").append(name);
                }
            }
            mTvReceiver.setText(names);
        } else if (requestCode == REQUEST_PICK) {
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
            postTask();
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
