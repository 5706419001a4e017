/*
 * Lists the teacher's tasks page by page, with pull-to-refresh and load-more, and opens
 * TeacherTaskDetailActivity for a tapped row. Every request goes through requestNetData, which
 * shows a blocking dialog and calls RemoteApi.getTeacherTaskList. Replies are passed to
 * formatTeacherTaskData, which uses fastjson to parse them into TeacherTaskModel. It then adds the
 * page's rows to mTaskData, the list that TeacherTaskAdapter reads. Two flags carry a request's
 * purpose through to the reply: isUpdata clears the old rows and ends the refresh spinner, and
 * isLoad ends the load-more indicator.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.TeacherTaskAdapter;
import com.telnozo.intellicloudschool.model.TeacherTaskModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.telnozo.intellicloudschool.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TeacherTaskActivity extends BaseForLoginStateActivity implements AdapterView.OnItemClickListener{

    private static final String TAG = "TeacherTaskActivity";
    private ListView mListView;
    private TextView mTvEmpty;
    private RefreshLayout mRefresh;
    /**
     * Shared with TeacherTaskAdapter and changed in place, so the adapter always reads this same
     * instance.
     */
    private List<TeacherTaskModel.DataListBean> mTaskData = new ArrayList<>();
    private int mPageNum;
    /**
     * One-based page index: refresh sets it to 1 and load-more increments it before checking it
     * against mPageNum.
     */
    private int mCurrentIndex = 1;
    private int mPageSize;
    private TeacherTaskAdapter mAdapter;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_task);
        initView();
        initData(false);
        mAdapter = new TeacherTaskAdapter(this,mTaskData);
        mListView.setAdapter(mAdapter);
        Log.i(TAG, "first");
    }

    private void initView() {
        mDialog = new LoadingDialog(this,"请稍等...");
        mDialog.setCancelable(false);
        mRefresh = (RefreshLayout) findViewById(R.id.swipe_layout);
        if (mRefresh != null) {
            mRefresh.setColorSchemeColors(Color.RED,Color.BLUE,Color.BLACK);
        }
        mListView = (ListView) findViewById(R.id.lv_teacher_task);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        if (mListView != null) {
            mListView.setOnItemClickListener(this);
        }
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updataList();
            }
        });
        mRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with mPageNum 2 and the index at 2, it becomes 3, which is above 2, so
                // a toast says nothing more can be loaded and no request is sent.
                mCurrentIndex++;
                if (mCurrentIndex > mPageNum) {
                    Toast.makeText(TeacherTaskActivity.this, "无更多可加载项", Toast.LENGTH_SHORT).show();
                    mRefresh.setLoading(false);
                    return;
                }
                loadData(mCurrentIndex);
            }
        });
    }

    private void updataList() {
        // Refresh always goes back to the first page, and initData(true) makes the reply replace
        // the current rows.
        mCurrentIndex = 1;
        initData(true);
        mRefresh.setLoading(false);
    }

    private void initData(final boolean isUpdata) {
        mPageSize = 10;
        // Always requests page 1, whatever mCurrentIndex holds, with isLoad false so the load-more
        // indicator is left alone.
        requestNetData(1, mPageSize, isUpdata, false);

    }

    private void loadData(int pageIndex) {
        mPageSize = 10;
        // isLoad true makes the reply turn off the load-more indicator once the page has been
        // added.
        requestNetData(pageIndex, mPageSize, false, true);
    }

    /**
     * The flags are not used here; they only reach formatTeacherTaskData through the callback,
     * which tells it whether to clear rows and which indicator to stop.
     */
    public void requestNetData(int pageIndex, int pageSize, final boolean isUpdata, final boolean isLoad) {
        //显示进度条
        mDialog.show();
        RemoteApi.getTeacherTaskList(pageIndex, pageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(TeacherTaskActivity.this, "获取数据失败，请保证您的网络良好", Toast.LENGTH_SHORT).show();
                stopIndicators(isUpdata, isLoad);
                //进度条消失
                mDialog.hide();
            }

            @Override
            public void onResponse(int code, String response) {
                formatTeacherTaskData(code, response, isUpdata, isLoad);
                //进度条消失
                mDialog.hide();
            }
        });

    }

    private void formatTeacherTaskData(int code, String response, boolean isUpdata, boolean isLoad) {
        if (code == 200) {
            TeacherTaskModel teacherTaskModel = JSON.parseObject(response, TeacherTaskModel.class);
            // The total page count is refreshed from every reply and is the limit checked by
            // onLoad.
            mPageNum = teacherTaskModel.getPage_num();
            // Only a refresh clears the rows; load-more keeps the earlier pages.
            if (isUpdata) {
            //清除数据
                mTaskData.clear();
            }
            // getData_list must not be null here, because addAll would throw on a null collection.
            mTaskData.addAll(teacherTaskModel.getData_list());
            mAdapter.notifyDataSetChanged();
            // Visibility depends on the whole list, so an empty later page does not show the empty
            // message.
            if (mTaskData.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
            } else {
                mTvEmpty.setVisibility(View.GONE);
            }

            if (mDialog.isShowing() && mDialog != null) {
                mDialog.dismiss();
            }

            // The refresh spinner is stopped only for refresh replies.
            if (isUpdata) {
                Toast.makeText(TeacherTaskActivity.this, "刷新成功", Toast.LENGTH_SHORT).show();
                mRefresh.setRefreshing(false);
            }

            if (isLoad) {
                mRefresh.setLoading(false);
            }

        } else {
            // Non-200 status codes go to Convert.hanldHttpCode, and the list is left as it was.
            Convert.hanldHttpCode(code, this, this);
            stopIndicators(isUpdata, isLoad);
        }
    }

    private void stopIndicators(boolean isUpdata, boolean isLoad) {
        if (isUpdata) {
            mRefresh.setRefreshing(false);
        }
        if (isLoad) {
            mRefresh.setLoading(false);
            mCurrentIndex--;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns a typed row, so no cast is needed before passing it on.
        TeacherTaskModel.DataListBean model = mAdapter.getItem(position);
        Intent intent = new Intent(this,TeacherTaskDetailActivity.class);
        Bundle bundle = new Bundle();
        // The detail screen reads the task from the "data" key.
        bundle.putParcelable("data",model);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed on destroy so the dialog does not outlive the activity if a request was still
        // pending.
        mDialog.dismiss();
    }
}
