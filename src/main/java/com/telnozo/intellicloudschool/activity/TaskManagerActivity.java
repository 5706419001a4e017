package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.TaskManagerDirAdapter;
import com.telnozo.intellicloudschool.model.TaskManagerDirModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.telnozo.intellicloudschool.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The admin's tasks, page by page with pull-to-refresh and load-more (as TeacherTaskActivity):
 * a row opens the receivers' replies (TaskManagerDetailActivity), the menu a new task
 * (TaskManagerAddActivity). Either coming back with RESULT_OK reloads the first page.
 */
public class TaskManagerActivity extends BaseForLoginStateActivity implements AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE = 10;
    private RefreshLayout mRefresh;
    private TextView mTvEmpty;
    private List<TaskManagerDirModel.DataListBean> mTaskData = new ArrayList<>();
    private TaskManagerDirAdapter mAdapter;
    private LoadingDialog mDialog;
    private int mPageNum;
    private int mCurrentIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_task);
        mDialog = new LoadingDialog(this, "请稍等...");
        mDialog.setCancelable(false);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_teacher_task);
        mAdapter = new TaskManagerDirAdapter(this, mTaskData);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mRefresh = (RefreshLayout) findViewById(R.id.swipe_layout);
        mRefresh.setColorSchemeColors(Color.RED, Color.BLUE, Color.BLACK);
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mCurrentIndex = 1;
                requestNetData(1);
            }
        });
        mRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (mCurrentIndex + 1 > mPageNum) {
                    Toast.makeText(TaskManagerActivity.this, "无更多可加载项", Toast.LENGTH_SHORT).show();
                    mRefresh.setLoading(false);
                    return;
                }
                requestNetData(++mCurrentIndex);
            }
        });
        requestNetData(1);
    }

    private void requestNetData(final int pageIndex) {
        mDialog.show();
        RemoteApi.getTaskByAdmin(pageIndex, PAGE_SIZE, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
                if (pageIndex > 1) {
                    mCurrentIndex--;
                }
                Toast.makeText(TaskManagerActivity.this, "获取数据失败，请保证您的网络良好", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                mDialog.hide();
                mRefresh.setRefreshing(false);
                mRefresh.setLoading(false);
                if (code != 200) {
                    Convert.hanldHttpCode(code, TaskManagerActivity.this, TaskManagerActivity.this);
                    if (pageIndex > 1) {
                        mCurrentIndex--;
                    }
                    return;
                }
                TaskManagerDirModel model = JSON.parseObject(response, TaskManagerDirModel.class);
                mPageNum = model.getPage_num();
                if (pageIndex == 1) {
                    mTaskData.clear();
                }
                mTaskData.addAll(model.getData_list());
                mAdapter.notifyDataSetChanged();
                mTvEmpty.setVisibility(mTaskData.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, TaskManagerDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", mAdapter.getItem(position));
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_add) {
            startActivityForResult(new Intent(this, TaskManagerAddActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            mCurrentIndex = 1;
            requestNetData(1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDialog.dismiss();
    }
}
