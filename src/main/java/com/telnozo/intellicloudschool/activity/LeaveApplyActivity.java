/*
 * Provides a leave-application form that serves both a new application (no "data" extra) and the
 * editing of an existing one (a "data" HashMap extra holding the record). onCreate first fetches
 * the leave types and the list of reviewers from the server; in edit mode it then fills the form
 * from the map through initView. Leave type, half-day parts and reviewers are picked on separate
 * selection pages started for a result, and onActivityResult writes each choice back into the
 * views and fields. Photos come from a picker and are shown in a grid by GridAdapter. The "done"
 * menu item validates the form and sends one of four requests: new or edit, each with or without
 * images.
 */
package com.telnozo.intellicloudschool.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.LeaveAcceptGroupModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.others.EnumHelper;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives partly in views (type name, reviewer names, days, reason) and partly in fields
 * (dates, day parts, ids), and the submit path reads both.
 */
public class LeaveApplyActivity extends BaseForLoginStateActivity {
    // 请假申请页面
    private RelativeLayout mLeaveTypeLayout;
    private RelativeLayout mStartTimeLayout;
    private RelativeLayout mStartPartLayout;
    private LinearLayout mReceiverLayout;
    private EditText mLeaveReasonEt;
    private TextView mLeaveTypeTv;
    private TextView mStartDateTv;
    private TextView mStartPartTv;
    private RelativeLayout mEndTimeLayout;
    private RelativeLayout mEndPartLayout;
    private TextView mEndDateTv;
    private TextView mEndPartTv;
    private TextView mReceiverTv;
    private EditText mLeaveDaysEt;
    /**
     * Filled by ButterKnife.bind in onCreate, so they are null until after setContentView and bind
     * have run.
     */
    @BindView(R.id.leave_photo_recycler) RecyclerView leavePhotoRecycler;
    @BindView(R.id.leave_add_photo) RelativeLayout leaveAddPhoto;


    private EnumHelper.LeaveType[] mLeaveTypes;
    /**
     * Labels for the half-day choices; mStartPart and mEndPart index into this array, so 0 is
     * morning and 1 is afternoon.
     */
    private String[] mDayParts = new String[] { "上午","下午" };
    /**
     * Starts empty and is replaced by the server's list; the click handlers treat an empty list as
     * "still loading".
     */
    private List<LeaveAcceptGroupModel.LeaveTypeListBean> mTypeList = new ArrayList<>();
    /**
     * Reviewer beans in server order; list positions are the indexes exchanged with
     * MultiSelectActivity, and bean ids are what gets submitted.
     */
    private List<LeaveAcceptGroupModel.MngGroupListBean> mReceiverList = new ArrayList<>();

    /**
     * Both calendars start at the current day; each date picker writes back into its calendar, and
     * initView replaces both with parsed values in edit mode.
     */
    private Calendar mStartDate = Calendar.getInstance();
    /**
     * Defaults to morning (0), while mEndPart defaults to afternoon (1), so an untouched form
     * covers one whole day.
     */
    private int mStartPart = 0;
    private Calendar mEndDate = Calendar.getInstance();
    private int mEndPart = 1;
    /**
     * Parsed from the days field only at submit time; until then it holds no meaningful value.
     */
    private float mLeaveDays;
    private String mLeaveReason;
    /**
     * Comma-separated reviewer ids built at submit time from the names shown in mReceiverTv, e.g.
     * "3,7".
     */
    private String mReceiver;
    /**
     * Scratch list rebuilt on every reviewer click, so it always reflects the names currently
     * displayed.
     */
    private ArrayList<Integer> mReceiverIndexList = new ArrayList<>();
    private LeaveAcceptGroupModel mAcceptGroupMode;
    private LoadingDialog mDialog;
    /**
     * Null for a new application; when editing, it holds the record's fields, gets a "receiver"
     * entry added after loading, is updated after a successful edit, and is returned in the result
     * intent.
     */
    private HashMap<String, Object> data;

    /*选择图片与预览图片的请求码*/
    private static final int REQUEST_CAMERA_CODE = 10;
    /**
     * Both codes differ from 0–3, the codes used for the selection pages, so onActivityResult can
     * tell every result apart by request code alone.
     */
    private static final int REQUEST_PREVIEW_CODE = 20;

