/*
 * Builds the home screen's tile grid, one grid for admin functions and one for teacher functions,
 * from the permission list passed in the fragment's arguments, and registers the device with JPush
 * under the teacher id and school and app-version tags. onCreateView reads the stored ids, sets up
 * the loading dialog, the retry handler and the JPush callback, then calls initPermission.
 * initPermission turns permission names into admin and teacher tile models and lays out the admin
 * grid; it then hands the teacher models to initTeacherAuths. Each tile's click listener picks the
 * screen to open by matching the tile's displayed text.
 */
package com.telnozo.intellicloudschool.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.activity.AdminAttendenceActivity;
import com.telnozo.intellicloudschool.activity.AdminExtraWorkActivity;
import com.telnozo.intellicloudschool.activity.AdminHomeActivity;
import com.telnozo.intellicloudschool.activity.ClassActiveActivity;
import com.telnozo.intellicloudschool.activity.ClassAlbumActivity;
import com.telnozo.intellicloudschool.activity.ClassListActivity;
import com.telnozo.intellicloudschool.activity.ExtraWrkApplyLsActivity;
import com.telnozo.intellicloudschool.activity.HomeSchoolFilterActivity;
import com.telnozo.intellicloudschool.activity.LeaveActivity;
import com.telnozo.intellicloudschool.activity.LeaveIndexActivity;
import com.telnozo.intellicloudschool.activity.OnlineAQActivity;
import com.telnozo.intellicloudschool.activity.RepairActivity;
import com.telnozo.intellicloudschool.activity.RepairAdminActivity;
import com.telnozo.intellicloudschool.activity.SalaryActivity;
import com.telnozo.intellicloudschool.activity.ScheduleActivity;
import com.telnozo.intellicloudschool.activity.ScheduleExchangeActivity;
import com.telnozo.intellicloudschool.activity.ScheduleExchangeAdminActivity;
import com.telnozo.intellicloudschool.activity.ScheduleTakeActivity;
import com.telnozo.intellicloudschool.activity.SchoolNotice_Activity;
import com.telnozo.intellicloudschool.activity.SuggestActivity;
import com.telnozo.intellicloudschool.activity.TaskManagerActivity;
import com.telnozo.intellicloudschool.activity.TeacherAttenListActivity;
import com.telnozo.intellicloudschool.activity.TeacherHomeActivity;
import com.telnozo.intellicloudschool.activity.TeacherNoticeActivity;
import com.telnozo.intellicloudschool.activity.TeacherTaskActivity;
import com.telnozo.intellicloudschool.activity.TeachingResourcesActivity;
import com.telnozo.intellicloudschool.model.ActiveListModel;
import com.telnozo.intellicloudschool.model.AdminAuthModel;
import com.telnozo.intellicloudschool.model.TeacherAuthModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.ExampleUtil;
import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexFragment extends Fragment {

    private final static String TAG = "IndexFragment";


    private TextView mTvActive;
    private ImageView mIvAdminIcon;

    /**
     * Teacher id read with an empty-string default when the view is created; the JPush alias in
     * initPermission is read separately with a "-1" default.
     */
    private String mTeacherId;
    /**
     * Permission names from the "permission" argument; initPermission compares them against
     * admAuths and checks teacher conditions with contains().
     */
    private ArrayList<String> mList;
    private Context appContext;
    private LoadingDialog mDialog;
    /**
     * School id read with an empty default; compared with SYYEY to hide the class activity and
     * class album tiles.
     */
    private String mSchoolId;
    private int level;

    /**
     * Receives JPush's result for the alias and tags call and, on code 6002, schedules a retry
     * through mHandler.
     */
    private TagAliasCallback mAliasCallback;

    /**
     * Width in pixels of one grid cell, a quarter of the screen width, so each row holds four
     * tiles.
     */
    private int mTabRowWidth;

    /**
     * Permission names as they arrive in mList, not display labels; initPermission maps each index
     * to its own label and icon. "通知公告" appears at indexes 0 and 6, so that one permission yields
     * two tiles, "校内通知" and "家校沟通".
     */
    private String[] admAuths = {"通知公告", "教师考勤管理",
            "报修管理", "调课", "代课管理", "任务管理", "通知公告", "会议考勤", "加班管理", "进出校管理"};
    /**
     * Teacher tile labels, indexed in step with teacherAuthResId; the labels must stay identical
     * to the case strings in OnTeacherClickListener, since clicks are dispatched by text.
     */
    private String[] teacherAuths = {"校内通知","请假", "报修",  "调课","代课", "我的任务", "家校沟通",
            "教学资料","我的课表", "班级活动", "在线答疑","会议考勤", "加班", "班级相册", "工资查询",
            "云校园网页", "意见反馈", "进出校管理"};
    /**
     * Icons for teacherAuths, same order and same length of 18; the switch in initPermission reads
     * both arrays with the same index.
     */
    private int[] teacherAuthResId = {R.drawable.ic_xiaoneitz, R.drawable.ic_qingjia, R.drawable.ic_baoxiu,  R.drawable.ic_tiaoke,
            R.drawable.zw_schedule_take_icon, R.drawable.ic_renwu, R.drawable.ic_jiaxiaogt, R.drawable.ic_jiaoxuezl,
            R.drawable.ic_kebiao, R.drawable.ic_active, R.drawable.ic_dayi, R.drawable.ic_hykq,
            R.drawable.ic_jbsq, R.drawable.ic_bjxc, R.drawable.ic_gongzi, R.drawable.ic_web_enter,
            R.drawable.ic_suggest, R.drawable.ic_home_school};

    /**
     * Grid that receives admin tiles; made visible only when at least one admin permission
     * matched.
     */
    private TableLayout adminAuthTab;
    private TableLayout mTeacherAuthTab;
    /**
     * Bound to the looper of the thread that creates it in onCreateView; it replays a delayed
     * JPush alias and tags call after a timeout.
     */
    private Handler mHandler;

    private List<String> teacherAuthList;

    /**
     * School id for which the class activity and class album tiles are withheld, even when the
     * teacher has the class permission.
     */
    private static final String SYYEY = "38";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here but never filled; initPermission uses a local list of the same name for the
        // tile models.
        teacherAuthList = new ArrayList<>();
    }

    /**
     * Reads preferences and arguments, builds the dialog, handler and JPush callback, then builds
     * both grids; mAliasCallback must be assigned before initPermission runs because
     * initPermission passes it to JPush.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_index, container, false);
        // The same "UserPrefsFile" preferences are read again in initPermission, with different
        // defaults.
        SharedPreferences preferences = getActivity().getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);


        mSchoolId = preferences.getString("school_id", "");
        adminAuthTab = (TableLayout) view.findViewById(R.id.tb_admin_auth);
        mTeacherAuthTab = (TableLayout) view.findViewById(R.id.tb_teacher_auth);
        mIvAdminIcon = (ImageView) view.findViewById(R.id.im_admin_icon);
        appContext = getActivity();

        mTeacherId = preferences.getString("teacher_id", "");
        mDialog = new LoadingDialog(appContext, "请稍等...");
        mDialog.setCancelable(false);

        // Requires arguments holding a "permission" string list; initPermission calls size() and
        // contains() on it without a null check.
        mList = getArguments().getStringArrayList("permission");

        // For example, a 1080-pixel-wide screen gives 270-pixel cells.
        mTabRowWidth = this.getActivity().getResources().getDisplayMetrics().widthPixels / 4;


        // A retry message built in mAliasCallback uses the default what value of 0, so it lands in
        // the only case handled here.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        String alias = msg.getData().getString("alias");
                        // The alias comes from the message bundle and the tag set from msg.obj,
                        // both filled by mAliasCallback before sending.
                        JPushInterface.setAliasAndTags(appContext, alias, (Set<String>) msg.obj, mAliasCallback);
                        break;
                }
            }
        };
        // Result codes: 0 means success, 6002 means timeout and triggers a retry if the device is
        // online; any other code is only reported.
        mAliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int i, String alias, Set<String> tags) {
                String logs;
                switch (i) {
                    case 0:
                        logs = "Set tag and alias success";
                        break;
                    // Retries only on this code; if the device is offline the log text is replaced
                    // and nothing is rescheduled.
                    case 6002:
                        logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                        // retry after a minute when the network is available
                        if (ExampleUtil.isConnected(appContext)) {
                            // The alias goes into the bundle and the tag set into obj because
                            // mHandler's case 0 reads them from exactly those places.
                            Message msg = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putString("alias", alias);
                            msg.obj = tags;
                            msg.setData(bundle);
                            // 1000 * 60 milliseconds gives the one-minute delay stated in the log
                            // text.
                            mHandler.sendMessageDelayed(msg, 1000 * 60);
                        } else {
                            logs = "No network";
                        }
                        break;
                    default:
                        logs = "Failed with errorCode = " + i;
                }
                // Every outcome, success included, is shown to the user as a toast.
                ExampleUtil.showToast(logs, appContext);
            }
        };

        initPermission(mList);

        return view;
    }
    /**
     * Hands the URL to any app that handles ACTION_VIEW; used by the "云校园网页" tile.
     */
    private void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    private static final int REQUEST_QR_CODE = 1;



    //初始化权限
    private void initPermission(ArrayList<String> mList) {

        // Registers the push alias and tags, builds admin tile models from permissions that match
        // admAuths, builds teacher tile models from permission conditions, lays out the admin
        // grid, and finally lays out the teacher grid.
        SharedPreferences sharedPreferences = appContext.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE);
        String teacherId = sharedPreferences.getString("teacher_id", "-1");
        String schoolId = sharedPreferences.getString("school_id","-1");


        // Without a stored school id, the method toasts and returns before any tiles are built, so
        // both grids stay empty.
        if (schoolId.equals("-1")) {
            Convert.ToastUtil("tag failed", appContext);
            return;
        }
        // For example, school "12" and version 5 give the tags "school_id_12" and
        // "version_code_5", with the teacher id as alias.
        String versionCode = String.valueOf(Convert.getVersion(appContext));
        Set<String> tags = new HashSet<String>();
        tags.add("school_id_" + schoolId);
        tags.add("version_code_" + versionCode);
        // The result arrives in mAliasCallback; a timeout there leads to a delayed retry through
        // mHandler.
        JPushInterface.setAliasAndTags(appContext, teacherId, tags, mAliasCallback);
        List<AdminAuthModel> adminAuthList = new ArrayList<AdminAuthModel>();
        List<TeacherAuthModel> teacherAuthList = new ArrayList<TeacherAuthModel>();



        // With an empty permission list, no admin tiles are built and the admin grid stays hidden.
        if (mList.size() > 0) {

            // The outer loop runs over admAuths, so admin tiles follow admAuths order, whatever
            // order mList has.
            for (int i = 0; i < admAuths.length; i++) {

                for (int j = 0; j < mList.size(); j++) {

                    // The switch maps the matched admAuths index to the label and icon actually
                    // shown, so permission text and tile text differ, for example index 1 becomes
                    // "请假审批".
                    if (admAuths[i].equals(mList.get(j))) {

                        AdminAuthModel adminAuthModel = new AdminAuthModel();
                        switch (i) {
                            // Index 0 and index 6 hold the same permission name and give different
                            // tiles.
                            case 0:
                                adminAuthModel.setAuthName("校内通知");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_xiaoneitz_admin);
                                break;

                            case 1:
                                adminAuthModel.setAuthName("请假审批");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_qingjiasp_admin);
                                break;

                            case 2:
                                adminAuthModel.setAuthName("报修处理");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_baoxiucl_admin);
                                break;
                            case 3:
                                adminAuthModel.setAuthName("调课审批");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_tiaokesp_admin);
                                break;
                            case 4:
                                adminAuthModel.setAuthName("代课管理");
                                adminAuthModel.setAuthIconRes(R.drawable.zw_schedule_take_icon);
                                break;
                            case 5:
                                adminAuthModel.setAuthName("任务管理");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_renwugl_admin);
                                break;
                            case 6:
                                adminAuthModel.setAuthName("家校沟通");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_jiaxiaogt_admin);
                                break;
                            case 7:
                                adminAuthModel.setAuthName("会议考勤");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_hykq);
                                break;
                            case 8:
                                adminAuthModel.setAuthName("加班管理");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_jbgl);
                                break;
                            case 9:
                                adminAuthModel.setAuthName("进出校管理");
                                adminAuthModel.setAuthIconRes(R.drawable.ic_home_school);
                                break;

                        }
                        // Each label set here must equal a case in OnAdminClickListener, or the
                        // tile will do nothing when tapped.
                        adminAuthList.add(adminAuthModel);
                        // Stops at the first matching permission, so a duplicate name in mList
                        // still yields one tile per admAuths entry.
                        break;
                    }

                }
            }
        }

        // Builds one model per teacherAuths index; a model whose condition fails is left without a
        // name or icon.
        for (int i = 0; i < teacherAuths.length; i++) {
            TeacherAuthModel teacherAuthModel = new TeacherAuthModel();
            // Indexes 3, 4, 8 and 10 need "我的课程"; 6 needs "我的课程" or "我的班级"; 9 and 13 need "我的班级"
            // and a school other than SYYEY; every other index is always set.
            switch (i) {
                case 0:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 1:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 2:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 3:
                    if (mList.contains("我的课程")) {
                        teacherAuthModel.setAuthName(teacherAuths[i]);
                        teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    }
                    break;
                case 4:
                    if (mList.contains("我的课程")) {
                        teacherAuthModel.setAuthName(teacherAuths[i]);
                        teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    }
                    break;

                case 5:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 6:
                    if (mList.contains("我的课程") || mList.contains("我的班级")) {
                        teacherAuthModel.setAuthName(teacherAuths[i]);
                        teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    }
                    break;
                case 7:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 8:
                    if (mList.contains("我的课程")) {
                        teacherAuthModel.setAuthName(teacherAuths[i]);
                        teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    }
                    break;
                case 9:
                    // Class activity needs the class permission and is withheld for the SYYEY
                    // school.
                    if (mList.contains("我的班级") && !SYYEY.equals(mSchoolId)) {
                        teacherAuthModel.setAuthName(teacherAuths[i]);
                        teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    }
                    break;
                case 10:
                    if (mList.contains("我的课程")) {
                        teacherAuthModel.setAuthName(teacherAuths[i]);
                        teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    }
                    break;
                case 11:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                // Index 12 is always set; when the check below passes for i = 12, it rewrites the
                // same label and icon.
                case 12:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                case 13:
                    if (mList.contains("我的班级") && !SYYEY.equals(mSchoolId)) {
                        teacherAuthModel.setAuthName(teacherAuths[i]);
                        teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    }
                    break;
                case 14:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 15:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 16:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
                case 17:
                    teacherAuthModel.setAuthName(teacherAuths[i]);
                    teacherAuthModel.setAuthIconRes(teacherAuthResId[i]);
                    break;
            }

            // Whether a model is kept depends on the text returned by TeacherAuthModel.toString().
            if (!TextUtils.isEmpty(teacherAuthModel.toString())) {
                teacherAuthList.add(teacherAuthModel);
            }

        }
        // Admin grid is built here; the teacher grid is built by initTeacherAuths with the same
        // layout steps.
        if (adminAuthList.size() > 0) {
            TableRow tableRow = null;
            int totalAuth = 0;
            for (int i = 0; i < adminAuthList.size(); i++) {
                AdminAuthModel adminAuthModel = adminAuthList.get(i);
                // A new row starts at tiles 0, 4, 8 and so on; for example, 10 tiles give rows of
                // 4, 4 and 2.
                if (totalAuth % 4 == 0) {
                    tableRow = new TableRow(getActivity());
                    adminAuthTab.addView(tableRow);
                }
                totalAuth++;
                TextView tvAuth = new TextView(getActivity());
                // A fixed width of a quarter of the screen and a weight of 0 keep four equal cells
                // per row.
                tvAuth.setLayoutParams(new TableRow.LayoutParams(mTabRowWidth, TableRow.LayoutParams.WRAP_CONTENT, 0));
                tvAuth.setText(adminAuthModel.getAuthName());
                // The icon is drawn above the label.
                tvAuth.setCompoundDrawablesWithIntrinsicBounds(0, adminAuthModel.getAuthIconRes(), 0, 0);
                // API 21 and later use the theme-aware getDrawable; older versions use the
                // single-argument form and setBackgroundDrawable.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                    tvAuth.setBackground(getResources().getDrawable(R.drawable.menu_selector,null));
                } else {
                    tvAuth.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_selector));
                }
                tvAuth.setGravity(Gravity.CENTER);
                tvAuth.setOnClickListener(new OnAdminClickListener());
                tvAuth.setPadding(10, 10, 10, 10);
                if (tableRow != null) {
                    tableRow.addView(tvAuth);
                }
            }
            // The admin icon and grid are shown only when at least one admin tile exists.
            mIvAdminIcon.setVisibility(View.VISIBLE);
            adminAuthTab.setVisibility(View.VISIBLE);
        }

        // Runs even when no admin tiles exist, so teachers without admin permissions still get
        // their grid.
        initTeacherAuths(teacherAuthList);
    }

    /**
     * Opens the admin screen for a tile by switching on its displayed text, so these cases must
     * match the labels set in initPermission.
     */
    class OnAdminClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Safe to cast because every admin tile is a TextView created in initPermission.
            TextView tv = (TextView) v;

            switch (tv.getText().toString()) {
                case "校内通知":

                    Intent intent1 = new Intent();
                    intent1.setClass(IndexFragment.this.getActivity(), SchoolNotice_Activity.class);
                    IndexFragment.this.getActivity().startActivity(intent1);


                    break;
                case "报修处理":
                    Intent intent2 = new Intent();
                    intent2.setClass(IndexFragment.this.getActivity(), RepairAdminActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent2);
                    break;
                case "调课审批":
                    Intent intent3 = new Intent();
                    intent3.setClass(IndexFragment.this.getActivity(), ScheduleExchangeAdminActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent3);
                    break;
                case "代课管理":
                    Intent intent9 = new Intent();
                    intent9.setClass(IndexFragment.this.getActivity(), ScheduleTakeActivity.class);
                    // The same screen opens from the teacher "代课" tile without this flag.
                    intent9.putExtra("admin", true);
                    IndexFragment.this.getActivity().startActivity(intent9);
                    break;
                case "任务管理":
                    Intent intent4 = new Intent();
                    intent4.setClass(IndexFragment.this.getActivity(), TaskManagerActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent4);
                    break;
                case "会议考勤":
                    Intent intent6 = new Intent();
                    intent6.setClass(IndexFragment.this.getActivity(), AdminAttendenceActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent6);
                    break;
                case "加班管理":
                    Intent intent7 = new Intent();
                    intent7.setClass(IndexFragment.this.getActivity(), AdminExtraWorkActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent7);
                    break;
                case "请假审批":
                    Intent intent8 = new Intent();
                    // Uses the stored activity context for the intent but the current activity to
                    // start it.
                    intent8.setClass(IndexFragment.this.appContext, LeaveIndexActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent8);
                    break;
                case "家校沟通":
                    Intent intent0 = new Intent();
                    intent0.setClass(IndexFragment.this.getActivity(), AdminHomeActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent0);
                    break;
                case "进出校管理":
                    Intent intentHomeSchool = new Intent(IndexFragment.this.getActivity(), HomeSchoolFilterActivity.class);
                    // The teacher "进出校管理" tile opens the same screen without this extra.
                    intentHomeSchool.putExtra("is_Admin", true);
                    IndexFragment.this.getActivity().startActivity(intentHomeSchool);
                    break;
            }

        }
    }

    /**
     * Overridden with an empty body, so results returned to this fragment are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Opens the teacher screen for a tile by its displayed text, so these cases must match
     * teacherAuths entries.
     */
    class OnTeacherClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            switch (tv.getText().toString()) {
                case "校内通知":
                    Intent intent = new Intent();
                    intent.setClass(IndexFragment.this.getActivity(), TeacherNoticeActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent);
                    break;
                case "请假":
                    Intent intent1 = new Intent();
                    intent1.setClass(IndexFragment.this.appContext, LeaveActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent1);
                    break;
                case "报修":
                    Intent intent2 = new Intent();
                    intent2.setClass(IndexFragment.this.appContext, RepairActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent2);
                    break;
                case "调课":
                    Intent intent3 = new Intent();
                    intent3.setClass(IndexFragment.this.appContext, ScheduleExchangeActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent3);
                    break;
                case "代课":
                    Intent intent4 = new Intent();
                    intent4.setClass(IndexFragment.this.appContext, ScheduleTakeActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent4);
                    break;
                case "我的任务":
                    startActivity(new Intent(appContext, TeacherTaskActivity.class));
                    break;
                case "家校沟通":
                    Intent intent9 = new Intent();
                    intent9.setClass(IndexFragment.this.appContext, TeacherHomeActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent9);
                    break;
                case "教学资料":
                    startActivity(new Intent(appContext, TeachingResourcesActivity.class));
                    break;
                case "我的课表":
                    Intent intent0 = new Intent();
                    intent0.setClass(IndexFragment.this.appContext, ScheduleActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent0);
                    break;
                case "班级活动":
                    // The dialog stays up until the class list request answers; both callbacks
                    // hide it.
                    mDialog.show();
                    RemoteApi.getClassList(new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // onDestroy sets mDialog to null, so a response that arrives after the
                            // fragment is destroyed is dropped here.
                            if (mDialog == null) {
                                return;
                            }
                            Convert.ToastUtil("网络错误", appContext);
                            mDialog.hide();
                        }

                        @Override
                        public void onResponse(int code, String response) {
                            if (mDialog == null) {
                                return;
                            }
                            mDialog.hide();
                            if (code == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A response is expected to hold "class_num" and "class_list".
                                    int classNum = jsonObject.getInt("class_num");
                                    // a single class opens directly, otherwise let the user pick one
                                    if (classNum <= 1) {
                                        JSONArray mJsonArray = jsonObject.getJSONArray("class_list");
                                        // With class_num 0 and an empty "class_list", get(0)
                                        // throws JSONException and the catch below shows the
                                        // parse-failure toast.
                                        String classId = ((JSONObject) mJsonArray.get(0)).getString("id");
                                        Intent intent = new Intent(appContext, ClassActiveActivity.class);
                                        intent.putExtra("class_id", classId);
                                        mDialog.dismiss();
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(appContext, ClassListActivity.class);
                                        // The whole response is parsed again with fastjson so the
                                        // list can be passed as an extra; "from" tells
                                        // ClassListActivity which screen to open next.
                                        ActiveListModel mClassListModel = JSON.parseObject(response, ActiveListModel.class);
                                        intent.putExtra("class_list", mClassListModel.getClass_list());
                                        intent.putExtra("from", "class_active");
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    mDialog.hide();
                                    e.printStackTrace();
                                    Convert.ToastUtil("数据解析失败", appContext);
                                }
                            } else {
                                // Non-200 codes are passed to Convert.hanldHttpCode with the
                                // current activity.
                                Convert.hanldHttpCode(code, getActivity(), getActivity());
                            }
                        }
                    });
                    break;
                case "在线答疑":
                    Intent intent5 = new Intent();
                    intent5.setClass(IndexFragment.this.appContext, OnlineAQActivity.class);
                    IndexFragment.this.getActivity().startActivity(intent5);
                    break;
                case "会议考勤":
                    // Prepares the ZXing library's display settings before the attendance list
                    // opens.
                    ZXingLibrary.initDisplayOpinion(appContext);
                    Intent intent6 = new Intent(appContext,TeacherAttenListActivity.class);
                    startActivity(intent6);
                    break;
                case "加班":
                    Intent intent7 = new Intent(appContext,ExtraWrkApplyLsActivity.class);
                    startActivity(intent7);
                    break;
                case "班级相册":
                    mDialog.show();
                    // Same flow as the class activity tile: one class opens its album directly,
                    // several go through ClassListActivity with "from" set to "class_album".
                    RemoteApi.getClassList(new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (mDialog == null) {
                                return;
                            }
                            Convert.CustomToast("网络错误", appContext);
                            mDialog.hide();
                        }

                        @Override
                        public void onResponse(int code, String response) {
                            if (mDialog == null) {
                                return;
                            }
                            mDialog.hide();
                            if (code == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int classNum = jsonObject.getInt("class_num");
                                    if (classNum <= 1) {
                                        JSONArray mJsonArray = jsonObject.getJSONArray("class_list");
                                        String classId = ((JSONObject) mJsonArray.get(0)).getString("id");
                                        Intent intent = new Intent(appContext, ClassAlbumActivity.class);
                                        intent.putExtra("class_id", classId);
                                        mDialog.dismiss();
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(appContext, ClassListActivity.class);
                                        ActiveListModel mClassListModel = JSON.parseObject(response, ActiveListModel.class);
                                        intent.putExtra("class_list", mClassListModel.getClass_list());
                                        intent.putExtra("from", "class_album");
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    mDialog.hide();
                                    e.printStackTrace();
                                    Convert.ToastUtil("数据解析失败", appContext);
                                }
                            } else {
                                Convert.hanldHttpCode(code, getActivity(), getActivity());
                            }
                        }
                    });
                    break;
                case "工资查询":
                    startActivity(new Intent(appContext, SalaryActivity.class));
                    break;
                case "云校园网页":
                    // The stored school abbreviation is appended to the portal address; with an
                    // empty default the bare address is opened.
                    String schoolAbbrev = (String) SharePreferenceUtil.get(getActivity(), "school_abbrev", "");
                    openBrowser("http://campus-portal.example/"+schoolAbbrev);
                    break;
                case "意见反馈":
                    startActivity(new Intent(getActivity(), SuggestActivity.class));
                    break;
                case "进出校管理":
                    startActivity(new Intent(getActivity(), HomeSchoolFilterActivity.class));
                    break;
            }
        }
    }

    /**
     * Lays out teacher tiles four per row in list order, each cell a quarter of the screen wide,
     * with a listener that dispatches by label.
     */
    private void initTeacherAuths(List<TeacherAuthModel> authModels) {
        TableRow tableRow = null;
        int totalAuth = 0;
        for (TeacherAuthModel model :
                authModels) {
            // Rows start at tiles 0, 4, 8 and so on, so 18 tiles give four full rows and a row of
            // 2.
            if (totalAuth % 4 == 0) {
                tableRow = new TableRow(getActivity());
                mTeacherAuthTab.addView(tableRow);
            }
            totalAuth++;
            TextView tvAuth = new TextView(getActivity());
            // Same fixed width and zero weight as the admin grid, so both grids line up.
            tvAuth.setLayoutParams(new TableRow.LayoutParams(mTabRowWidth, TableRow.LayoutParams.WRAP_CONTENT, 0));
            tvAuth.setText(model.getAuthName());
            tvAuth.setCompoundDrawablesWithIntrinsicBounds(0, model.getAuthIconRes(), 0, 0);
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                tvAuth.setBackground(getResources().getDrawable(R.drawable.menu_selector,null));
            } else {
                tvAuth.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_selector));
            }
            tvAuth.setGravity(Gravity.CENTER);
            // Every tile gets a new listener instance; the listener keeps no state.
            tvAuth.setOnClickListener(new OnTeacherClickListener());
            tvAuth.setPadding(10, 10, 10, 10);
            if (tableRow != null) {
                tableRow.addView(tvAuth);
            }
        }
    }

    /**
     * Dismisses the dialog so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            // Setting the field to null is what makes pending class list callbacks return early.
            mDialog = null;
        }
    }

}
