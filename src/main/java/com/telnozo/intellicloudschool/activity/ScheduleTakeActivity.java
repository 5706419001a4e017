package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.entity.ScheduleTake;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.others.Singleton;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Substitution list: the teacher's own (tile 代课) or, with the extra "admin", all of them (tile 代课管理).
 * A row opens ScheduleTakeDetailActivity; the menu applies (teacher) or arranges (admin) a substitution.
 * Pages load as the list is scrolled to its end; a detail or form that changed something reloads the list.
 */
public class ScheduleTakeActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private static final int REQUEST_DETAIL = 1;
    private static final int REQUEST_ADD = 2;
    private static final String[] STATUS = {"待代课老师同意", "代课老师已驳回", "待管理员审核", "管理员已同意", "管理员已驳回"};

    private boolean mAdmin;
    private int mPageIndex;
    private final int mPageSize = 10;
    private boolean mLastPage;
    private boolean mIsLoading;
    private final List<ScheduleTake.DataBean.DataListBean> mDataList = new ArrayList<>();
    private ListView mListView;
    private FrameLayout mLoading;
    private TakeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_take);
        mAdmin = getIntent().getBooleanExtra("admin", false);
        setTitle(mAdmin ? "代课管理" : "代课");
        View footer = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) footer.findViewById(R.id.loading);
        mListView = (ListView) findViewById(R.id.lv_schedule_take);
        mListView.addFooterView(footer, null, false);
        mAdapter = new TakeAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("scheduleTake", mDataList.get(position));
                if (mAdmin) {
                    bundle.putBoolean("admin", true);
                }
                Intent intent = new Intent(ScheduleTakeActivity.this, ScheduleTakeDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_DETAIL);
            }
        });
        initData();
    }

    private void initData() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        mPageIndex = 1;
        mLastPage = false;
        mIsLoading = false;
        loadData();
    }

    private void loadData() {
        if (mLastPage || mIsLoading) {
            return;
        }
        mIsLoading = true;
        mLoading.setVisibility(View.VISIBLE);
        RemoteApi.getScheduleTake(mAdmin, mPageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Convert.ToastNetErrorUtil(ScheduleTakeActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                if (code != 200) {
                    Convert.hanldHttpCode(code, ScheduleTakeActivity.this, ScheduleTakeActivity.this);
                    return;
                }
                List<ScheduleTake.DataBean.DataListBean> page =
                        Singleton.INSTANCE.getGson().fromJson(response, ScheduleTake.class).getData().getData_list();
                mDataList.addAll(page);
                mLastPage = page.size() < mPageSize;
                mPageIndex++;
                if (mDataList.isEmpty()) {
                    Convert.setEmptyView(mListView, ScheduleTakeActivity.this);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_add) {
            Class<?> form = mAdmin ? ScheduleTakeDisActivity.class : ScheduleTakeApplyActivity.class;
            startActivityForResult(new Intent(this, form), REQUEST_ADD);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            initData();
        }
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

    class TakeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_schedule_take, parent, false);
            }
            ScheduleTake.DataBean.DataListBean item = mDataList.get(position);
            ((TextView) view.findViewById(R.id.tv_lesson)).setText(item.getClass_name() + " " + item.getCourse_date()
                    + " " + item.getPeriod_name() + " " + item.getSubject_name());
            ((TextView) view.findViewById(R.id.tv_teachers)).setText(item.getFrom_teacher_name() + " → " + item.getTo_teacher_name());
            ((TextView) view.findViewById(R.id.tv_status)).setText(
                    item.getStatus() >= 0 && item.getStatus() < STATUS.length ? STATUS[item.getStatus()] : "");
            return view;
        }
    }
}