    /**
     * Selected image paths from the picker or preview page; it is null until the first photo
     * result arrives.
     */
    private List<String> imagePaths;
    private GridAdapter gridAdapter;
    /**
     * "Original image" flag returned by the picker; it is passed back to the picker next time and
     * sent with the image upload calls.
     */
    private boolean useOrigin = false;

    /**
     * Binds views, sets both date labels to today, shows the loading dialog and starts the request
     * for leave types and reviewers, then wires a click handler onto each form row. The handlers
     * can run before the request finishes, which is why the type and reviewer handlers check for
     * empty lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_apply);
        // Must follow setContentView; @BindView fields resolve against the inflated layout.
        ButterKnife.bind(this);
        // A missing extra gives null here, and that null is what selects new-application mode for
        // the whole activity.
        data = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        mDialog = new LoadingDialog(this, "加载中……");
        // Keeps the dialog up while loading, so taps outside cannot dismiss it before the lists
        // arrive.
        mDialog.setCanceledOnTouchOutside(false);
        mLeaveTypeTv = (TextView) findViewById(R.id.tv_leave_type);
        mLeaveTypeLayout = (RelativeLayout) findViewById(R.id.rl_leave_type);
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
        mStartPartLayout = (RelativeLayout) findViewById(R.id.rl_start_part);
        mReceiverLayout = (LinearLayout) findViewById(R.id.rl_receiver);

        mLeaveReasonEt = (EditText) findViewById(R.id.et_leave_reason);

        mStartDateTv = (TextView) findViewById(R.id.tv_start_date);
        mStartPartTv = (TextView) findViewById(R.id.tv_start_part);

        mEndTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);
        mEndPartLayout = (RelativeLayout) findViewById(R.id.rl_end_part);

        mEndDateTv = (TextView) findViewById(R.id.tv_end_date);
        mEndPartTv = (TextView) findViewById(R.id.tv_end_part);

        mReceiverTv = (TextView) findViewById(R.id.tv_receiver);

        mLeaveDaysEt = (EditText) findViewById(R.id.et_leave_days);

        // Shows the default dates right away; in edit mode initView later overwrites these labels
        // with the record's dates.
        mStartDateTv.setText(Convert.calendar2Str(mStartDate,"yyyy-MM-dd"));
        mEndDateTv.setText(Convert.calendar2Str(mEndDate,"yyyy-MM-dd"));

        // 显示加载dialog
        mDialog.show();

        // 加载请假类型信息,得到请假类型的模型
        RemoteApi.getLeaveReceiver(new OkHttpClientManager.ResultCallback() {
            // Network failure: the dialog is hidden and the exception message is toasted, and both
            // lists stay empty, so the type and reviewer rows keep showing the loading toast.
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                // 请求失败
                Toast.makeText(LeaveApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int httpCode, String response) {
                // A non-empty tip at the end means an HTTP error and is shown as a long toast; 200
                // responses leave it empty.
                String tip = "";
                if (httpCode != 200) {
                    tip = "http code：" + httpCode;
                    Convert.hanldHttpCode(httpCode,LeaveApplyActivity.this,LeaveApplyActivity.this);


                } else {
                        // Replaces both lists with the server's; this is the only place they are
                        // filled.
                        mAcceptGroupMode = JSON.parseObject(response,LeaveAcceptGroupModel.class);
                        mTypeList = mAcceptGroupMode.getLeave_type_list();
                        mReceiverList = mAcceptGroupMode.getMng_group_list();
                        // Edit mode only: turns the record's comma-separated reviewer ids into
                        // display names before the form is filled.
                        if(data!=null){
                            StringBuilder receiver_id = new StringBuilder();
                            for(LeaveAcceptGroupModel.MngGroupListBean bean:mReceiverList){
                                // Each id is matched against every bean, so names come out in
                                // reviewer-list order, not id order. Example: receiver_id "7,3"
                                // with beans id 3 "A" and id 7 "B" gives "A，B".
                                for(String id:data.get("receiver_id").toString().split(",")) {
                                    if (bean.getId() == Integer.parseInt(id)) {
                                        receiver_id.append(bean.getName() + "，");
                                    }
                                }
                            }
                            // Drops the trailing full-width comma left by the loop; an empty
                            // builder (no id matched) is left empty.
                            if(receiver_id.length()>0){
                                receiver_id.deleteCharAt(receiver_id.length()-1);
                            }
                            // Stored under "receiver" because initView reads that key to fill the
                            // reviewer label.
                            data.put("receiver",receiver_id.toString());
                            initView(data);
                        }
                }

                if (!TextUtils.isEmpty(tip)) {
                    Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                }
                // Runs on every response path, including the HTTP-error path, so the dialog never
                // stays up after a reply.
                mDialog.hide();
            }
        });

        // Opens SingleSelectActivity with the type names, pre-selecting the type currently shown
        // so the user sees the current choice.
        mLeaveTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mTypeList==null || mTypeList.size()==0){
                    Convert.CustomBottomToast("正在加载受理对象,请稍等...",LeaveApplyActivity.this);
                    return;
                }
                // -1 is passed when no type is shown yet or the shown name matches none, so no
                // item starts selected.
                int selectIndex = -1;
                Intent intent = new Intent(LeaveApplyActivity.this, SingleSelectActivity.class);
                Bundle bundle = new Bundle();
                List<String> strList = new ArrayList<String>();
                for (LeaveAcceptGroupModel.LeaveTypeListBean bean : mTypeList
                     ) {
                    strList.add(bean.getName());
                }
                //从mLeaveTypeTv控件中获取请假类型的名字
                if(!TextUtils.isEmpty(mLeaveTypeTv.getText().toString())){
                    // No break, so if two types share a name, the last one wins.
                    for (int i = 0; i < mTypeList.size(); i++) {
                        if(mLeaveTypeTv.getText().toString().equals(mTypeList.get(i).getName())){
                            selectIndex = i;
                        }
                    }
                }
                bundle.putStringArrayList("list", (ArrayList<String>) strList);
                bundle.putString("title","请选择请假类型");
                bundle.putInt("selectIndex", selectIndex);
                intent.putExtras(bundle);
                // Request code 0; onActivityResult uses the returned index into mTypeList to set
                // the type label.
                startActivityForResult(intent,0);
            }
        });

        // Opens the single-select page with the two half-day labels, using request code 1.
        mStartPartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeaveApplyActivity.this, SingleSelectActivity.class);
                Bundle bundle = new Bundle();
                List<String> strList = new ArrayList<String>();
                for (String string : mDayParts
                ) {
                    strList.add(string);
                }

                bundle.putStringArrayList("list", (ArrayList<String>) strList);
                bundle.putString("title","请选择时段");
                // The current start part is the pre-selected item, so reopening shows the last
                // choice.
                bundle.putInt("selectIndex",mStartPart);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
            }
        });

        // Date picker seeded from mStartDate, so in edit mode it opens on the record's start date.
        mStartTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LeaveApplyActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // Only year, month and day are set, so the calendar keeps whatever time of
                        // day it already had.
                        mStartDate.set(year, monthOfYear, dayOfMonth);
                        mStartDateTv.setText(Convert.calendar2Str(mStartDate,"yyyy-MM-dd"));
                    }
                }, mStartDate.get(Calendar.YEAR), mStartDate.get(Calendar.MONTH),
                        mStartDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Same as the start-part handler, but for the end part with request code 2.
        mEndPartLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LeaveApplyActivity.this, SingleSelectActivity.class);
                Bundle bundle = new Bundle();
                List<String> strList = new ArrayList<String>();
                for (String string : mDayParts
                        ) {
                    strList.add(string);
                }

                bundle.putStringArrayList("list", (ArrayList<String>) strList);
                bundle.putString("title","请选择时段");
                bundle.putInt("selectIndex",mEndPart);
                intent.putExtras(bundle);
                startActivityForResult(intent,2);
            }
        });

        // Date picker for the end date, seeded from mEndDate.
        mEndTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(LeaveApplyActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so monthOfYear can be
                        // passed straight through.
                        mEndDate.set(year, monthOfYear, dayOfMonth);
                        mEndDateTv.setText(Convert.calendar2Str(mEndDate,"yyyy-MM-dd"));
                    }
                }, mEndDate.get(Calendar.YEAR), mEndDate.get(Calendar.MONTH),
                        mEndDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Opens MultiSelectActivity with all reviewer names and marks those already shown in the
        // label.
        mReceiverLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mReceiverList==null||mReceiverList.size()==0){
                    Convert.CustomBottomToast("正在加载受理对象,请稍等...",LeaveApplyActivity.this);
                    return;
                }
                // Cleared first so indexes from an earlier opening do not pile up.
                mReceiverIndexList.clear();
                Intent intent = new Intent(LeaveApplyActivity.this, MultiSelectActivity.class);
                Bundle bundle = new Bundle();
                List<String> strList = new ArrayList<String>();
                //将所有信息以String数组形式存储在strList中
                for (int i = 0; i < mReceiverList.size(); i++) {
                    strList.add(mReceiverList.get(i).getName());
                }

                // The label separates names with full-width commas; split drops the trailing empty
                // piece left by onActivityResult. Example: label "A，B，" with reviewers [A, B, C]
                // yields indexes [0, 1].
                String[] temp_teachers =  mReceiverTv.getText().toString().split("，");
                for (String teacher_name:temp_teachers){
                    for (int i = 0; i < mReceiverList.size(); i++){
                        if(mReceiverList.get(i).getName().equals(teacher_name)){
                            mReceiverIndexList.add(i);
                        }
                    }
                }

                bundle.putStringArrayList("list", (ArrayList<String>) strList);
                bundle.putString("title","请选择审核人");
                // Positions in mReceiverList, which MultiSelectActivity receives in the same order
                // as "list".
                bundle.putIntegerArrayList("selectedList", (ArrayList<Integer>) mReceiverIndexList);
                intent.putExtras(bundle);
                // Request code 3; the reply is an integer list under "value".
                startActivityForResult(intent,3);
            }
        });
    }

    /**
     * Copies the record's fields into the views and state. It is called only after the lists have
     * loaded, so "receiver" is already present in the map. Any key listed here that is missing
     * from the map makes toString throw.
     */
    private void initView(HashMap<String, Object> data) {
        mLeaveReasonEt.setText(data.get("apply_reason").toString());
        // Places the cursor at the end of the prefilled reason.
        mLeaveReasonEt.setSelection(data.get("apply_reason").toString().length());
        mLeaveTypeTv.setText(data.get("exception_name").toString());
        mStartDateTv.setText(data.get("start_date").toString());
        mStartPartTv.setText(data.get("start_day_part").toString());
        mEndDateTv.setText(data.get("end_date").toString());
        mEndPartTv.setText(data.get("end_day_part").toString());
        // Only the exact text "下午" (afternoon) maps to 1; any other value becomes morning (0).
        mStartPart = "下午".equals(data.get("start_day_part")) ? 1 : 0;
        mEndPart = "下午".equals(data.get("end_day_part")) ? 1 : 0;
        mLeaveDaysEt.setText(data.get("total_days").toString());
        mReceiverTv.setText(data.get("receiver").toString());

        // New Calendar objects replace the fields, so the date pickers and the order check at
        // submit time use the record's dates.
        mStartDate = Convert.str2Calendar(data.get("start_date").toString());
        mEndDate = Convert.str2Calendar(data.get("end_date").toString());
    }

