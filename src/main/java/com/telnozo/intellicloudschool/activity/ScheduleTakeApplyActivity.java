package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

/**
 * A teacher's substitution request: one of the teacher's own lessons (ScheduleActivity in pick mode), the
 * substitute and the approver group (ScheduleTakeTeacherActivity, teacher and admin mode), whether the
 * substitute has agreed already, and a reason. A sent request closes the form with RESULT_OK.
 */
public class ScheduleTakeApplyActivity extends BaseForLoginStateActivity {

    @BindView(R.id.class_name)
    TextView mClassName;
    @BindView(R.id.subject_time)
    TextView mSubjectTime;
    @BindView(R.id.subject_name)
    TextView mSubjectName;
    @BindView(R.id.subject_date_time)
    TextView mSubjectDateTime;
    @BindView(R.id.to_take_teacher_agree)
    CheckBox mToTakeTeacherAgree;
    @BindView(R.id.take_teacher_name)
    TextView mTakeTeacherName;
    @BindView(R.id.take_teacher_list)
    LinearLayout mTakeTeacherList;
    @BindView(R.id.approve_teacher_name)
    TextView mApproveTeacherName;
    @BindView(R.id.approve_teacher_list)
    LinearLayout mApproveTeacherList;
    @BindView(R.id.submit)
    TextView mSubmit;
    @BindView(R.id.reason)
    EditText mReason;
    @BindView(R.id.relative_agree)
    RelativeLayout mRelativeAgree;

    private final int APPLY_CODE_SCHEDULE = 101;
    private final int APPLY_CODE_TEACHER = 102;
    private final int APPLY_CODE_APPROVE = 103;

    private String subject_name, mTeacherName, mApproveName, subject_date_time;
    private int mClassId, mPeriodId, mSubjectId, mTeacherId, mRoleId;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_take_apply);
        ButterKnife.bind(this);
        mDialog = new LoadingDialog(this, "提交中...");
    }

    @OnClick({R.id.take_teacher_list, R.id.approve_teacher_list, R.id.submit, R.id.choose_schedule})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choose_schedule:
                Intent schedule = new Intent(this, ScheduleActivity.class);
                schedule.putExtra("approve", true);
                startActivityForResult(schedule, APPLY_CODE_SCHEDULE);
                break;
            case R.id.take_teacher_list:
                startActivityForResult(new Intent(this, ScheduleTakeTeacherActivity.class), APPLY_CODE_TEACHER);
                break;
            case R.id.approve_teacher_list:
                Intent approve = new Intent(this, ScheduleTakeTeacherActivity.class);
                approve.putExtra("admin", true);
                startActivityForResult(approve, APPLY_CODE_APPROVE);
                break;
            case R.id.submit:
                if (TextUtils.isEmpty(subject_name)) {
                    Convert.ToastUtil("请选择课程", this);
                } else if (TextUtils.isEmpty(mTeacherName)) {
                    Convert.ToastUtil("请选择代课老师", this);
                } else if (TextUtils.isEmpty(mApproveName)) {
                    Convert.ToastUtil("请选择审核人", this);
                } else {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        mDialog.show();
        RemoteApi.postScheduleTakeApply(mClassId, mPeriodId, mSubjectId, subject_date_time, mTeacherId,
                mReason.getText().toString().trim(), mRoleId, mToTakeTeacherAgree.isChecked() ? "True" : "",
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        Convert.ToastNetErrorUtil(ScheduleTakeApplyActivity.this);
                    }

                    @Override
                    public void onResponse(int httpCode, String data) {
                        mDialog.dismiss();
                        if (httpCode == 200) {
                            Convert.ToastUtil("提交成功", ScheduleTakeApplyActivity.this);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Convert.hanldHttpCode(httpCode, ScheduleTakeApplyActivity.this, ScheduleTakeApplyActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case APPLY_CODE_SCHEDULE:
                subject_name = data.getStringExtra("subject_name");
                subject_date_time = data.getStringExtra("subject_date_time");
                mClassId = data.getIntExtra("class_id", -1);
                mPeriodId = data.getIntExtra("period_id", -1);
                mSubjectId = data.getIntExtra("subject_id", -1);
                mClassName.setText(data.getStringExtra("class_name"));
                mSubjectTime.setText(data.getStringExtra("subject_time"));
                mSubjectName.setText(subject_name);
                mSubjectDateTime.setText(subject_date_time);
                break;
            case APPLY_CODE_TEACHER:
                mTeacherName = data.getStringExtra("teacher_name");
                mTeacherId = data.getIntExtra("teacher_id", -1);
                mTakeTeacherName.setText(mTeacherName);
                break;
            case APPLY_CODE_APPROVE:
                mApproveName = data.getStringExtra("teacher_name");
                mRoleId = data.getIntExtra("teacher_id", -1);
                mApproveTeacherName.setText(mApproveName);
                break;
        }
    }
}
