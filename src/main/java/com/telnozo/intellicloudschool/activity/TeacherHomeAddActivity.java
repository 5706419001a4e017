/*
 * Lets a teacher write a message to the parents of chosen students in one class and post it to the
 * server. On creation it fetches the teacher's classes, each with its students, into
 * mTeacherClassList. The class row opens a single-choice picker and the parent row opens a
 * multi-choice picker, and both results come back through onActivityResult, which sets
 * mSelectedClass and mSelectedIndexes. Students are tracked as positions in each class's
 * insertion-ordered map, so the pickers, the summary text and the send step all depend on that
 * same iteration order. The done item validates the form, turns the chosen positions back into
 * student ids, posts the message and finishes with RESULT_OK on success.
 */
package com.telnozo.intellicloudschool.activity;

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
import com.telnozo.intellicloudschool.model.TeacherClassBean;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherHomeAddActivity extends BaseForLoginStateActivity {

    private RelativeLayout mMsgTitleLayout;
    private RelativeLayout mMsgClsLayout;
    private RelativeLayout mParentLayout;

    private EditText mTitleEt;
    private TextView mMsgClsTv;
    private TextView mParentTv;
    private EditText mContentEt;

    private LoadingDialog mDialog;

    /**
     * Filled once by the class request in onCreate. Its order fixes the indexes exchanged with the
     * class picker.
     */
    private List<TeacherClassBean> mTeacherClassList = new ArrayList<>();
    /**
     * Null until a class is picked in the class picker. The parent row and the send action both
     * require it.
     */
    private TeacherClassBean mSelectedClass;
    /**
     * Positions, not student ids, into the selected class's student map in its iteration order;
     * for example [0, 2] means the first and third students. Choosing a class resets it to every
     * position, and the parent picker's result replaces it afterwards.
     */
    private ArrayList<Integer> mSelectedIndexes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home_add);

        mTitleEt = (EditText) findViewById(R.id.et_msg_title);

        mMsgTitleLayout = (RelativeLayout) findViewById(R.id.rl_msg_title);
        mMsgClsLayout = (RelativeLayout) findViewById(R.id.rl_msg_cls);
        mParentLayout = (RelativeLayout) findViewById(R.id.rl_parent);

        mMsgClsTv = (TextView) findViewById(R.id.tv_msg_cls);
        mParentTv = (TextView) findViewById(R.id.tv_parent);

        mContentEt = (EditText) findViewById(R.id.et_msg_content);

        // Tapping anywhere on the title row moves focus to the title field.
        mMsgTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleEt.requestFocus();
            }
        });

        // This one dialog covers the class load and is shown again by the send action.
        mDialog = new LoadingDialog(this, "加载中……");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The class picker lists whatever is in mTeacherClassList, so it shows an empty list if
        // opened before this response arrives.
        RemoteApi.getTeacherClass(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Toast.makeText(TeacherHomeAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                String errorMsg = "";

                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray classArray = jsonObject.getJSONArray("teacher_class_list");

                        for (int i = 0; i < classArray.length(); i++) {
                            JSONObject classObject = classArray.getJSONObject(i);

                            TeacherClassBean teacherClass = new TeacherClassBean();

                            // The bean is added before its fields are set, so an exception while
                            // reading this entry leaves it in the list with only the fields set so
                            // far. Entries parsed earlier also stay.
                            mTeacherClassList.add(teacherClass);

                            teacherClass.setId(classObject.getInt("class_id"));
                            teacherClass.setName(classObject.getString("class_name"));

                            // Insertion order keeps students in server order, which lets a picker
                            // position map back to a student id. A repeated id replaces the name
                            // but keeps the earlier position.
                            LinkedHashMap<Integer, String> students = new LinkedHashMap<Integer, String>();

                            teacherClass.setStudents(students);

                            JSONArray stuArray = classObject.getJSONArray("stu_list");

                            for (int j = 0; j < stuArray.length(); j++) {
                                JSONObject stuObject = stuArray.getJSONObject(j);
                                students.put(stuObject.getInt("id"), stuObject.getString("name"));
                            }
                        }
                    } catch (Exception e) {
                        // Any missing key or malformed JSON ends the loop here and is reported in
                        // a toast.
                        errorMsg = "程序发生错误：" + e.getMessage();
                    }
                } else {
                    errorMsg = "http code：" + code;
                    // Non-200 codes are shown in a toast and also passed to Convert.hanldHttpCode
                    // with this activity.
                    Convert.hanldHttpCode(code, TeacherHomeAddActivity.this, TeacherHomeAddActivity.this);
                }

                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }

                // Reached on every response path, so the dialog closes whether parsing succeeded
                // or not.
                mDialog.dismiss();
            }
        });

        mMsgClsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeacherHomeAddActivity.this, SingleSelectActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<String> classNames = new ArrayList<>();

                for (TeacherClassBean teacherClass : mTeacherClassList) {
                    classNames.add(teacherClass.getName());
                }

                bundle.putStringArrayList("list", classNames);
                bundle.putString("title", "请选择班级");
                // indexOf returns -1 when no class has been chosen yet, and that value is passed
                // as the preselected index.
                bundle.putInt("selectIndex", mTeacherClassList.indexOf(mSelectedClass));
                intent.putExtras(bundle);

                startActivityForResult(intent, 0);
            }
        });

        mParentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing parents needs a class, so this row does nothing until one is picked.
                if (mSelectedClass == null) {
                    return;
                }

                Intent intent = new Intent(TeacherHomeAddActivity.this, MultiSelectActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<String> stuNames = new ArrayList<>();

                for (Map.Entry<Integer, String> entry : mSelectedClass.getStudents().entrySet()) {
                    stuNames.add(entry.getValue());
                }

                bundle.putStringArrayList("list", stuNames);
                bundle.putString("title", "请选择学生家长");
                // Passes the current positions so the picker can open with them already checked.
                bundle.putIntegerArrayList("selectedList", mSelectedIndexes);
                intent.putExtras(bundle);

                startActivityForResult(intent, 1);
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
            String errorMsg = "";

            // The checks run in on-screen order and only the first missing field is reported. An
            // empty recipient selection is reported too, so an empty id list is not sent.
            if (TextUtils.isEmpty(mTitleEt.getText())) {
                errorMsg = "请填写标题";
            } else if (mSelectedClass == null) {
                errorMsg = "请选择班级";
            } else if (mSelectedIndexes.isEmpty()) {
                errorMsg = "请选择学生家长";
            } else if (TextUtils.isEmpty(mContentEt.getText())) {
                errorMsg = "请填写消息内容";
            }

            if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
                return true;
            }

            // The dialog stays up until the post callback dismisses it.
            mDialog.show();

            // Walks the map in the same order used to build the picker list, so counter i matches
            // a picker position. For example, students {11:A, 12:B, 13:C} with indexes [0, 2] send
            // ids [11, 13].
            int i = 0;

            List<Integer> stuIds = new ArrayList<>();

            for (Map.Entry<Integer, String> entry : mSelectedClass.getStudents().entrySet()) {
                if (mSelectedIndexes.contains(i)) {
                    stuIds.add(entry.getKey());
                }

                i++;
            }

            RemoteApi.postTeacherAddParensMsg(mTitleEt.getText().toString(), mSelectedClass.getId(), stuIds, mContentEt.getText().toString(), new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    mDialog.dismiss();
                    Toast.makeText(TeacherHomeAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(int code, String response) {
                    String errorMsg = "";

                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("status").equals("success")) {
                                // An empty intent with RESULT_OK tells the calling screen that a
                                // message was sent.
                                setResult(RESULT_OK, new Intent());
                                mDialog.dismiss();
                                finish();
                            } else {
                                errorMsg = jsonObject.getString("error");
                            }
                        } catch (Exception e) {
                            errorMsg = "程序发生错误：" + e.getMessage();
                        }
                    } else {
                        errorMsg = "http code：" + code;
                        Convert.hanldHttpCode(code, TeacherHomeAddActivity.this, TeacherHomeAddActivity.this);
                    }

                    if (!TextUtils.isEmpty(errorMsg)) {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }

                    mDialog.dismiss();
                }
            });

            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Closes the dialog before leaving, since a send may still be in progress.
            mDialog.dismiss();

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // Rebuilds the parent's back stack when this activity runs in another task. Otherwise
            // it returns to the existing parent instance, clearing everything above it.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 comes from the class picker and 1 from the parent picker, as set in the
        // click listeners.
        if (resultCode == RESULT_OK && requestCode == 0) {
            Bundle bundle = data.getExtras();
            int selectIndex = bundle.getInt("value");

            // "value" is an index into mTeacherClassList, because the picker list was built from
            // it in the same order.
            mSelectedClass = mTeacherClassList.get(selectIndex);

            mMsgClsTv.setText(mSelectedClass.getName());

            // A new class selects all of its students by default, so positions from the previous
            // class are never reused.
            mSelectedIndexes.clear();

            for (int i = 0; i < mSelectedClass.getStudents().size(); i++) {
                mSelectedIndexes.add(i);
            }

            mParentTv.setText("全部");
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            Bundle bundle = data.getExtras();
            // Replaced by the picker's list rather than copied into the existing one.
            mSelectedIndexes = bundle.getIntegerArrayList("value");

            // If as many positions are chosen as the class has students, the label matches the one
            // set when a class is first picked.
            if (mSelectedIndexes.size() == mSelectedClass.getStudents().size()) {
                mParentTv.setText("全部");
            } else {
                // Otherwise it shows at most the first three chosen names in map order, with an
                // ellipsis when more than three are chosen. For example, 5 of 8 chosen gives
                // "A,B,C…", while exactly 3 gives "A,B,C".
                int i = 0;
                List<String> stuNams = new ArrayList<>();

                for (Map.Entry<Integer, String> entry : mSelectedClass.getStudents().entrySet()) {
                    if (mSelectedIndexes.contains(i)) {
                        stuNams.add(entry.getValue());

                        if (stuNams.size() == 3) {
                            break;
                        }
                    }
                    i++;
                }

                String names = TextUtils.join(",", stuNams);

                if (mSelectedIndexes.size() > 3) {
                    names += "…";
                }

                mParentTv.setText(names);
            }
        }
    }
}
