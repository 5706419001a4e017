/*
 * A form for one lesson-cover request. The user picks a course teacher, then a period from that
 * teacher's schedule, then a substitute teacher, each in a child screen started for a result.
 * onActivityResult copies the returned names and ids into fields and shows them, and submit()
 * sends the ids to RemoteApi.scheduleTakeDis behind a loading dialog. The period can only be
 * picked after a course teacher is chosen. Changing the course teacher blanks the period again.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import okhttp3.Request;

public class ScheduleTakeDisActivity extends AppCompatActivity {

    @BindView(R.id.subject_teacher_name)
    TextView mSubjectTeacherName;
    @BindView(R.id.subject_teacher_list)
    LinearLayout mSubjectTeacherList;
    @BindView(R.id.class_name)
    TextView mClassName;
    @BindView(R.id.subject_time)
    TextView mSubjectTime;
    @BindView(R.id.subject_name)
    TextView mSubjectName;
    @BindView(R.id.subject_date_time)
    TextView mSubjectDateTime;
    @BindView(R.id.choose_schedule)
    LinearLayout mChooseSchedule;
    @BindView(R.id.take_teacher_name)
    TextView mTakeTeacherName;
    @BindView(R.id.take_teacher_list)
    LinearLayout mTakeTeacherList;
    @BindView(R.id.submit)
    TextView mSubmit;

    /**
     * Request codes let onActivityResult tell the pickers apart. SUBJECT and TEACHER both open
     * ScheduleTakeTeacherActivity, so only the code decides which teacher slot is filled.
     */
    private final int DIS_CODE_SUBJECT = 101;
    private final int DIS_CODE_TEACHER = 102;
    private final int DIS_CODE_SCHEDULE = 103;

    /**
     * mSubjectNameResult is the course teacher's name and mTeacherName the substitute's. The other
     * four describe the picked period. The submit checks rely on mSubjectNameResult, subject_name
     * and mTeacherName being empty until a pick.
     */
    private String mSubjectNameResult,mTeacherName,class_name, subject_date_time,subject_time,subject_name;
    /**
     * mSubjectIdResult is the course teacher id and mTeacherId the substitute id. The other three
     * come from the period pick. They hold 0 until a pick, and -1 if a picker returns without that
     * extra.
     */
    private int mSubjectIdResult,mSubjectId,mPeriodId,mClassId,mTeacherId;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_take_dis);
        ButterKnife.bind(this);

        // One dialog is made here and reused for every submit. Both network callbacks dismiss it.
        mDialog = new LoadingDialog(ScheduleTakeDisActivity.this, "提交中...");
    }

    @OnClick({R.id.subject_teacher_list, R.id.choose_schedule, R.id.take_teacher_list, R.id.submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.subject_teacher_list:
                Intent kc = new Intent(ScheduleTakeDisActivity.this, ScheduleTakeTeacherActivity.class);
                startActivityForResult(kc, DIS_CODE_SUBJECT);
                break;
            case R.id.choose_schedule:
                // The period picker is given the course teacher id, so a teacher must be chosen
                // first. The check uses the name, which is set in the same step as the id.
                if (TextUtils.isEmpty(mSubjectNameResult)) {
                    Convert.ToastUtil("请选择课程老师", this);
                    return;
                }
                Intent kb = new Intent(ScheduleTakeDisActivity.this, ScheduleActivity.class);
                // Only the flag and the chosen course teacher id go to ScheduleActivity. It
                // answers with the keys read under DIS_CODE_SCHEDULE.
                kb.putExtra("approve", true);
                kb.putExtra("teacher_id", mSubjectIdResult);
                startActivityForResult(kb, DIS_CODE_SCHEDULE);
                break;
            case R.id.take_teacher_list:
                Intent dk = new Intent(ScheduleTakeDisActivity.this, ScheduleTakeTeacherActivity.class);
                startActivityForResult(dk, DIS_CODE_TEACHER);
                break;
            case R.id.submit:
                // Each required choice is checked in turn and only the first missing one is
                // reported.
                if (TextUtils.isEmpty(mSubjectNameResult)) {
                    Convert.ToastUtil("请选择课程老师", this);
                } else if (TextUtils.isEmpty(subject_name)) {
                    Convert.ToastUtil("请选择课程", this);
                } else if (TextUtils.isEmpty(mTeacherName)) {
                    Convert.ToastUtil("请选择代课老师", this);
                }else {
                    submit();
                }
                break;
        }
    }

    private void submit () {
        mDialog.show();
        // Argument order is class id, period date-time text, period id, subject id, course teacher
        // id, substitute teacher id.
        RemoteApi.scheduleTakeDis(mClassId, subject_date_time, mPeriodId, mSubjectId, mSubjectIdResult, mTeacherId, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the form keeps every choice, so the user can press submit again.
                mDialog.dismiss();
                Convert.ToastNetErrorUtil(ScheduleTakeDisActivity.this);
            }

            @Override
            public void onResponse(int httpCode, String data) {
                // Only HTTP 200 counts as success. Any other code shows a generic error toast and
                // leaves the form filled.
                if (httpCode == 200) {
                    // Navigates to the declared parent, the admin's list, clearing it and this form.
                    Intent upIntent = NavUtils.getParentActivityIntent(ScheduleTakeDisActivity.this);
                    startActivity(upIntent.putExtra("admin", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Convert.ToastUtil("提交成功",ScheduleTakeDisActivity.this);
                } else {
                    Convert.ToastUtil("网络错误",ScheduleTakeDisActivity.this);
                }
                // Runs after either branch, so the dialog closes whether or not the screen
                // navigated away.
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, and the earlier choice for that slot
        // stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Choosing a different course teacher clears a period picked for the previous
                // one.
                case DIS_CODE_SUBJECT:
                    mSubjectNameResult = data.getStringExtra("teacher_name");
                    // Example: the first pick returns 7 while mSubjectIdResult is still 0, so the
                    // period fields are cleared (already empty). Picking teacher 7 again keeps the
                    // chosen period.
                    int teacherId = data.getIntExtra("teacher_id", -1);
                    if (teacherId != mSubjectIdResult) {
                        // Only subject_name gates submit. The old period ids stay in their fields
                        // but must be replaced by a new period pick before submit is allowed.
                        subject_name = null;
                        mClassName.setText("");
                        mSubjectTime.setText("");
                        mSubjectName.setText("");
                        mSubjectDateTime.setText("");
                    }
                    mSubjectIdResult = teacherId;
                    mSubjectTeacherName.setText(mSubjectNameResult);
                    break;
                case DIS_CODE_TEACHER:
                    // The substitute choice stands alone. Replacing it changes no other field.
                    mTeacherName = data.getStringExtra("teacher_name");
                    mTeacherId = data.getIntExtra("teacher_id", -1);
                    mTakeTeacherName.setText(mTeacherName);
                    break;
                case DIS_CODE_SCHEDULE:
                    // All values from one period pick overwrite the previous ones together, so the
                    // ids and labels always describe the same period.
                    class_name = data.getStringExtra("class_name");
                    subject_time = data.getStringExtra("subject_time");
                    subject_name = data.getStringExtra("subject_name");
                    subject_date_time = data.getStringExtra("subject_date_time");

                    mSubjectId = data.getIntExtra("subject_id", -1);
                    mPeriodId = data.getIntExtra("period_id", -1);
                    mClassId = data.getIntExtra("class_id", -1);

                    mClassName.setText(class_name);
                    mSubjectTime.setText(subject_time);
                    mSubjectName.setText(subject_name);
                    mSubjectDateTime.setText(subject_date_time);
                    break;
            }
        }
    }
}
