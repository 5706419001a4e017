/*
 * Shows a paged list of conferences for the logged-in teacher, where a conference can carry
 * second-level rows for starting sign-in or applying for a retroactive sign-in. Pages come from
 * RemoteApi into handleResult, which turns each conference into an expandable item; onRefresh then
 * picks the error or empty view from the shared flags mNetErr and mNoData. mCurrPageIndex is
 * post-incremented whenever a load starts and decremented when it fails, so it always names the
 * next page to request. Tapping a sign-in row gets camera permissions and opens the QR scanner,
 * and onActivityResult either starts the attendance result screen or marks a conference's apply
 * row as pending.
 */
package com.telnozo.intellicloudschool.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.TeacherAttenListAdapter;
import com.telnozo.intellicloudschool.model.LvSencondModel;
import com.telnozo.intellicloudschool.model.TeacherAttenListModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TeacherAttenListActivity extends BaseForLoginStateActivity implements
        BaseQuickAdapter.RequestLoadMoreListener{
    /**
     * Request codes: CAMERA_REQUEST_CODE is matched in onRequestPermissionsResult, while
     * REQUEST_QR_CODE and REQUEST_RETROACTIVE route the branches of onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 1001;
    private static final int REQUEST_QR_CODE = 1;
    private static final int REQUEST_RETROACTIVE = 2;
    /**
     * Used as LvSencondModel ids to choose what a second-level row does; APPLY_TYPE (2) is also
     * compared with the adapter view type to recognise a second-level row in the click listener.
     */
    private static final int SIGN_IN_TYPE = 1;
    private static final int APPLY_TYPE = 2;
    private RecyclerView mRv;
    private List<MultiItemEntity> mData;
    private TeacherAttenListAdapter mAdapter;
    private View errorView;
    private View notDataView;
    /**
     * Set when the first page fails and cleared on any successful response; mNoData is set only
     * when page 1 comes back empty and is never reset here.
     */
    private boolean mNetErr;
    private boolean mNoData;
    /**
     * Starts at 1, so the first loadData(mCurrPageIndex++) requests page 1 and leaves the index at
     * 2.
     */
    private int mCurrPageIndex = 1;        //request page
    private int mPageSize = 10;
    /**
     * Total page count from the last response; onLoadMoreRequested stops loading once
     * mCurrPageIndex exceeds it.
     */
    private int mPageNum;
    private String mTeacherId;
    private LoadingDialog mLoading;
    private AlertDialog hintDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_atten_list);
        initView();
        initData();
    }

    private void initView() {
        mRv = findViewById(R.id.rv_list);
        mLoading = new LoadingDialog(this, "加载中...");

        // Inflated against the list's parent but not attached, so the adapter can install either
        // one as its empty view later.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRv.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRv.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view: onRefresh has already reset the index to 1 in that
                // case, so this requests page 1 again and leaves the index at 2.
                loadData(mCurrPageIndex++);
            }
        });
    }

    private void initData() {
        // teacher_id falls back to an empty string; it is only forwarded to
        // AttendenceResultActivity after a successful scan.
        SharedPreferences pref = this.getSharedPreferences("UserPrefsFile", MODE_PRIVATE);
        mTeacherId = pref.getString("teacher_id", "");
        mData = new ArrayList<>();
        mAdapter = new TeacherAttenListAdapter(mData);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows whose view type equals APPLY_TYPE are cast to LvSencondModel; taps on
                // conference rows do nothing.
                if (adapter.getItemViewType(position) == APPLY_TYPE) {
                    LvSencondModel secondLvM = (LvSencondModel) adapter.getItem(position);
                    switch (secondLvM.getId()) {
                        case SIGN_IN_TYPE: {
                            // A true result means a permission request went out and the scanner
                            // will be started from onRequestPermissionsResult; false means the
                            // scanner can open at once.
                            if (Convert.getPermissions(TeacherAttenListActivity.this, TeacherAttenListActivity.this, CAMERA_REQUEST_CODE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE)) {
                                //permissions are requested, the scan starts in onRequestPermissionsResult
                            } else {
                                Intent intent = new Intent(TeacherAttenListActivity.this, CustomQrActivity.class);
                                startActivityForResult(intent, REQUEST_QR_CODE);
                            }
                            break;
                        }
                        case APPLY_TYPE: {
                            // The apply status copied from the server decides the outcome: "未审核"
                            // (awaiting review) shows a wait hint, "审核未通过" (rejected) shows a
                            // warning, and any other status opens the application screen with the
                            // conference id.
                            if("未审核".equals(secondLvM.getApply_status())){
                                hintDialog = Convert.createHintDialog(TeacherAttenListActivity.this,"提示","您已申请补签，请等待管理员审核");
                            }else if ("审核未通过".equals(secondLvM.getApply_status())){
                                hintDialog = Convert.createHintDialog(TeacherAttenListActivity.this,"警告","您的审核未通过，不可再次申请补签");
                            }else{
                                Intent retroactive = new Intent(TeacherAttenListActivity.this, ApplyRetroactiveActivity.class);
                                retroactive.putExtra("conference_id", secondLvM.getConferenceId());
                                startActivityForResult(retroactive, REQUEST_RETROACTIVE);
                            }
                            break;
                        }
                    }
                }
            }
        });
        // First load requests page 1 and advances the index to 2.
        loadData(mCurrPageIndex++);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Either a single granted result or two granted results open the scanner; any denial,
            // or any other result count, only shows the missing-permission toast.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(TeacherAttenListActivity.this, CustomQrActivity.class);
                startActivityForResult(intent, REQUEST_QR_CODE);
            } else if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(TeacherAttenListActivity.this, CustomQrActivity.class);
                startActivityForResult(intent, REQUEST_QR_CODE);
            } else {
                Convert.CustomToast("缺少扫描所需权限", TeacherAttenListActivity.this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_QR_CODE: {
                    if (data == null) {
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // result_type 1 carries the decoded string, which is sent on together with the
                    // device IMEI and teacher id; 2 means decoding failed; any other value does
                    // nothing.
                    if (bundle.getInt("result_type") == 1) {
                        String result = bundle.getString("result_string");
                        String imei = Convert.getIMEI(this);
                        Intent intent = new Intent(TeacherAttenListActivity.this, AttendenceResultActivity.class);
                        intent.putExtra("imei", imei);
                        intent.putExtra("teacher_id", mTeacherId);
                        intent.putExtra("url_result", result);
                        startActivity(intent);
                    } else if (bundle.getInt("result_type") == 2) {
                        Convert.CustomToast("二维码解析失败", TeacherAttenListActivity.this);
                    }
                    break;
                }
                case REQUEST_RETROACTIVE: {
                    if (data == null) {
                        return;
                    }
                    // -1 means no conference id came back, so the list is rebuilt from scratch:
                    // index reset to 1, data cleared, and loadData(1) leaves the index at 2.
                    int conferenceId = data.getIntExtra("conference_id", -1);
                    if (conferenceId == -1) {
                        mCurrPageIndex = 1;
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        loadData(mCurrPageIndex++);
                    } else {
                        // This local list shadows the field and holds the adapter's current items,
                        // which are updated in place.
                        List<MultiItemEntity> mData = mAdapter.getData();
                        for (int i = 0; i < mData.size(); i++) {
                            MultiItemEntity multiItemEntity = mData.get(i);
                            // Item type 1 marks a conference row; the apply row is its last
                            // sub-item, because handleResult adds sign-in first.
                            if (multiItemEntity.getItemType() == 1) {
                                TeacherAttenListModel.ConferenceListBean conferenceListBean = (TeacherAttenListModel.ConferenceListBean) multiItemEntity;
                                if (conferenceListBean.getConference_id() == conferenceId) {
                                    conferenceListBean.getSubItem(conferenceListBean.getSubItems().size() - 1).setApply_status("未审核");
                                }
                            }
                        }

                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * loading data
     * @param pageIndex current request page index
     */

    private void loadData(final int pageIndex) {
        // The blocking loading dialog appears only for page 1; later pages rely on the adapter's
        // load-more footer.
        if (pageIndex == 1 && mLoading != null) {
            mLoading.show();
        }
        RemoteApi.getTeacherAttenList(pageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (mLoading != null) {
                    mLoading.hide();
                }
                // Page 1 failure sets mNetErr so onRefresh can show the error view; later pages
                // only mark the load-more as failed.
                if (pageIndex != 1) {
                    mAdapter.loadMoreFail();
                } else {
                    mNetErr = true;
                }
                //request error ,page index--
                mCurrPageIndex--;
                onRefresh();
            }

            @Override
            public void onResponse(int code, String s) {
                // handleResult runs before onRefresh so the flags it sets are already in place
                // when onRefresh reads them.
                handleResult(pageIndex, code, s);
                if (mLoading != null) {
                    mLoading.hide();
                }
                onRefresh();
            }
        });
    }

    private void handleResult(int pageIndex, int code, String s) {
        // Non-200 codes follow the same path as onError: flag or loadMoreFail, roll the page index
        // back, then let Convert.hanldHttpCode react to the code.
        if (code != 200) {
            if (pageIndex == 1) {
                mNetErr = true;
            } else {
                mAdapter.loadMoreFail();
            }
            mCurrPageIndex--;
            Convert.hanldHttpCode(code, TeacherAttenListActivity.this, TeacherAttenListActivity.this);
        } else {
            mNetErr = false;
            TeacherAttenListModel teacherAttenListModel = JSON.parseObject(s, TeacherAttenListModel.class);
            // page_num is refreshed from every response, so the load-more limit follows the latest
            // server value.
            mPageNum = teacherAttenListModel.getPage_num();
            List<TeacherAttenListModel.ConferenceListBean> conference_list = teacherAttenListModel.getConference_list();

            List<MultiItemEntity> newData = new ArrayList<>();
            for (TeacherAttenListModel.ConferenceListBean conferenceListBean : conference_list) {
                // A conference with neither action is added as a plain row; otherwise it gets
                // sub-items in a fixed order, sign-in (id 1) then apply (id 2), and is flagged as
                // having a second level.
                if(!conferenceListBean.isSign_in_enabled()&&!conferenceListBean.isApply_enabled()){
                    newData.add(conferenceListBean);
                }else{
                    if(conferenceListBean.isSign_in_enabled()){
                        LvSencondModel lvSencondModel = new LvSencondModel();
                        lvSencondModel.setTitle("开始签到");
                        lvSencondModel.setConferenceId(conferenceListBean.getConference_id());
                        lvSencondModel.setId(SIGN_IN_TYPE);
                        conferenceListBean.addSubItem(lvSencondModel);
                    }
                    if(conferenceListBean.isApply_enabled()){
                        LvSencondModel lvSencondModel = new LvSencondModel();
                        lvSencondModel.setTitle("申请补签");
                        lvSencondModel.setConferenceId(conferenceListBean.getConference_id());
                        lvSencondModel.setId(APPLY_TYPE);
                        // The apply row keeps its own copy of the status so the click handler can
                        // check it without the parent conference.
                        lvSencondModel.setApply_status(conferenceListBean.getApply_status());
                        conferenceListBean.addSubItem(lvSencondModel);
                    }
                    conferenceListBean.setHasSecondLv(true);
                    newData.add(conferenceListBean);
                }
            }
            // An empty page 1 only sets mNoData; an empty later page still calls addData with an
            // empty list and completes the load-more.
            if (pageIndex == 1 && conference_list.size() == 0) {
                mNoData = true;
            } else {
                mAdapter.addData(newData);
                mAdapter.loadMoreComplete();
            }
        }
    }


    private void onRefresh() {
        // With nothing loaded, the error view replaces the list and the index returns to 1 so a
        // retry starts over; with items already shown, only a toast and a failed load-more footer
        // appear.
        if (mNetErr) {
            if (mAdapter.getData().size() == 0) {
                mAdapter.setEmptyView(errorView);
                mCurrPageIndex = 1;
            } else {
                Convert.CustomToast("网络错误", TeacherAttenListActivity.this);
                mAdapter.loadMoreFail();
            }
        } else if (mNoData) {
            mAdapter.setEmptyView(notDataView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the RecyclerView so the request runs on a later UI-thread pass rather than
        // inside the adapter's callback.
        mRv.post(new Runnable() {
            @Override
            public void run() {
                // Example: page_num 3; after page 3 loads the index is 4, so 4 > 3 ends load-more.
                if (mCurrPageIndex > mPageNum) {
                    mAdapter.loadMoreEnd();
                } else {
                    loadData(mCurrPageIndex++);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs are dismissed and dropped here so no dialog window outlives the destroyed
        // activity.
        if(mLoading!=null){
            mLoading.dismiss();
            mLoading=null;
        }
        if(hintDialog!=null){
            hintDialog.dismiss();
            hintDialog=null;
        }
    }
}
