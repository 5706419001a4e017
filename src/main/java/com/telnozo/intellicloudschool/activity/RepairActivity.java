package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.ColorUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的报修: the teacher's own repairs ten at a time, the next page when the list is scrolled to its
 * end; the add menu opens RepairAddActivity and a row opens RepairDetailActivity. Either one
 * returning RESULT_OK reloads from page one.
 */
public class RepairActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private ListView mRepairLv;
    private RepairAdapter mAdapter;
    private List<Map<String, Object>> mDataList = new ArrayList<>();
    private FrameLayout mLoading;
    private int mPageIndex;
    private int mTotalPage;
    private boolean mIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair);

        View footer = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) footer.findViewById(R.id.loading);
        mRepairLv = (ListView) findViewById(R.id.lv_repair);
        mRepairLv.addFooterView(footer);
        mAdapter = new RepairAdapter();
        mRepairLv.setAdapter(mAdapter);
        mRepairLv.setOnScrollListener(this);

        initData();

        mRepairLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mDataList.size()) {
                    return;
                }
                HashMap<String, Object> data = new HashMap<>();
                // The detail screen reads every value as a String
                for (Map.Entry<String, Object> d : mDataList.get(position).entrySet()) {
                    data.put(d.getKey(), d.getValue().toString());
                }
                Intent intent = new Intent(RepairActivity.this, RepairDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", data);
                bundle.putBoolean("isAdmin", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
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
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        if (item.getItemId() == R.id.nav_add) {
            startActivityForResult(new Intent(this, RepairAddActivity.class), 1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadData(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            initData();
        }
    }

    protected void initData() {
        mPageIndex = 1;
        mTotalPage = 1;
        loadData(true);
    }

    protected void loadData(final boolean isInit) {
        if (mPageIndex > mTotalPage || (!isInit && mIsLoading)) {
            return;
        }
        mIsLoading = true;
        mLoading.setVisibility(View.VISIBLE);

        RemoteApi.getTeacherRepairs(mPageIndex, 10, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Toast.makeText(RepairActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String body) {
                String error = "";
                if (code != HttpURLConnection.HTTP_OK) {
                    error = "http code：" + code;
                    Convert.hanldHttpCode(code, RepairActivity.this, RepairActivity.this);
                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        mTotalPage = json.getInt("page_num");
                        JSONArray dataList = json.getJSONArray("data_list");
                        if (isInit) {
                            mDataList.clear();
                        }
                        for (int i = 0; i < dataList.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject repair = dataList.getJSONObject(i);
                            Iterator<String> keys = repair.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                map.put(key, repair.get(key));
                            }
                            mDataList.add(map);
                        }
                        if (mDataList.size() == 0) {
                            Convert.setEmptyView(mRepairLv, RepairActivity.this);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPageIndex++;
                    } catch (Exception e) {
                        error = "程序发生错误：" + e.getMessage();
                    }
                }
                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                }
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    /** A row as in the admin's list: the applicant's badge (the teacher's own, in one colour), the content, the report time and the status. */
    class RepairAdapter extends BaseAdapter {
        private final int mColor = ColorUtils.getInstance().getRandomColor();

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
                view = LayoutInflater.from(RepairActivity.this).inflate(R.layout.item_repair_admin, null);
            }
            Map<String, Object> repair = mDataList.get(position);
            CircleTextImageView badge = (CircleTextImageView) view.findViewById(R.id.img_applier);
            badge.setText(repair.get("teacher_name").toString());
            badge.setFillColor(mColor);
            ((TextView) view.findViewById(R.id.tv_repair_title)).setText(repair.get("title").toString());
            ((TextView) view.findViewById(R.id.tv_property)).setText(repair.get("long_apply_time").toString() + " | ");
            ((TextView) view.findViewById(R.id.tv_status)).setText(repair.get("status").toString());
            return view;
        }
    }
}
