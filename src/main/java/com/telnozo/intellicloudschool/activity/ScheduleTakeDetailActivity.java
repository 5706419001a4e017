/*
 * Shows one schedule-take record passed in through the intent and lets the viewer revert, agree to
 * or reject it, depending on the record's status, the "admin" extra and the teacher id stored in
 * preferences. onCreate binds the views, reads the extras and preferences, then calls initData,
 * which fills the text fields, creates the loading dialog and sets which action controls are
 * visible. The options menu offers a revert action, and the agree and reject clicks go through
 * approve. Both paths call RemoteApi, and on HTTP 200 they return an Intent to the caller through
 * setResult and then finish.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.entity.ScheduleTake;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import okhttp3.Request;

public class ScheduleTakeDetailActivity extends BaseForLoginStateActivity {

  @BindView(R.id.class_name)
  TextView mClassName;
  @BindView(R.id.subject_time)
  TextView mSubjectTime;
  @BindView(R.id.subject_name)
  TextView mSubjectName;
  @BindView(R.id.subject_date_time)
  TextView mSubjectDateTime;
  @BindView(R.id.apply_reason)
  TextView mApplyReason;
  @BindView(R.id.take_teacher_name)
  TextView mTakeTeacherName;
  @BindView(R.id.take_teacher_list)
  LinearLayout mTakeTeacherList;
  @BindView(R.id.approve_teacher_name)
  TextView mApproveTeacherName;
  @BindView(R.id.approve_teacher_list)
  LinearLayout mApproveTeacherList;
  @BindView(R.id.reason)
  EditText mReason;
  @BindView(R.id.status)
  TextView mStatus;
  @BindView(R.id.agree)
  TextView mAgree;
  @BindView(R.id.reject)
  TextView mReject;
  @BindView(R.id.agree_content)
  TextView mAgreeContent;
  @BindView(R.id.reply_content)
  TextView mReplyContent;
  @BindView(R.id.apply_time)
  TextView mApplyTime;

  /**
   * The record read from the "scheduleTake" extra; it is the source for every displayed value and
   * for the id sent in both requests.
   */
  private ScheduleTake.DataBean.DataListBean mScheduleTake;
  /**
   * Taken from the "admin" extra, false when that extra is absent; it selects the menu rule, the
   * visible controls and the status codes sent by approve.
   */
  private boolean mAdmin;
  private LoadingDialog mLoadingDialog;
  /**
   * Empty string when no teacher id is stored. It is compared as text against numeric ids by
   * concatenating them with "", so an id of 15 matches "15".
   */
  private String mTeacherId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_schedule_take_detail);

    // Binding has to happen before initData, which writes straight into the bound fields.
    ButterKnife.bind(this);
    Bundle bundle = getIntent().getExtras();
    mAdmin = bundle.getBoolean("admin", false);
    mScheduleTake = bundle.getParcelable("scheduleTake");
    SharedPreferences prefs = getSharedPreferences("UserPrefsFile", MODE_PRIVATE);
    mTeacherId = prefs.getString("teacher_id", "");

    // Runs last, because it needs mScheduleTake and mTeacherId and creates mLoadingDialog, which
    // revert and approve later show.
    initData();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Admins always get the revert item. Other users get it only when they are the record's
    // from-teacher: mTeacherId "15" with from id 15 compares "15" to "15" and inflates the menu.
    if (mAdmin) {
      getMenuInflater().inflate(R.menu.mene_revert, menu);
    } else {
      if (mTeacherId.equals("" + mScheduleTake.getFrom_teacher_id())) {
        getMenuInflater().inflate(R.menu.mene_revert, menu);
      }
    }

    // Returns true even when nothing was inflated, so the menu is simply empty rather than
    // suppressed.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      // Up navigation rebuilds the parent task stack when the parent is not in this task;
      // otherwise it clears everything above the parent.
      Intent upIntent = NavUtils.getParentActivityIntent(this);
      if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
        TaskStackBuilder.create(this)
            .addNextIntentWithParentStack(upIntent)
            .startActivities();
      } else {
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NavUtils.navigateUpTo(this, upIntent);
      }
      return true;
    }

    if (id == R.id.revert) {
      try {
        // Asks for confirmation first. The positive button runs revert and the negative one only
        // dismisses. If creating the dialog throws, the error is printed and the item is still
        // reported as handled.
        Convert.createModalTwoBtnDialog(this, "撤销", "确认撤销代课申请？", "确定", "取消", (dialog, which) -> {
          revert();
        }, (dialog, which) -> {
          dialog.dismiss();
        });
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Sends the revert request for this record's id. Both callbacks dismiss the loading dialog, and
   * any code other than 200 is passed to Convert.hanldHttpCode.
   */
  private void revert() {
    mLoadingDialog.show();
    RemoteApi.revertScheduleTask(mScheduleTake.getId(), new OkHttpClientManager.ResultCallback() {
      @Override
      public void onError(Request request, Exception e) {
        mLoadingDialog.dismiss();
        Convert.ToastUtil(e.getMessage(), ScheduleTakeDetailActivity.this);
      }

      @Override
      public void onResponse(int code, String response) {
        if (code == 200) {
          Intent intent = new Intent();
          // The "delete" flag tells the caller that this record was reverted.
          intent.putExtra("delete", true);
          setResult(Activity.RESULT_OK, intent);
          finish();
        } else {
          Convert.hanldHttpCode(code, ScheduleTakeDetailActivity.this, ScheduleTakeDetailActivity.this);
        }
        mLoadingDialog.dismiss();
      }
    });
  }

  private void initData() {
    // Created here rather than in a field initializer, because it needs the activity context.
    // initData must run before any revert or approve call shows it.
    mLoadingDialog = new LoadingDialog(this, "提交中...");
    mClassName.setText(mScheduleTake.getClass_name());
    mSubjectTime.setText(mScheduleTake.getPeriod_name());
    mSubjectDateTime.setText(mScheduleTake.getCourse_date());
    mSubjectName.setText(mScheduleTake.getSubject_name());
    mTakeTeacherName.setText(mScheduleTake.getFrom_teacher_name());
    mApproveTeacherName.setText(mScheduleTake.getTo_teacher_name());
    mApplyReason.setText(mScheduleTake.getApply_reason());
    mApplyTime.setText(mScheduleTake.getApply_time());

    // The comment line is shown only when there is text; otherwise the view keeps whatever
    // visibility the layout gives it.
    if (!TextUtils.isEmpty(mScheduleTake.getAgree_content())) {
      SpannableString spanString = new SpannableString(mScheduleTake.getTo_teacher_name() + "审核原因: " + mScheduleTake.getAgree_content());
      ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#457ffd"));
      // Colours the name and label up to the colon, leaving the space and the content in the
      // default colour. A two-character name plus the five-character label gives 2 + 5 = 7, so the
      // span covers 0 to 7.
      spanString.setSpan(span, 0, (mScheduleTake.getTo_teacher_name() + "审核原因:").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      mAgreeContent.setText(spanString);
      mAgreeContent.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(mScheduleTake.getReply_content())) {
      // Same layout as the block above, but prefixed with the role names and showing the reply
      // content.
      SpannableString spanString = new SpannableString(mScheduleTake.getRole_names() + "审核原因: " + mScheduleTake.getReply_content());
      ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#457ffd"));
      spanString.setSpan(span, 0, (mScheduleTake.getRole_names() + "审核原因:").length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      mReplyContent.setText(spanString);
      mReplyContent.setVisibility(View.VISIBLE);
    }

    // The status code decides the controls. In 0, only the to-teacher sees agree, reject and the
    // reason field, with the status line hidden. In 2, only an admin whose record has verify_abled
    // set sees them. In 1, 3 and 4 they are hidden. Any other code leaves the layout unchanged.
    switch (mScheduleTake.getStatus()) {
      case 0:
        if (!mTeacherId.equals("" + mScheduleTake.getTo_teacher_id())) {
          // INVISIBLE keeps the buttons' space in the layout, while GONE collapses the reason
          // field entirely.
          mAgree.setVisibility(View.INVISIBLE);
          mReject.setVisibility(View.INVISIBLE);
          mReason.setVisibility(View.GONE);

          mStatus.setText("待" + mScheduleTake.getTo_teacher_name() + "审核");
        } else {
          mStatus.setVisibility(View.GONE);
        }
        break;
      case 1:
        mStatus.setText(mScheduleTake.getTo_teacher_name() + "已驳回");
        mAgree.setVisibility(View.INVISIBLE);
        mReject.setVisibility(View.INVISIBLE);
        mReason.setVisibility(View.GONE);
        break;
      case 2:
        mStatus.setText(mScheduleTake.getTo_teacher_name() + "已同意，待管理员审核");
        if (mAdmin && mScheduleTake.isVerify_abled()) {
          mAgree.setVisibility(View.VISIBLE);
          mReject.setVisibility(View.VISIBLE);
          mReason.setVisibility(View.VISIBLE);
        } else {
          mAgree.setVisibility(View.INVISIBLE);
          mReject.setVisibility(View.INVISIBLE);
          mReason.setVisibility(View.GONE);
        }
        break;
      case 3:
        mStatus.setText("管理员已同意");
        mAgree.setVisibility(View.INVISIBLE);
        mReject.setVisibility(View.INVISIBLE);
        mReason.setVisibility(View.GONE);
        break;
      case 4:
        mStatus.setText("管理员已驳回");
        mAgree.setVisibility(View.INVISIBLE);
        mReject.setVisibility(View.INVISIBLE);
        mReason.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  /**
   * Agree sends 3 for an admin and 2 otherwise; reject sends 4 for an admin and 1 otherwise. This
   * matches initData, where status 2 is the state that offers admins the controls.
   */
  @OnClick({R.id.agree, R.id.reject})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.agree:
        if (mAdmin) {
          approve(3);
        } else {
          approve(2);
        }
        break;
      case R.id.reject:
        if (mAdmin) {
          approve(4);
        } else {
          approve(1);
        }
        break;
    }
  }

  /**
   * Validates the input, then posts the decision with the typed reason. On 200 it returns the
   * status, the admin flag and the reply text to the caller and finishes.
   */
  private void approve(int status) {

    // a rejection (1 or 4) requires a reason
    if (status == 4 || status == 1) {
      // Only rejections (1 or 4) need a reason; agreeing with an empty field goes through and
      // sends an empty reason.
      if (TextUtils.isEmpty(mReason.getText().toString())) {
        Convert.ToastUtil("请输入审核理由", ScheduleTakeDetailActivity.this);
        return;
      }
    }

    mLoadingDialog.show();
    RemoteApi.approveScheduleTake(mAdmin, mScheduleTake.getId(), mReason.getText().toString(), status, new OkHttpClientManager.ResultCallback() {
      @Override
      public void onError(Request request, Exception e) {
        mLoadingDialog.dismiss();
        Convert.ToastUtil(e.getMessage(), ScheduleTakeDetailActivity.this);
      }

      @Override
      public void onResponse(int code, String response) {
        if (code == 200) {
          Intent intent = new Intent();
          // status is a parameter that is never reassigned, so the callback captures it and
          // returns the same code that was sent.
          intent.putExtra("status", status);
          intent.putExtra("admin", mAdmin);
          intent.putExtra("reply", mReason.getText().toString());
          setResult(Activity.RESULT_OK, intent);
          finish();
        } else {
          Convert.hanldHttpCode(code, ScheduleTakeDetailActivity.this, ScheduleTakeDetailActivity.this);
        }
        // Runs after both branches, so the dialog is closed whether the request succeeded or was
        // handed to hanldHttpCode.
        mLoadingDialog.dismiss();
      }
    });
  }
}
