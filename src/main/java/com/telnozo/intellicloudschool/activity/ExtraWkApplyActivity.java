/*
 * Collects one overtime application (start date, hours, recipient groups and a remark), checks it,
 * posts it and hands a record of the new entry back to the calling screen. onCreate binds the
 * views, then initData starts loadList, which fetches the hour options and recipient groups into
 * mHourList and mGroupList. Tapping the duration or recipient rows opens a single- or multi-select
 * screen; onActivityResult gets indices into those two lists and writes the chosen values into the
 * text views. The done menu item reads those text views, maps the recipient names back to group
 * ids and posts the application; on success it returns a parcelable RowsBean under "insert_obj"
 * with RESULT_OK and finishes.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.ApplyExtraWrkLsModel;
import com.telnozo.intellicloudschool.model.MyExtraWorkModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraWkApplyActivity
        extends BaseForLoginStateActivity
        implements View.OnClickListener {
    private static final String TAG = "ExtraWkApplyActivity";
    /**
     * Request codes that let onActivityResult tell the hour picker's result from the group
     * picker's.
     */
    private static final int REQUEST_HOUR_CODE = 1001;
    private static final int REQUEST_GROUP_CODE = 1002;

    private Context mCtx;


    private RelativeLayout mRlStartDate;
    private RelativeLayout mRlDuration;
    private RelativeLayout mRlCommitTo;

    private TextView mTvStartDate;
    private TextView mTvDuration;
    private TextView mTvCommitTo;
    private EditText mEtRemark;

    /**
     * Starts at the current moment; onDateSet changes only year, month and day, so its time of day
     * stays as created.
     */
    private Calendar mStartDate = Calendar.getInstance();
    private DatePickerDialog mDateDialog;

    /**
     * Lower bound for the past-date check in onOptionsItemSelected; initData clears its hour,
     * minute and second fields before any comparison.
     */
    private Calendar mToday = Calendar.getInstance();

    /**
     * Both lists stay null until loadList's response arrives; the picker taps check for null and
     * show a wait toast instead of opening a picker.
     */
    private List<Integer> mHourList;
    private List<ApplyExtraWrkLsModel.MngGroupListBean> mGroupList;

    private AlertDialog hintDialog;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_work_apply);

        mCtx = this;

        initView();
        initData();

    }

    private void initView() {
        mRlStartDate = (RelativeLayout) findViewById(R.id.rl_start_date);
        mRlDuration = (RelativeLayout) findViewById(R.id.rl_duration);
        mRlCommitTo = (RelativeLayout) findViewById(R.id.rl_commit_to);

        mTvStartDate = (TextView) findViewById(R.id.tv_start_date);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mTvCommitTo = (TextView) findViewById(R.id.tv_commit_person);

        mEtRemark = (EditText) findViewById(R.id.et_remark);

        mDialog = new LoadingDialog(this, "请稍等...");
    }

    private void initData() {
        // Clearing these fields pulls the bound back toward the start of the day, so a start date
        // on the current day is not rejected as past.
        mToday.set(Calendar.HOUR, 0);
        mToday.set(Calendar.MINUTE, 0);
        mToday.set(Calendar.SECOND, 0);

        // The request is asynchronous; the lists may still be null when the user first taps a
        // picker row.
        loadList();

        // Pre-fills the date field with the current day, so the empty-date check only fails if
        // that text is cleared.
        mTvStartDate.setText(Convert.calendar2Str(mStartDate, "yyyy-MM-dd"));

        mRlStartDate.setOnClickListener(this);
        mRlDuration.setOnClickListener(this);
        mRlCommitTo.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.done:
                String date;
                String duration;
                String remark;

                // The checks run in order and the first failing one sets the message; an empty
                // hint means every check passed.
                String hint = "";
                if (TextUtils.isEmpty(mEtRemark.getText().toString())) {
                    hint = "备注信息不可为空";
                } else if (TextUtils.isEmpty(mTvStartDate.getText().toString())) {
                    hint = "加班日期不可为空";
                } else if (TextUtils.isEmpty(mTvDuration.getText().toString())) {
                    hint = "加班时长不可为空";
                } else if (TextUtils.isEmpty(mTvCommitTo.getText().toString())) {
                    hint = "提交对象不可为空";
                } else if (mStartDate.before(mToday)) {
                    hint = "无效的日期";
                }
                if (TextUtils.isEmpty(hint)) {
                    remark = mEtRemark.getText().toString();
                    date = mTvStartDate.getText().toString();
                    // Strips the hour suffix so the value can be sent and later parsed as a
                    // number, e.g. "8小时" becomes "8".
                    duration = mTvDuration.getText().toString().replace("小时", "");
                    // onActivityResult writes each name followed by a full-width comma, e.g.
                    // "A，B，"; split drops the trailing empty token, giving ["A", "B"].
                    String[] names = mTvCommitTo.getText().toString().split("，");
                    List<String> ids = new ArrayList<>();

                    // The outer loop runs over mGroupList, so ids come out in group-list order
                    // rather than selection order, and a name shared by several groups adds every
                    // matching id.
                    for (ApplyExtraWrkLsModel.MngGroupListBean group : mGroupList) {
                        for (String name : names) {
                            if (group.getName().equals(name)) {
                                ids.add(String.valueOf(group.getId()));
                            }
                        }
                    }
                    // Joins the ids with commas and removes the last one, e.g. ids [3, 7] give
                    // "3,7," and then "3,7".
                    String id = "";
                    for (String s : ids) {
                        id += s + ",";
                    }
                    id = id.substring(0, id.length() - 1);

                    mDialog.show();
                    RemoteApi.postApplyExtraWrk(new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            Convert.CustomToast("网络错误", mCtx);
                        }

                        @Override
                        public void onResponse(int code, String body) {
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            Log.i(TAG, "onResponse: " + code);
                            Log.i(TAG, "onResponse: " + body);
                            if (code != 200) {
                                Convert.hanldHttpCode(code, ExtraWkApplyActivity.this, ExtraWkApplyActivity.this);
                            } else {
                                try {
                                    JSONObject jo = new JSONObject(body);
                                    // Only the "failed" and "success" statuses are acted on; any
                                    // other status leaves the screen as it is.
                                    String status = jo.getString("status");
                                    if ("failed".equals(status)) {
                                        Convert.CustomToast(jo.getString("error"), mCtx);
                                    } else if ("success".equals(status)) {
                                        // This id is the server's insert_id for the new entry and
                                        // shadows the recipient id string sent with the request.
                                        String id = jo.getString("insert_id");
                                        String receiverName = jo.getString("receiver_name");
                                        String formatTime = jo.getString("apply_time");
                                        String longTime = jo.getString("long_apply_time");
                                        Intent data = new Intent();
                                        //返回一个 RowsBean
                                        MyExtraWorkModel.RowsBean bean = new MyExtraWorkModel.RowsBean();
                                        // The status is set on the client; the server supplies the
                                        // id, receiver name and apply times, and the rest comes
                                        // from the submitted form values.
                                        bean.setStatus("未审核");
                                        bean.setWork_date(date);
                                        bean.setOvertime_hours(Integer.valueOf(duration));
                                        bean.setApply_reason(remark);
                                        bean.setApply_format_time(formatTime);
                                        bean.setLong_apply_time(longTime);
                                        bean.setId(Integer.valueOf(id));
                                        bean.setReceiver_name(receiverName);
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("insert_obj", bean);
                                        data.putExtras(bundle);
                                        // The caller receives RESULT_OK and reads the new entry
                                        // from the "insert_obj" extra.
                                        setResult(RESULT_OK, data);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    // A malformed success body is only logged, so the screen stays
                                    // open and no result is set.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, date, duration, id, remark);

                } else {
                    hintDialog = Convert.createHintDialog(this, "警告", hint);
                }
                break;
            // Going up closes the screen without setting a result.
            case android.R.id.home:
                finish();
        }
        return true;
    }

    /**
     * Set when the list request errors or returns a non-200 code; the picker taps call loadList
     * again while it is true.
     */
    private boolean isloadFailed;

    /**
     * Clears the failure flag, then fetches both option lists; a 200 response replaces mHourList
     * and mGroupList together from the parsed model.
     */
    private void loadList() {
        isloadFailed = false;

        RemoteApi.getApplyExtraWrk(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                isloadFailed = true;
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    isloadFailed = true;
                    Convert.hanldHttpCode(code, ExtraWkApplyActivity.this, ExtraWkApplyActivity.this);
                } else {
                    ApplyExtraWrkLsModel model = JSON.parseObject(body, ApplyExtraWrkLsModel.class);
                    mHourList = model.getHours_list();
                    mGroupList = model.getMng_group_list();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDateDialog != null) {
            mDateDialog.dismiss();
            mDateDialog = null;
        }
        if (hintDialog != null) {
            hintDialog.dismiss();
            hintDialog = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Index to preselect in the hour picker; -1 means none, and it keeps its last value when the
     * current text matches no hour.
     */
    private int mHurSlctIndex = -1;
    /**
     * Rebuilt on every recipient tap from the names shown in mTvCommitTo.
     */
    private ArrayList<Integer> mGroupSelectList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves both fields as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_HOUR_CODE:
                // The picker returns a position in mHourList, e.g. with hours [2, 4, 8] the index
                // 2 shows "8小时".
                int hourIndex = data.getExtras().getInt("value");
                mTvDuration.setText(mHourList.get(hourIndex) + "小时");
                break;
            case REQUEST_GROUP_CODE:
                // The picker returns positions in mGroupList; the text is rebuilt from scratch,
                // each name followed by a full-width comma.
                ArrayList<Integer> indexsList = data.getExtras().getIntegerArrayList("value");
                mTvCommitTo.setText("");
                for (int i = 0; i < indexsList.size(); i++) {
                    int index = indexsList.get(i);
                    mTvCommitTo.append(mGroupList.get(index).getName() + "，");
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_date:
                // The dialog opens on the stored date; nothing is checked here, and past dates are
                // rejected only when done is pressed.
                mDateDialog = new DatePickerDialog(mCtx, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mStartDate.set(year, month, dayOfMonth);
                        mTvStartDate.setText(Convert.calendar2Str(mStartDate, "yyyy-MM-dd"));
                    }
                }, mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH), mStartDate.get(Calendar.DAY_OF_MONTH));
                mDateDialog.show();
                break;
            case R.id.rl_duration:
                // Starts a new fetch after a failure; it is asynchronous, so the null checks below
                // may still see the old lists.
                if (isloadFailed) {
                    loadList();
                }
                if (mHourList != null) {
                    ArrayList<String> list = new ArrayList<>();
                    for (Integer hour : mHourList) {
                        list.add(String.valueOf(hour));
                    }
                    // Finds the position of the currently shown hour so the picker opens with it
                    // selected; an empty field matches nothing.
                    String src = mTvDuration.getText().toString();
                    String dest = src.replace("小时", "");
                    for (int i = 0; i < mHourList.size(); i++) {
                        if (dest.equals(String.valueOf(mHourList.get(i)))) {
                            mHurSlctIndex = i;
                            break;
                        }
                    }
                    Intent intent = new Intent(mCtx, SingleSelectActivity.class);
                    intent.putExtra("title", "加班时长");
                    intent.putExtra("selectIndex", mHurSlctIndex);
                    intent.putStringArrayListExtra("list", list);
                    startActivityForResult(intent, REQUEST_HOUR_CODE);
                } else {
                    Convert.CustomToast("列表加载中，请稍后重试", mCtx);
                }
                break;
            case R.id.rl_commit_to:
                if (isloadFailed) {
                    loadList();
                }
                if (mGroupList == null) {
                    Convert.CustomToast("列表加载中，请稍后重试", mCtx);
                } else {
                    // Restores the current selection as indices by matching each shown name
                    // against mGroupList, so the picker opens with those groups checked.
                    mGroupSelectList.clear();
                    String[] strings = mTvCommitTo.getText().toString().split("，");
                    for (String name : strings) {
                        for (int i = 0; i < mGroupList.size(); i++) {
                            if (name.equals(mGroupList.get(i).getName())) {
                                mGroupSelectList.add(i);
                            }
                        }
                    }
                    ArrayList<String> groupNameList = new ArrayList<>();
                    for (ApplyExtraWrkLsModel.MngGroupListBean bean : mGroupList) {
                        groupNameList.add(bean.getName());
                    }
                    Intent intent = new Intent(mCtx, MultiSelectActivity.class);
                    intent.putExtra("title", "群组对象");
                    intent.putIntegerArrayListExtra("selectedList", mGroupSelectList);
                    intent.putStringArrayListExtra("list", groupNameList);
                    startActivityForResult(intent, REQUEST_GROUP_CODE);
                }
                break;
        }
    }

}
