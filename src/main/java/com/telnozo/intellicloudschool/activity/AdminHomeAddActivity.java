/*
 * Lets an administrator compose a message to parents with a title, content and at least one grade
 * or notice group as recipients. On creation it fetches the grade and group lists into two
 * insertion-ordered maps of id to name. Tapping the target or group row opens MultiSelectActivity
 * with the names and the current selection, and onActivityResult stores the returned indexes and
 * shows the chosen names comma-joined. The done menu item validates the form, turns those indexes
 * back into ids through String2IntStr and posts the message, finishing with RESULT_OK when the
 * server reports success.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminHomeAddActivity extends BaseForLoginStateActivity {
    private EditText mTitleEt, mContentEt;
    private TextView mGroupTv, mTargetTv;
    private RelativeLayout mMsgTitleLayout, mTargetLayout, mGroupLayout;

    private LoadingDialog mDialog;

    // 群组列表
    private LinkedHashMap<Integer, String> mNoticeGroupList = new LinkedHashMap<>();
    // 年级列表
    private LinkedHashMap<Integer, String> mGradeList = new LinkedHashMap<>();

    private Integer mSelectedIndex = -1;

    /**
     * Positions of the chosen grades in mGradeList's iteration order, not grade ids; written by
     * the row click and onActivityResult, read by String2IntStr when sending.
     */
    private ArrayList<Integer> mReceiverGradIndexList = new ArrayList<>();
    /**
     * Positions of the chosen groups in mNoticeGroupList's iteration order, not group ids; used
     * the same way as the grade list.
     */
    private ArrayList<Integer> mReceiverGroupIndexList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home_add);

        mTitleEt = (EditText) findViewById(R.id.et_msg_title);
        mMsgTitleLayout = (RelativeLayout) findViewById(R.id.rl_msg_title);
        mTargetLayout = (RelativeLayout) findViewById(R.id.rl_target);
        mGroupLayout = (RelativeLayout) findViewById(R.id.rl_group);

        mTargetTv = (TextView) findViewById(R.id.tv_target);
        mGroupTv = (TextView) findViewById(R.id.tv_group);
        mContentEt = (EditText) findViewById(R.id.et_msg_content);

        mMsgTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleEt.requestFocus();
            }
        });

        // 加载提示对话框
        mDialog = new LoadingDialog(this, "加载中……");
        // The dialog stays up until one of the request callbacks hides it, and a touch outside
        // cannot close it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // 初始化年级列表、群组列表
        RemoteApi.getAdminHomeTarget(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Toast.makeText(AdminHomeAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                String msg = "";
                // On a non-200 reply both maps stay empty, so tapping either row later shows the
                // please-wait toast instead of opening the picker.
                if (code != 200) {
                    msg = "http code：" + code;
                    Convert.hanldHttpCode(code, AdminHomeAddActivity.this, AdminHomeAddActivity.this);
                } else {
                    try {
                        // 转化为JSON对象
                        JSONObject jsonObject = new JSONObject(response);
                        // 填充群组列表
                        JSONArray jsonArray = jsonObject.getJSONArray("notice_group_list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            int id = item.getInt("id");
                            String name = item.getString("name");
                            // A repeated id replaces the name but keeps its first position, since
                            // a LinkedHashMap does not reorder on re-insert.
                            mNoticeGroupList.put(id, name);
                        }

                        JSONArray gradeArray = jsonObject.getJSONArray("grade_list");
                        for (int i = 0; i < gradeArray.length(); i++) {
                            JSONObject grade = gradeArray.getJSONObject(i);
                            int id = grade.getInt("id");
                            String name = grade.getString("name");
                            mGradeList.put(id, name);
                        }
                    } catch (Exception e) {
                        // Entries parsed before the failure stay in the maps.
                        msg = "程序发生错误：" + e.getMessage();
                    }
                }

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }

                // Reached on every path, including HTTP and parse errors, so the dialog never
                // stays up after a reply.
                mDialog.hide();
            }
        });

        mTargetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is created with the field and never null; an empty map means the list
                // has not arrived yet or the server sent none.
                if (mGradeList != null && mGradeList.size() != 0) {
                    Intent intent = new Intent(AdminHomeAddActivity.this, MultiSelectActivity.class);
                    Bundle bundle = new Bundle();

                    ArrayList<String> tagsList = new ArrayList<>();
                    for(Map.Entry<Integer, String> e : mGradeList.entrySet()){
                        tagsList.add(e.getValue());
                    }

                    // The preselection is rebuilt from the shown text: "A,B," splits into "A" and
                    // "B" because split drops trailing empty strings, and empty text gives one
                    // empty string that matches no name.
                    String selectedTags = mTargetTv.getText().toString();
                    String[] selectedTagArr = selectedTags.split(",");

                    // Cleared first so earlier indexes are not kept next to the rebuilt ones.
                    mReceiverGradIndexList.clear();

                    for (String selectedTag : selectedTagArr) {
                        for (int i = 0; i < tagsList.size(); i++) {
                            if (tagsList.get(i).equals(selectedTag)) {
                                mReceiverGradIndexList.add(i);
                            }
                        }
                    }

                    bundle.putStringArrayList("list", tagsList);
                    bundle.putString("title", "请选择年级");
                    bundle.putIntegerArrayList("selectedList", mReceiverGradIndexList);

                    intent.putExtras(bundle);
                    // Request code 0 sends the picker's answer to the grade branch of
                    // onActivityResult.
                    startActivityForResult(intent, 0);
                } else {
                    Convert.CustomBottomToast("正在加载受理对象,请稍等...", AdminHomeAddActivity.this);
                }
            }
        });

        mGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNoticeGroupList != null && mNoticeGroupList.size() != 0) {
                    Intent intent = new Intent(AdminHomeAddActivity.this, MultiSelectActivity.class);
                    Bundle bundle = new Bundle();

                    ArrayList<String> tagsList = new ArrayList<>();
                    for(Map.Entry<Integer, String> e : mNoticeGroupList.entrySet()){
                        tagsList.add(e.getValue());
                    }

                    // Same rebuild as for grades: each shown name is matched against the group
                    // names to recover its index.
                    String selectedTags = mGroupTv.getText().toString();
                    String[] selectedTagArr = selectedTags.split(",");

                    mReceiverGroupIndexList.clear();

                    for (String selectedTag : selectedTagArr) {
                        for (int i = 0; i < tagsList.size(); i++) {
                            if (tagsList.get(i).equals(selectedTag)) {
                                mReceiverGroupIndexList.add(i);
                            }
                        }
                    }

                    bundle.putStringArrayList("list", tagsList);
                    bundle.putString("title", "请选择群组");
                    bundle.putIntegerArrayList("selectedList", mReceiverGroupIndexList);

                    intent.putExtras(bundle);
                    // Request code 1 sends the answer to the group branch of onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    Convert.CustomBottomToast("正在加载受理对象,请稍等...", AdminHomeAddActivity.this);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.done) {
            String msg = "";
            // Checks run in order title, recipients, content, and only the first failing message
            // is shown.
            if (TextUtils.isEmpty(mTitleEt.getText())) {
                msg = "请填写标题";
            } else if (TextUtils.isEmpty(mTargetTv.getText()) && TextUtils.isEmpty(mGroupTv.getText())) {
                msg = "请至少选择一组接收对象";
            } else if (TextUtils.isEmpty(mContentEt.getText())) {
                msg = "请填写消息内容";
            }

            if (!TextUtils.isEmpty(msg)) {
                Convert.CustomBottomToast(msg, this);
            } else {
                mDialog.show();

                // 向远程服务器发送请求
                String gradeIdsStr = String2IntStr(mReceiverGradIndexList, mGradeList);
                String groupIdStr = String2IntStr(mReceiverGroupIndexList, mNoticeGroupList);
                RemoteApi.postAdminAddParentsMsg(mTitleEt.getText().toString(), gradeIdsStr, groupIdStr, mContentEt.getText().toString(), new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.hide();
                        Toast.makeText(AdminHomeAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(int code, String response) {
                        String msg = "";
                        if (code != 200) {
                            msg = "http code：" + code;
                            Convert.hanldHttpCode(code, AdminHomeAddActivity.this, AdminHomeAddActivity.this);
                        } else {
                            try {
                                // 转化为JSON对象
                                JSONObject jsonObject = new JSONObject(response);
                                String status = jsonObject.getString("status");

                                // 发送成功
                                if (status.equals("success")) {
                                    // An empty intent with RESULT_OK tells the launching screen
                                    // that a message was sent.
                                    setResult(Activity.RESULT_OK, new Intent());
                                    mDialog.dismiss();
                                    finish();
                                } else {
                                    // 发送失败
                                    msg = jsonObject.getString("error");
                                }
                            } catch (Exception e) {
                                msg = "程序发生错误：" + e.getMessage();
                            }
                        }

                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }

                        mDialog.hide();
                    }
                });
            }

            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // 返回
            mDialog.dismiss();

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // When this screen runs in another app's task, a fresh task holding the parent stack
            // is built instead of moving back within the current one.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                // CLEAR_TOP reuses a parent instance already in the stack and closes the screens
                // above it.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves both the index list and the shown text as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // multi select grade activity
                    mReceiverGradIndexList = data.getExtras().getIntegerArrayList("value");

                    // A null or empty answer clears the row, so the form treats that recipient
                    // type as unselected.
                    if(mReceiverGradIndexList == null || mReceiverGradIndexList.size() == 0) {
                        mTargetTv.setText("");
                        break;
                    }

                    mTargetTv.setText("");

                    for (Integer i : mReceiverGradIndexList) {
                        // values().toArray()[i] turns an index back into a name in insertion
                        // order; each name gets a trailing comma, so indexes [0,2] over names
                        // A,B,C show "A,C,".
                        mTargetTv.append(mGradeList.values().toArray()[i].toString() + ",");
                    }

                    break;
                case 1:
                    // multi select group activity
                    mReceiverGroupIndexList = data.getExtras().getIntegerArrayList("value");

                    if(mReceiverGroupIndexList == null || mReceiverGroupIndexList.size() == 0) {
                        mGroupTv.setText("");
                        break;
                    }

                    mGroupTv.setText("");

                    for (Integer i : mReceiverGroupIndexList) {
                        // Same index-to-name rendering as for grades, using the group names.
                        mGroupTv.append(mNoticeGroupList.values().toArray()[i].toString() + ",");
                    }

                    break;
            }
        }
    }

    // 将选中的下标列表转化为以逗号分隔的id字符串
    private String String2IntStr(ArrayList<Integer> arrayList, LinkedHashMap<Integer, String> sourceList) {
        // No selection gives an empty string rather than reaching the comma trim below, which
        // needs at least one entry.
        if(arrayList == null || arrayList.size() == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Integer i : arrayList) {
            // keySet() and values() of a LinkedHashMap share one order, so index i picks the id of
            // the name shown at i: with {3:"A", 7:"B"}, indexes [1,0] give "7,3".
            stringBuilder.append(String.valueOf(Integer.parseInt(sourceList.keySet().toArray()[i].toString())));
            stringBuilder.append(",");
        }

        // Drops the comma after the last id; the loop has run at least once, so one is there.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }
}