    /**
     * Adds the "done" item that onOptionsItemSelected handles as submit.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);

        return true;
    }

    /**
     * On "done", validates, resolves the type key and reviewer ids, then sends one of four
     * requests chosen by edit mode and whether photos were picked. On Up, it navigates to the
     * parent activity. Returns true for both items so the event stops here.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if(item.getItemId() == R.id.done) {
            // 判断输入内容是否正确
            String tip = "";
            // Checks run in order and only the first failure is shown: reason, type, date order,
            // days, reviewers.
            if(TextUtils.isEmpty(mLeaveReasonEt.getText())) {
                tip = "请填写请假原因";
            } else if(TextUtils.isEmpty(mLeaveTypeTv.getText())){
                tip ="请选择请假类型";
            } else if(mStartDate.after(mEndDate)
                    || (Convert.calendar2Str(mStartDate).equals(Convert.calendar2Str(mEndDate)) && mStartPart > mEndPart)){
                // Reached when the start date is after the end date, or when both fall on the same
                // day but the start part is later. Example: same day, start afternoon (1) and end
                // morning (0), 1 > 0, rejected.
                tip = "开始时间不能大于结束时间，请重新选择";
            } else if(TextUtils.isEmpty(mLeaveDaysEt.getText())) {
                tip = "请填写请假天数";
            } else if(mReceiverTv.getText().toString().split("，").length==0){
                tip ="请选择审核人";
            }
            if(!TextUtils.isEmpty(tip)){
                Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
                return true;
            }

            // Values are read into fields only after validation passes; the request callbacks
            // later read these same fields.
            mLeaveReason = mLeaveReasonEt.getText().toString();
            try {
                // The days field may hold a fraction such as "1.5"; text that does not parse stops
                // submission with the days prompt.
                mLeaveDays = Float.parseFloat(mLeaveDaysEt.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请填写请假天数", Toast.LENGTH_SHORT).show();
                return true;
            }
            // Display names back to ids. Example: label "A，B" with A id 3 and B id 7 gives "3,7".
            mReceiver = IdListToString(getIdListByTeacherString(mReceiverTv.getText().toString().split("，")));

            // Empty when no shown name matches a loaded reviewer, e.g. when the lists never
            // loaded.
            if(TextUtils.isEmpty(mReceiver)){
                Convert.ToastUtil("受理对象错误",LeaveApplyActivity.this);
                return true;
            }
            // Shown before the type lookup, so every early return below must hide it again.
            mDialog.show();
            // 将控件中请假类型的显示名字转化为在服务器的名字
            String exception_str = mLeaveTypeTv.getText().toString();
            // The server expects the type's key, not its display name, so the shown name is looked
            // up in mTypeList.
            String exception = "";
            for (LeaveAcceptGroupModel.LeaveTypeListBean bean:mTypeList
                 ) {
                if(bean.getName().equals(exception_str)){
                    exception = bean.getKey();
                }
            }
            // No match leaves the key empty; the dialog is hidden and the method returns without
            // any message.
            if(TextUtils.isEmpty(exception)){
                mDialog.hide();
                return true;
            }
            // exception is reassigned in the loop, so it is not effectively final and cannot be
            // captured by the callbacks; this final copy can.
            final String exceptionKey = exception;
            // 提交请假信息
            if(data == null){
                // New application with at least one picked photo: the image upload variant,
                // sending the paths and the original-image flag.
                if(gridAdapter!=null&&gridAdapter.getItemCount()>0){
                    RemoteApi.postLeaveApplyImages(exception, mStartDate, mEndDate, mStartPart, mEndPart,
                            mLeaveDays, mLeaveReason, mReceiver, gridAdapter.getData(),useOrigin, new OkHttpClientManager.ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    mDialog.hide();
                                    Toast.makeText(LeaveApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(int httpCode, String response) {
                                    String tip = "";
                                    if (httpCode != 200) {
                                        tip = "http code：" + httpCode;
                                        Convert.hanldHttpCode(httpCode,LeaveApplyActivity.this,LeaveApplyActivity.this);
                                    } else {
                                        try{
                                            // This local shadows the activity's data map; only the
                                            // response JSON is read here.
                                            JSONObject data = new JSONObject(response);
                                            // Only status "success" closes the page with
                                            // RESULT_OK; any other status leaves the form open
                                            // with a failure toast so the user can retry.
                                            if(data.getString("status").equals("success")){
                                                setResult(Activity.RESULT_OK);
                                                mDialog.dismiss();
                                                finish();
                                            } else {
                                                tip = "申请失败";
                                            }
                                        } catch (Exception e){
                                            tip = "程序发生错误："+e.getMessage();
                                        }
                                    }
                                    // 提示完成
                                    if (!TextUtils.isEmpty(tip)) {
                                        Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                                    }
                                    mDialog.hide();
                                }
                            });
                    return true;
                }
                // New application without photos; the callback handling matches the image variant
                // above.
                RemoteApi.postLeaveApply(exception, mStartDate, mEndDate, mStartPart, mEndPart,
                        mLeaveDays, mLeaveReason, mReceiver, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                mDialog.hide();
                                Toast.makeText(LeaveApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(int httpCode, String response) {
                                String tip = "";
                                if (httpCode != 200) {
                                    tip = "http code：" + httpCode;
                                    Convert.hanldHttpCode(httpCode,LeaveApplyActivity.this,LeaveApplyActivity.this);
                                } else {
                                    try{
                                        JSONObject data = new JSONObject(response);
                                        if(data.getString("status").equals("success")){
                                            setResult(Activity.RESULT_OK);
                                            mDialog.dismiss();
                                            finish();
                                        } else {
                                            tip = "申请失败";
                                        }
                                    } catch (Exception e){
                                        tip = "程序发生错误："+e.getMessage();
                                    }
                                }
                                // 提示完成
                                if (!TextUtils.isEmpty(tip)) {
                                    Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                                }
                                mDialog.hide();
                            }
                        });
                return true;
            }
            // Edit mode needs the record's id; without it the method returns with the dialog still
            // showing.
            Object id = data.get("id");
            if(id==null){
                return true;
            }
            // Editing with photos: sends the record id plus the image paths.
            if(gridAdapter!=null&&gridAdapter.getItemCount()>0){
                RemoteApi.postChangeLeaveApplyImage(exception, mStartDate, mEndDate, mStartPart, mEndPart,
                        mLeaveDays, mLeaveReason, mReceiver, id.toString(), gridAdapter.getData(),useOrigin, new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                mDialog.hide();
                                Convert.CustomBottomToast("网络异常导致修改失败",LeaveApplyActivity.this);
                                finish();
                            }

                            @Override
                            public void onResponse(int httpCode, String response) {
                                // In the edit callbacks every HTTP error, "failed" status or JSON
                                // error toasts and finishes the page; a status other than
                                // "success" or "failed" neither toasts nor finishes.
                                mDialog.hide();
                                if (httpCode != 200) {
                                    Convert.CustomBottomToast("服务器异常导致修改失败",LeaveApplyActivity.this);
                                    finish();
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        if (jsonObject.getString("status").equals("success")) {
                                            // The server's reviewer names and image list are taken
                                            // from the reply rather than from the local form.
                                            String receiver = jsonObject.getString("receiver_name");
                                            JSONArray jsonArray = jsonObject.getJSONArray("image_list");
                                            Intent data_intent = new Intent();
                                            // Writes the submitted values into the same map
                                            // received as the extra, so the caller gets the record
                                            // back with these keys updated.
                                            data.put("end_date", Convert.calendar2Str(mEndDate));
                                            data.put("start_day_part", Convert.int2StrFordayPart(mStartPart));
                                            data.put("end_day_part",Convert.int2StrFordayPart(mEndPart));
                                            data.put("start_date",Convert.calendar2Str(mStartDate));
                                            data.put("exception",exceptionKey);
                                            data.put("total_days",mLeaveDays);
                                            data.put("status","未审核");
                                            data.put("apply_reason",mLeaveReason);
                                            data.put("receiver_id",mReceiver);
                                            data.put("exception_name",exception_str);
                                            data.put("receiver_name",receiver);
                                            data.put("image_list",jsonArray.toString());
                                            // The map goes back as a Serializable extra under the
                                            // same "data" key the activity read it from.
                                            data_intent.putExtra("data", data);
                                            setResult(Activity.RESULT_OK, data_intent);
                                            finish();
                                        } else if (jsonObject.getString("status").equals("failed")) {
                                            Convert.CustomBottomToast(jsonObject.getString("error"),LeaveApplyActivity.this);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Convert.CustomBottomToast("服务器异常导致修改失败",LeaveApplyActivity.this);
                                        finish();
                                    }
                                }
                            }
                        });
                return true;
            }
            // Editing without photos; the callback updates and returns the map exactly as in the
            // image variant.
            RemoteApi.postChangeLeaveApply(exception, mStartDate, mEndDate, mStartPart, mEndPart,
                    mLeaveDays, mLeaveReason, mReceiver, id.toString(), new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            mDialog.hide();
                            Convert.CustomBottomToast("网络异常导致修改失败",LeaveApplyActivity.this);
                            finish();
                        }

                        @Override
                        public void onResponse(int httpCode, String response) {
                            // Hidden first so that each branch below, all of which may finish,
                            // leaves no dialog showing.
                            mDialog.hide();
                            if (httpCode != 200) {
                                Convert.CustomBottomToast("服务器异常导致修改失败",LeaveApplyActivity.this);
                                finish();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("status").equals("success")) {
                                        String receiver = jsonObject.getString("receiver_name");
                                        JSONArray jsonArray = jsonObject.getJSONArray("image_list");
                                        Intent data_intent = new Intent();
                                        data.put("end_date", Convert.calendar2Str(mEndDate));
                                        data.put("start_day_part", Convert.int2StrFordayPart(mStartPart));
                                        data.put("end_day_part",Convert.int2StrFordayPart(mEndPart));
                                        data.put("start_date",Convert.calendar2Str(mStartDate));
                                        data.put("exception",exceptionKey);
                                        data.put("total_days",mLeaveDays);
                                        data.put("status","未审核");
                                        data.put("apply_reason",mLeaveReason);
                                        data.put("receiver_id",mReceiver);
                                        data.put("exception_name",exception_str);
                                        data.put("receiver_name",receiver);
                                        data.put("image_list",jsonArray.toString());
                                        data_intent.putExtra("data", data);
                                        setResult(Activity.RESULT_OK, data_intent);
                                        finish();
                                    } else if (jsonObject.getString("status").equals("failed")) {
                                        Convert.CustomBottomToast(jsonObject.getString("error"),LeaveApplyActivity.this);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Convert.CustomBottomToast("服务器异常导致修改失败",LeaveApplyActivity.this);
                                    finish();
                                }
                            }
                        }
                    });
            return true;
        }
        else if(item.getItemId() == android.R.id.home) {
            // Dismissed before leaving so the dialog does not outlive the activity.
            mDialog.dismiss();
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // Rebuilds a back stack when this activity runs in a task other than its own;
            // otherwise it returns to an existing parent.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each reviewer name to the id of the first reviewer with that exact name; names with no
     * match are dropped. Example: ["A", "X"] with A id 3 gives [3]. With no loaded reviewers it
     * returns an empty list after a toast.
     */
    private List<Integer> getIdListByTeacherString(String... ids) {
        List<Integer> idList = new ArrayList<>();
        if(mReceiverList == null || mReceiverList.size() == 0) {
            Toast.makeText(this, "mReceiverList is null", Toast.LENGTH_SHORT).show();;
        } else {
            for (String id:ids
                 ) {
                for (int i = 0; i < mReceiverList.size(); i++) {
                    if(mReceiverList.get(i).getName().equals(id)){
                        idList.add(mReceiverList.get(i).getId());
                        // Stops at the first match, so duplicate names resolve to the earliest
                        // reviewer in the list.
                        break;
                    }
                }
            }
        }
        return idList;
    }

