/*
 * The teacher's overtime applications (teacher tile 加班), paged through QuickMyExtraWrkAdapter.
 * The add menu opens ExtraWkApplyActivity, whose new entry ("insert_obj") goes on top; tapping an
 * application offers to delete it (the server refuses one that was already reviewed).
 */
package com.telnozo.intellicloudschool.activity;

import android.content.DialogInterface;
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.QuickMyExtraWrkAdapter;
import com.telnozo.intellicloudschool.model.MyExtraWorkModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class ExtraWrkApplyLsActivity extends BaseForLoginStateActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final int REQUEST_APPLY = 1;
    private RecyclerView mRv;
    private QuickMyExtraWrkAdapter mAdapter;
    private final List<MyExtraWorkModel.RowsBean> mData = new ArrayList<>();
    private View errorView;
    /** The next page to ask for, and the page count of the last answer. */
    private int mCurrPageIndex = 1;
    private int mPageNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_atten_list);
        mRv = (RecyclerView) findViewById(R.id.rv_list);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuickMyExtraWrkAdapter(mData, this);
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
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Convert.createModalTwoBtnDialog(ExtraWrkApplyLsActivity.this, "提示", "是否删除该加班申请？", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(position);
                            }
                        }, null);
            }
        });
        loadData(mCurrPageIndex++);
    }

    private void loadData(final int pageIndex) {
        RemoteApi.getMyExtraWorkLs(pageIndex, 10, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                failed(pageIndex);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    failed(pageIndex);
                    Convert.hanldHttpCode(code, ExtraWrkApplyLsActivity.this, ExtraWrkApplyLsActivity.this);
                    return;
                }
                MyExtraWorkModel model = JSON.parseObject(body, MyExtraWorkModel.class);
                mPageNum = model.getPage_num();
                mAdapter.addData(model.getRows());
                mAdapter.loadMoreComplete();
            }
        });
    }

    /** A failed page is asked for again next time; with nothing shown, the error view offers the retry. */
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

    private void delete(final int position) {
        RemoteApi.postDeleteExtraWrk(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.ToastNetErrorUtil(ExtraWrkApplyLsActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, ExtraWrkApplyLsActivity.this, ExtraWrkApplyLsActivity.this);
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(body);
                    if ("success".equals(jo.getString("status"))) {
                        mAdapter.remove(position);
                        Convert.CustomToast("删除成功", ExtraWrkApplyLsActivity.this);
                    } else {
                        Convert.CustomToast(jo.getString("error"), ExtraWrkApplyLsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, String.valueOf(mData.get(position).getId()), "teacher");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_add) {
            startActivityForResult(new Intent(this, ExtraWkApplyActivity.class), REQUEST_APPLY);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APPLY && resultCode == RESULT_OK && data != null) {
            MyExtraWorkModel.RowsBean bean = data.getExtras().getParcelable("insert_obj");
            mAdapter.addData(0, bean);
            mRv.scrollToPosition(0);
        }
    }
}
