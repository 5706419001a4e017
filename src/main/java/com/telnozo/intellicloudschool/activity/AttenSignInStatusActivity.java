/*
 * Shows a list of attendance sign-in records for the conference id passed in the launching intent,
 * fetched through RemoteApi and rendered by QuickSignInAdapter in a RecyclerView. The first
 * successful response also supplies the entries for a filter popup opened from the sort menu item,
 * and picking an entry clears the list and reloads it with that entry's value as the request type.
 * Every request outcome sets the mNetErr and mNoData flags, and onRefresh reads them to pick which
 * placeholder the adapter shows when it has no rows.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.QuickSignInAdapter;
import com.telnozo.intellicloudschool.model.AttenSignStatusModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.telnozo.intellicloudschool.widget.mypopwindow.ActionItem;
import com.telnozo.intellicloudschool.widget.mypopwindow.TitlePopup;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class AttenSignInStatusActivity extends BaseForLoginStateActivity {

    /**
     * List handed to the adapter at construction; it is cleared directly when a filter is chosen.
     */
    private List<AttenSignStatusModel.AttendenceListBean> mData;

    private RecyclerView mRvSignIn;
    private QuickSignInAdapter mAdapter;
    private LoadingDialog mLoading;
    private View notDataView;
    private View errorView;
    private View blankView;
    /**
     * Set on transport failure or any non-200 code, cleared on a 200 response; checked before
     * mNoData in onRefresh.
     */
    private boolean mNetErr;
    private boolean mNoData;
    private TitlePopup mPopUp;
    private int conferenceId;
    /**
     * Guards initPopUp so the popup is built from the first successful response only, not rebuilt
     * on later filtered loads.
     */
    private boolean isInitPop;
    private Context mCtx;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atten_sign_in);
        mCtx = this;
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_stat_sort, menu);
        return true;
    }

    private void initView() {
        mData = new ArrayList<>();
        mRvSignIn = (RecyclerView) findViewById(R.id.rv_sign_in);
        mRvSignIn.setLayoutManager(new LinearLayoutManager(this));

        mLoading = new LoadingDialog(this, "加载中...");
        // The three placeholders are inflated against the list's parent without attaching, so the
        // adapter can swap them in as its empty view.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRvSignIn.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRvSignIn.getParent(), false);
        blankView = getLayoutInflater().inflate(R.layout.blank_view, (ViewGroup) mRvSignIn.getParent(), false);
        mAdapter = new QuickSignInAdapter(mData, this);
        mRvSignIn.setAdapter(mAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        // -1 marks a missing extra: no request is made and the empty-data placeholder is shown
        // straight away.
        conferenceId = intent.getIntExtra("conference_id", -1);

        if (conferenceId == -1) {
            mNoData = true;
            onRefresh();
            return;
        }

        // Retrying from the error view always requests with an empty type, whatever filter was
        // last chosen.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(conferenceId, "");
            }
        });
        loadData(conferenceId, "");
    }

    private void loadData(int conferenceId, String type) {
        mLoading.show();
        RemoteApi.getAttenSignInStatusList(conferenceId, type, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (mLoading == null) {
                    return;
                }
                mLoading.hide();
                mNetErr = true;
                onRefresh();
            }

            @Override
            public void onResponse(int code, String msg) {
                if (mLoading == null) {
                    return;
                }
                mLoading.hide();
                // A non-200 code is treated like a network failure: Convert handles the code, then
                // the error placeholder is considered.
                if (code != 200) {
                    mNetErr = true;
                    Convert.hanldHttpCode(code, AttenSignInStatusActivity.this, AttenSignInStatusActivity.this);
                    onRefresh();
                    return;
                }
                mNetErr = false;
                AttenSignStatusModel resp = JSON.parseObject(msg, AttenSignStatusModel.class);
                List<AttenSignStatusModel.AttendenceListBean> data = resp.getAttendence_list();
                List<AttenSignStatusModel.SelectMenuBean> selectMenu= resp.getSelect_menu();

                // Runs before the data check, so the popup is built even when the first list comes
                // back empty.
                if (!isInitPop) {
                    initPopUp(selectMenu);
                }

                if (data == null || data.size() == 0) {
                    mNoData = true;
                } else {
                    mNoData = false;
                    // addData appends rows, so successive loads accumulate unless the list was
                    // cleared first, as the popup handler does.
                    mAdapter.addData(data);
                }

                onRefresh();
            }
        });
    }

    private void initPopUp(final List<AttenSignStatusModel.SelectMenuBean> selectMenu) {
        isInitPop = true;
        List<String> labels = new ArrayList<>();
        for (AttenSignStatusModel.SelectMenuBean item : selectMenu) {
            labels.add(item.getName());
        }

        mPopUp = new TitlePopup(mCtx, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopUp.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The tapped label is matched back to its menu entry by name; if two entries
                // shared a name, each match would start its own load.
                String title = item.mTitle.toString();
                if (TextUtils.isEmpty(title)) {
                    return;
                }
                for (AttenSignStatusModel.SelectMenuBean menu : selectMenu) {
                    if (title.equals(menu.getName())) {
                        // The blank view stands in during the reload, so neither the old rows nor
                        // the error or empty view show while the request runs.
                        mAdapter.setEmptyView(blankView);
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        loadData(conferenceId, menu.getValue());
                    }
                }
            }
        });

        for (String label : labels) {
            mPopUp.addAction(new ActionItem(mCtx, label));
        }
    }

    private void onRefresh() {
        if (mNetErr) {
            // The error view appears only when there are no rows, so a failed reload keeps rows
            // that are already loaded.
            if (mAdapter.getData().size() == 0) {
                mAdapter.setEmptyView(errorView);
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
                break;
            case R.id.sort:
                // The popup only exists once the menu entries have been loaded
                if (mPopUp != null) {
                    mPopUp.show(findViewById(R.id.sort));
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog and popup windows from staying attached after the
        // activity is gone; the null checks cover a popup that was never built.
        if (mLoading != null) {
            mLoading.dismiss();
            mLoading = null;
        }

        if (mPopUp != null) {
            mPopUp.dismiss();
            mPopUp = null;
        }
    }
}