    /**
     * Joins ids with commas, with no trailing comma. Example: [3, 7] builds "3,7," and returns
     * "3,7".
     */
    private String IdListToString(List<Integer> idList){
        String id_str = "";
        for (int i : idList) {
            id_str += i + ",";
        }
        // An empty list gives an empty string, which the caller treats as a reviewer error; the
        // substring below needs at least one character.
        if (id_str.isEmpty()) {
            return id_str;
        }
        return id_str.substring(0,id_str.length()-1);
    }

    /**
     * Routes each returned selection by request code: 0–3 come from the selection pages and 10/20
     * from the photo picker and preview. Cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes the returned intent carries extras; every branch reads from data or bundle.
        if (resultCode == Activity.RESULT_OK) {
            // 调用MultiSelectActivity页面后，页面会传回一个字典
            Bundle bundle = data.getExtras();
            // 调用MultiSelectActivity页面后，页面会传回一个label="value"的项目，获取得到的就是所选择项目的数组号
            int selectdIndex = bundle.getInt("value");
            // "value" is read before the switch: it is the chosen index for codes 0–2, while for
            // code 3 it holds an integer list, so getInt returns its default 0 there and that
            // value goes unused.
            switch(requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns the full selection, which replaces the previous one
                    // rather than adding to it.
                    imagePaths = data.getStringArrayListExtra("select_result");
                    useOrigin = data.getBooleanExtra("use_origin", false);
                    setAdapter();
                    break;
                case REQUEST_PREVIEW_CODE:
                    // The preview page returns the paths left after the user's changes there,
                    // replacing the list shown in the grid.
                    imagePaths = data.getStringArrayListExtra("preview_result");
                    setAdapter();
                    break;
                case 0:
                    // Only the name is shown; the key is resolved again from this name at submit
                    // time.
                    mLeaveTypeTv.setText(mTypeList.get(selectdIndex).getName());
                    break;
                case 1:
                    // The index is stored as the part value directly: 0 is morning, 1 is
                    // afternoon.
                    mStartPart = selectdIndex;
                    mStartPartTv.setText(mDayParts[mStartPart]);
                    break;
                case 2:
                    mEndPart = selectdIndex;
                    mEndPartTv.setText(mDayParts[mEndPart]);
                    break;
                case 3:
                    // 得到多选模式中retrunIndixList的数组信息
                    ArrayList<Integer> returnIndexList = bundle.getIntegerArrayList("value");
                    // No list means no change, and the previous reviewers stay shown.
                    if(returnIndexList == null) {
                        return;
                    }
                    // The label is rebuilt from scratch so it shows exactly the returned
                    // selection.
                    mReceiverTv.setText("");
                    for (int i = 0; i<returnIndexList.size(); i++) {
                        for (int j = 0; j<mReceiverList.size(); j++ ) {
                            // Appends the name at each returned index; indexes outside the list
                            // add nothing. Example: [2, 0] over [A, B, C] gives "C，A，".
                            if (j == returnIndexList.get(i)) {
                                String teacher = mReceiverList.get(j).getName();
                                mReceiverTv.append(teacher+"，");
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows each selected image path as a thumbnail in the photo grid; its backing list is
     * imagePaths.
     */
    private class GridAdapter extends BaseQuickAdapter<String,BaseViewHolder>{
        public GridAdapter(int layoutResId, @Nullable List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.imageView);
            // Loads the path with Glide, center-cropped, with the same drawable used as both
            // placeholder and error image.
            Glide.with(LeaveApplyActivity.this)
                    .load(item)
                    .placeholder(R.mipmap.default_error)
                    .error(R.mipmap.default_error)
                    .centerCrop()
                    .crossFade()
                    .into(imageView);
        }
    }

    /**
     * Opens the multi-select photo picker with the camera option, but only when
     * Convert.getPermission returns false for the storage permission with request code 1001.
     */
    @OnClick(R.id.leave_add_photo)
    public void onViewClicked() {
        if (!Convert.getPermission(this, LeaveApplyActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1001)) {
            PhotoPickerIntent intent = new PhotoPickerIntent(LeaveApplyActivity.this);
            intent.setSelectModel(SelectModel.MULTI);
            intent.setShowCarema(true);
            // The current selection and original-image flag are passed in so the picker opens with
            // them already chosen.
            intent.setSelectedPaths((ArrayList<String>) imagePaths);
            intent.setUseOrigin(useOrigin);
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        }
    }

    /**
     * Creates the grid adapter on the first photo result and swaps in the new list on later ones,
     * so the layout manager and click listener are set only once.
     */
    private void setAdapter() {
        if (gridAdapter == null) {
            gridAdapter = new GridAdapter(R.layout.item_photo,imagePaths);
            // Three thumbnails per row.
            leavePhotoRecycler.setLayoutManager(new GridLayoutManager(LeaveApplyActivity.this, 3));
            leavePhotoRecycler.setAdapter(gridAdapter);
            gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the preview page at the tapped position. imagePaths is read when the
                    // tap happens, so it is always the latest selection.
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(LeaveApplyActivity.this);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths((ArrayList<String>) imagePaths);
                    startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                }
            });
        } else {
            // Later results pass the new list object to the existing adapter, which then redraws
            // with it.
            gridAdapter.setNewData(imagePaths);
        }
    }
}
