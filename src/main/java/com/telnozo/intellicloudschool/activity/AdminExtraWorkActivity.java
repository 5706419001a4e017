/*
 * The admin's overtime applications (admin tile 加班管理), paged through QuickAdminExtrWrkAdapter.
 * An application the admin may verify (verify_abled 1) expands into 通过 / 驳回 rows; tapping one
 * sends the decision and the row shows the new status. The statistics menu opens
 * ExtraWkStatisticsActivity.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.QuickAdminExtrWrkAdapter;
import com.telnozo.intellicloudschool.model.AdmLvSecdEWrkModel;
import com.telnozo.intellicloudschool.model.AdminExteWrkModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AdminExtraWorkActivity extends BaseForLoginStateActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /** AdmLvSecdEWrkModel types of the two decision rows. */
    private static final int TYPE_PASS = 1;
    private static final int TYPE_REJECT = 2;
    private RecyclerView mRv;
    private QuickAdminExtrWrkAdapter mAdapter;
    private final List<MultiItemEntity> mData = new ArrayList<>();
    private View errorView;
    private int mCurrPageIndex = 1;
    private int mPageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_atten_list);
        mRv = (RecyclerView) findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuickAdminExtrWrkAdapter(mData);
        mAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRv.getParent(), false));
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRv.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(mCurrPageIndex++);
            }
        });
        mRv.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
        mRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof AdmLvSecdEWrkModel) {
                    verify((AdmLvSecdEWrkModel) item);
                }
            }
        });
        loadData(mCurrPageIndex++);
    }

    private void loadData(final int pageIndex) {
        RemoteApi.getAdminExtraWrkLs(pageIndex, 10, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                failed(pageIndex);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    failed(pageIndex);
                    Convert.hanldHttpCode(code, AdminExtraWorkActivity.this, AdminExtraWorkActivity.this);
                    return;
                }
                AdminExteWrkModel model = JSON.parseObject(body, AdminExteWrkModel.class);
                mPageNum = model.getPage_num();
                for (AdminExteWrkModel.DataBean bean : model.getData()) {
                    if (bean.getVerify_abled() == 1) {
                        bean.addSubItem(decision(bean, TYPE_PASS, "通过"));
                        bean.addSubItem(decision(bean, TYPE_REJECT, "驳回"));
                    }
                }
                mAdapter.addData(model.getData());
                mAdapter.loadMoreComplete();
            }
        });
    }

    private static AdmLvSecdEWrkModel decision(AdminExteWrkModel.DataBean bean, int type, String title) {
        AdmLvSecdEWrkModel row = new AdmLvSecdEWrkModel();
        row.setType(type);
        row.setTitle(title);
        row.setItemBean(bean);
        return row;
    }

    private void failed(int pageIndex) {
        mCurrPageIndex = pageIndex;
        if (mData.isEmpty()) {
            mAdapter.setEmptyView(errorView);
        } else {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (mCurrPageIndex > mPageNum) {
            mAdapter.loadMoreEnd();
        } else {
            loadData(mCurrPageIndex++);
        }
    }

    /** Sends the decision; on success the application closes its decision rows and shows its new status. */
    private void verify(final AdmLvSecdEWrkModel decision) {
        final AdminExteWrkModel.DataBean bean = decision.getItemBean();
        final String status = decision.getType() == TYPE_PASS ? "审核通过" : "审核未通过";
        RemoteApi.postApproveExtrWrk(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(AdminExtraWorkActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, AdminExtraWorkActivity.this, AdminExtraWorkActivity.this);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(body);
                    if (!"success".equals(jo.getString("status"))) {
                        Convert.CustomToast(jo.getString("error"), AdminExtraWorkActivity.this);
                        return;
                    }
                    mAdapter.collapse(mData.indexOf(bean), false);
                    bean.getSubItems().clear();
                    bean.setStatus(status);
                    bean.setVerify_abled(0);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new OkHttpClientManager.Param("apply_id", String.valueOf(bean.getId())),
                new OkHttpClientManager.Param("status", status));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_admin_extra_work, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.statistics) {
            startActivity(new Intent(this, ExtraWkStatisticsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
