package com.telnozo.intellicloudschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.RewardRecordAdapter;
import com.telnozo.intellicloudschool.model.RewardRecordModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 兑换记录: the teacher's redeemed goods, newest first, ten at a time; the next page loads when the
 * list is scrolled to its end, until a page comes back short.
 */
public class RewardRecordActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private static final int PAGE_SIZE = 10;
    private ListView mRecordLv;
    private FrameLayout mLoading;
    private List<RewardRecordModel.DataListBean> mDataList = new ArrayList<>();
    private RewardRecordAdapter mAdapter;
    private int mPageIndex = 1;
    private boolean mLastPage;
    private boolean mIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_record);
        View footer = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) footer.findViewById(R.id.loading);
        mRecordLv = (ListView) findViewById(R.id.lv_reward_record);
        mRecordLv.addFooterView(footer);
        mAdapter = new RewardRecordAdapter(this, mDataList);
        mRecordLv.setAdapter(mAdapter);
        mRecordLv.setOnScrollListener(this);
        loadData();
    }

    private void loadData() {
        if (mLastPage || mIsLoading) {
            return;
        }
        mIsLoading = true;
        mLoading.setVisibility(View.VISIBLE);
        RemoteApi.getRewardRecord(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Toast.makeText(RewardRecordActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String json) {
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                if (code != HttpURLConnection.HTTP_OK) {
                    Convert.hanldHttpCode(code, RewardRecordActivity.this, RewardRecordActivity.this);
                    return;
                }
                List<RewardRecordModel.DataListBean> page = JSON.parseObject(json, RewardRecordModel.class).getData_list();
                mDataList.addAll(page);
                mLastPage = page.size() < PAGE_SIZE;
                mPageIndex++;
                if (mDataList.size() == 0) {
                    Convert.setEmptyView(mRecordLv, RewardRecordActivity.this);
                }
                mAdapter.notifyDataSetChanged();
            }
        }, mPageIndex, PAGE_SIZE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
