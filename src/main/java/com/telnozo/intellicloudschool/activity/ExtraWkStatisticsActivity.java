/*
 * Shows per-person overtime totals for a chosen start and end date in a list under a fixed column
 * header. Each date pick updates its label and, when canLoadData accepts both dates, calls
 * loadData, which empties the list, shows a loading view and fetches the statistics. The response
 * callback sets mNoNet or mNoData, and onRefresh turns those flags into an error view, an empty
 * view, a load-more failure, or leaves the rows shown. Tapping the error view retries with the
 * current labels.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.QuickStatExtrWrkAdapter;
import com.telnozo.intellicloudschool.model.ExtraWrkStatModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

public class ExtraWkStatisticsActivity
        extends BaseForLoginStateActivity
        implements View.OnClickListener {

    private Context mCtx;

    private RelativeLayout mRlStartTime;
    private RelativeLayout mRlEndTime;

    private TextView mTvStartTime;
    private TextView mTvEndTime;


    private RecyclerView mRv;

    private DatePickerDialog mDateDialog;

    /**
     * The labels are written only in onDateSet; these calendars just hold the picked day and seed
     * each dialog.
     */
    private Calendar mStartTime = Calendar.getInstance();
    private Calendar mEndTime = Calendar.getInstance();
    private Calendar mToday = Calendar.getInstance();

    private View loadingView;
    private View errorView;
    private View notDataView;
    /**
     * Flags set by the request callback and consumed by onRefresh, which resets each one once
     * handled.
     */
    private boolean mNoNet;
    private boolean mNoData = true;

    private QuickStatExtrWrkAdapter mAdapter;

    /**
     * Shared with the adapter; loadData clears this same list in place so the adapter sees the
     * change.
     */
    private List<ExtraWrkStatModel.DataBean> mData = new ArrayList<>();

    /**
     * Incremented by each loadData call; a callback whose number is no longer current is ignored.
     */
    private int mRequestSeq;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_work_statistics);

        mCtx = this;

        initView();
        initData();
    }

    private void initView() {
        mRlStartTime = (RelativeLayout) findViewById(R.id.rl_start_time);
        mRlEndTime = (RelativeLayout) findViewById(R.id.rl_end_time);
        mTvStartTime = (TextView) findViewById(R.id.tv_start_date);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_date);

        mRv = (RecyclerView) findViewById(R.id.rv_result);
        mRv.setLayoutManager(new LinearLayoutManager(this));

        mRlStartTime.setOnClickListener(this);
        mRlEndTime.setOnClickListener(this);

        // The three state views are inflated with the list's parent for layout parameters but not
        // attached; setEmptyView swaps between them.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRv.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRv.getParent(), false);
        TextView tvErrorMsg = (TextView) errorView.findViewById(R.id.tv_msg);
        tvErrorMsg.setText("网络错误，请检查您的网络状况");
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, (ViewGroup) mRv.getParent(), false);

        // Retries with the current label text and skips canLoadData, since an error means both
        // dates had already passed it.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(mTvStartTime.getText().toString(), mTvEndTime.getText().toString());
            }
        });

    }

    private void initData() {
        // The header row is added before the first request, so it stays above the loading, empty
        // and error views as well as the data rows.
        mAdapter = new QuickStatExtrWrkAdapter(mData);
        View headerView = getHeaderView();
        mAdapter.addHeaderView(headerView);
        mAdapter.setEmptyView(notDataView);
        mRv.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_start_time:
                mDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mStartTime.set(year, month, dayOfMonth);
                        mTvStartTime.setText(Convert.calendar2Str(mStartTime, "yyyy-MM-dd"));
                        if (canLoadData()) {
                            loadData(mTvStartTime.getText().toString(), mTvEndTime.getText().toString());
                        }
                    }
                }, mStartTime.get(Calendar.YEAR), mStartTime.get(Calendar.MONTH), mStartTime.get(Calendar.DAY_OF_MONTH));
                break;
            case R.id.rl_end_time:
                mDateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        mEndTime.set(year, month, dayOfMonth);
                        mTvEndTime.setText(Convert.calendar2Str(mEndTime, "yyyy-MM-dd"));
                        if (canLoadData()) {
                            loadData(mTvStartTime.getText().toString(), mTvEndTime.getText().toString());
                        }
                    }
                }, mEndTime.get(Calendar.YEAR), mEndTime.get(Calendar.MONTH), mEndTime.get(Calendar.DAY_OF_MONTH));
                break;
        }
        // Shows whichever dialog the matching case just built.
        mDateDialog.show();
    }

    /**
     * Turns the "yyyy-MM-dd" texts into numbers by stripping dashes, spaces and colons; since
     * every field has a fixed width, numeric order matches calendar order. A range is rejected if
     * either end is after today or start is after end; equal dates pass.
     */
    private boolean canLoadData() {
        String start = mTvStartTime.getText().toString();
        String end = mTvEndTime.getText().toString();
        // mToday keeps its time of day, but only the date part is formatted, so the comparison is
        // by day.
        String today = Convert.calendar2Str(mToday, "yyyy-MM-dd");
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false;
        } else {
            long s = Long.valueOf(start.replaceAll("[-\\s:]", ""));
            long e = Long.valueOf(end.replaceAll("[-\\s:]", ""));
            long t = Long.valueOf(today.replaceAll("[-\\s:]", ""));
            if (s > t || e > t || s > e) {
                Convert.CustomBottomToast("不合理的日期，请重新选择！", this);
                return false;
            }
            return true;
        }
    }

    /**
     * Shows the loading view and clears old rows before the request, so stale results never appear
     * under a new range.
     */
    private void loadData(String start, String end) {
        mAdapter.setEmptyView(loadingView);
        mData.clear();
        mAdapter.notifyDataSetChanged();
        // Assumed empty until a response brings at least one row.
        mNoData = true;
        final int seq = ++mRequestSeq;
        RemoteApi.getStatExtraWrk(start, end, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (seq != mRequestSeq) {
                    return;
                }
                mNoNet = true;
                onRefresh();
            }

            @Override
            public void onResponse(int code, String body) {
                if (seq != mRequestSeq) {
                    return;
                }
                if (code != 200) {
                    mNoNet = true;
                    Convert.hanldHttpCode(code, mCtx, ExtraWkStatisticsActivity.this);
                } else {
                    ExtraWrkStatModel model = JSON.parseObject(body, ExtraWrkStatModel.class);
                    List<ExtraWrkStatModel.DataBean> result = model.getData();
                    if (result.size() > 0) {
                        mNoData = false;
                    }
                    // Appends the rows to the adapter's data, which was cleared at the start of
                    // this call.
                    mAdapter.addData(result);
                }
                // Called on both the error-code and success paths so the shown state always
                // follows the flags.
                onRefresh();
            }
        });
    }

    /**
     * With a network failure it shows the error view if there are no rows, or marks the load as
     * failed otherwise; with no data it shows the empty view; with rows it changes nothing.
     */
    private void onRefresh() {
        if (mNoNet) {
            mNoNet = false;
            if (mAdapter.getData().size() == 0) {
                mAdapter.setEmptyView(errorView);
            } else {
                mAdapter.loadMoreFail();
            }
        } else if (mNoData) {
            mNoData = false;
            mAdapter.setEmptyView(notDataView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDateDialog != null) {
            mDateDialog.dismiss();
            mDateDialog = null;
        }
    }

    public View getHeaderView() {
        // Reuses the row layout with fixed column titles (name, total duration, total count) and
        // full-width layout params so the header lines up with the data rows.
        View view = getLayoutInflater().inflate(R.layout.item_stat_extra_work, null);
        view.setLayoutParams(new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.WRAP_CONTENT));
        TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvName.setText("姓名");
        TextView mTvDuration = (TextView) view.findViewById(R.id.tv_duration);
        mTvDuration.setText("累计时长");
        TextView mTvTimes = (TextView) view.findViewById(R.id.tv_times);
        mTvTimes.setText("累计次数");

        return view;
    }
}
