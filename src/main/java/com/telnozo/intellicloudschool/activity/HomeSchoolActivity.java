/*
 * Shows a paged list of home-school message records fetched from RemoteApi, rendering each one
 * through HomeSchoolAdapter and ViewHolder. onCreate reads the admin flag and class id, builds the
 * list with a loading footer, then initData resets paging and calls loadData; scrolling the footer
 * into view calls loadData again for the next page. Three fields hold the shared paging state and
 * gate every load: mPageIndex, mTotalPage and mIsLoading. A name search (onClick) and a
 * grade/class filter (onActivityResult) replace the list with one unpaged result and push
 * mPageIndex past mTotalPage, so scroll paging stays off afterwards. All three response handlers
 * build HomeSchool items from the same JSON row keys.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.HomeSchool;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own scroll listener, which triggers page loads, and its own click listener
 * for the search button.
 */
public class HomeSchoolActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener, View.OnClickListener {
    private View mFooter;
    private ListView mHomeSchoolLv;
    private EditText mSearchContent;
    private TextView mSearch;
    /**
     * Backing list read directly by the adapter; every load path changes it and then calls
     * notifyDataSetChanged. onCreate replaces this initial list before the adapter exists.
     */
    private List<HomeSchool> mDataList = new ArrayList<>();
    private HomeSchoolAdapter mAdapter;
    /**
     * 1-based index of the next page to request; loadData increments it only after a page has been
     * parsed successfully.
     */
    private int mPageIndex;
    /**
     * Page count from the last page_num in a response; loadData refuses to run once mPageIndex
     * exceeds it.
     */
    private int mTotalPage;
    private int mPageSize;
    private FrameLayout mLoading;
    /**
     * Class id from the launching intent, or -1 when the extra is absent; it is sent with every
     * page and search request.
     */
    private int mClassId;
    private boolean mIsAdmin;
    /**
     * True between a page request and its callback, so a second scroll to the bottom cannot send a
     * duplicate page request.
     */
    private boolean mIsLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获取登陆角色传的数据
        mIsAdmin = getIntent().getBooleanExtra("is_admin", false);
        // mIsAdmin and mClassId are taken from the launching intent before super.onCreate runs.
        mClassId = getIntent().getIntExtra("class_id", -1);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_school);
        mDataList = new ArrayList<>();
        // The footer holds the loading indicator; each request shows mLoading and each callback
        // hides it.
        mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) mFooter.findViewById(R.id.loading);

        //查找 EditText
        mSearchContent = (EditText) findViewById(R.id.home_school_search);
        //查找 按钮
        mSearch = (TextView) findViewById(R.id.search);
        //查找 ListView
        mHomeSchoolLv = (ListView) findViewById(R.id.lv_home_school);
        //给ListView加 Footer
        mHomeSchoolLv.addFooterView(mFooter);
        //给按钮加点击监听事件
        mSearch.setOnClickListener(this);

        // addFooterView is called before setAdapter, which older Android versions require for
        // footers to appear.
        mAdapter = new HomeSchoolAdapter();
        mHomeSchoolLv.setAdapter(mAdapter);
        //添加滚动监听器
        mHomeSchoolLv.setOnScrollListener(this);

        // The first page load starts only after the views and adapter exist, because loadData and
        // its callbacks use mLoading, mAdapter and mHomeSchoolLv.
        initData();
    }


    /**
     * 获取数据(分页)
     */
    private void initData() {
        // Resets paging to page 1 with 10 rows per page; mTotalPage starts at 1 so the guard in
        // loadData lets the first request through before the real page_num is known.
        mPageIndex = 1;
        mPageSize = 10;
        mTotalPage = 1;
        loadData(true);
    }

    /**
     * @param isInit 是否是从头开始刷新，加载更多时为 false
     */
    private void loadData(final boolean isInit) {
        // Stops once every page is loaded, and while one request is still pending.
        if (mIsLoading || mPageIndex > mTotalPage) {
            return;
        }
        // Set before the request so that any scroll callback arriving before the response returns
        // early; both callbacks clear it.
        mIsLoading = true;
        //Footer 的 loading
        mLoading.setVisibility(View.VISIBLE);
        //查找页面 参数：当前页 + 每页的数量 + 是否管理员 + 班级id
        RemoteApi.getTeacherHomeSchool(mPageIndex, mPageSize, mIsAdmin, mClassId, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure mPageIndex is not advanced, so the next scroll to the bottom requests
                // the same page again.
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Toast.makeText(HomeSchoolActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int status_code, String response) {
                // Cleared first, so every outcome of the response, including the early return and
                // parse errors, allows later loads.
                mIsLoading = false;
                String msg = "";
                if (status_code != 200) {
                    msg = "http code：" + status_code;
                    Convert.hanldHttpCode(status_code, HomeSchoolActivity.this, HomeSchoolActivity.this);
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        int count = json.optInt("count");
                        // A zero or missing count (optInt yields 0) shows the empty view and
                        // returns before mTotalPage or mPageIndex change, so a later scroll asks
                        // for the same page again.
                        if (count <= 0) {
                            Convert.setEmptyView(mHomeSchoolLv, HomeSchoolActivity.this);
                            mLoading.setVisibility(View.GONE);
                            return;
                        }
                        // getInt and getJSONArray throw when their key is missing; the catch below
                        // turns that into an error toast without advancing the page.
                        mTotalPage = json.getInt("page_num");
                        JSONArray rows = json.getJSONArray("rows");
                        //如果刷新则在首页，而且需要清空旧数据
                        if (isInit) {
                            // Only the initial load clears the list; a load-more call appends to
                            // the rows already shown.
                            mDataList.clear();
                        }
                        for (int i = 0; i < rows.length(); i++) {
                            HomeSchool info = new HomeSchool();
                            JSONObject info_json = rows.getJSONObject(i);
                            info.setClass_name(info_json.optString("class_name"));
                            info.setAttendance_time(info_json.optString("attendance_time"));
                            info.setStatus(info_json.optString("status"));
                            info.setSms_status(info_json.optString("sms_status"));
                            info.setSms_content(info_json.optString("sms_content"));
                            info.setSend_time(info_json.optString("send_time"));
                            info.setBatch_id(info_json.optString("batch_id"));
                            info.setReceiver_name(info_json.optString("receiver_name"));
                            info.setReceiver_phone(info_json.optString("receiver_phone"));
                            info.setId(info_json.optInt("id"));
                            mDataList.add(info);
                        }
                        if (mDataList.size() == 0) { //数据为空
                            Convert.setEmptyView(mHomeSchoolLv, HomeSchoolActivity.this);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Advances only after a full parse. Example: with page_num 3, pages 1, 2
                        // and 3 are requested; after the third, mPageIndex is 4 and loadData
                        // stops.
                        mPageIndex++;
                    } catch (Exception e) {
                        msg = "程序发生错误：" + e.getMessage();
                    }
                }
                // msg stays empty on success, so the toast appears only for a non-200 status or a
                // parse error.
                if (!TextUtils.isEmpty(msg)){
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                mLoading.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Callback method to be invoked while the list view or grid view is being scrolled. If the
     * view is being scrolled, this method will be called before the next frame of the scroll is
     * rendered. In particular, it will be called before any calls to
     * {@link Adapter#getView(int, View, ViewGroup)}.
     *
     * @param view        The view whose scroll state is being reported
     * @param scrollState The current scroll state. One of
     *                    {@link #SCROLL_STATE_TOUCH_SCROLL} or {@link #SCROLL_STATE_IDLE}.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops. getCount includes the footer, so the last visible
        // position equals getCount() - 1 exactly when the footer is on screen; loadData's own
        // guard ignores the call when all pages are loaded or a request is in flight.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                //加载更多
                loadData(false);
            }
        }
    }


    /**
     * Callback method to be invoked when the list or grid has been scrolled. This will be
     * called after the scroll has completed
     *
     * @param view             The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if
     *                         visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount   the number of items in the list adaptor
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 点击搜索
     */
    @Override
    public void onClick(View v) {
        // A blank query only shows a hint and leaves the list and paging state untouched.
        if (TextUtils.isEmpty(mSearchContent.getText().toString())) { //EditText内容为空时
            Toast.makeText(HomeSchoolActivity.this, "请输入搜索学生姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        //清空旧的数据刷新适配器
        mDataList.clear();
        // The rows are emptied before the request is sent, so the old rows disappear even if the
        // search fails.
        mAdapter.notifyDataSetChanged();
        // Moving mPageIndex past mTotalPage makes loadData return early while the search is
        // pending, because this path does not set mIsLoading; a scroll to the footer therefore
        // cannot mix page rows into the search result.
        mPageIndex = mTotalPage + 1;
        //显示loading
        mLoading.setVisibility(View.VISIBLE);
        //查找  参数：查找的内容 + 是否管理员 + 班级id
        RemoteApi.searchTeacherHomeSchool(mSearchContent.getText().toString(), mIsAdmin, mClassId, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the list stays empty and scroll paging stays off, because mPageIndex
                // is still past mTotalPage.
                mLoading.setVisibility(View.GONE);
                Toast.makeText(HomeSchoolActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int status_code, String response) {
                String msg = "";
                if (status_code != 200) {
                    msg = "http code：" + status_code;
                    Convert.hanldHttpCode(status_code, HomeSchoolActivity.this, HomeSchoolActivity.this);
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A search result is one unpaged list. page_num is stored in mTotalPage,
                        // and mPageIndex is moved past it, so scrolling to the bottom afterwards
                        // appends no normal pages after the search rows.
                        mTotalPage = json.getInt("page_num");
                        mPageIndex = mTotalPage + 1;
                        JSONArray rows = json.getJSONArray("rows");
                        //清空旧数据
                        mDataList.clear();
                        for (int i = 0; i < rows.length(); i++) {
                            HomeSchool info = new HomeSchool();
                            JSONObject info_json = rows.getJSONObject(i);
                            info.setClass_name(info_json.optString("class_name"));
                            info.setAttendance_time(info_json.optString("attendance_time"));
                            info.setStatus(info_json.optString("status"));
                            info.setSms_status(info_json.optString("sms_status"));
                            info.setSms_content(info_json.optString("sms_content"));
                            info.setSend_time(info_json.optString("send_time"));
                            info.setBatch_id(info_json.optString("batch_id"));
                            info.setReceiver_name(info_json.optString("receiver_name"));
                            info.setReceiver_phone(info_json.optString("receiver_phone"));
                            info.setId(info_json.optInt("id"));
                            mDataList.add(info);
                        }
                        if (mDataList.size() == 0) { //数据为空
                            Convert.setEmptyView(mHomeSchoolLv, HomeSchoolActivity.this);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        msg = "程序发生错误：" + e.getMessage();
                    }
                }
                if (!TextUtils.isEmpty(msg)){
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                mLoading.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Reads mDataList from the enclosing activity; getItemId returns the row position, so ids
     * change whenever the rows are replaced.
     */
    public class HomeSchoolAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled: a layout is inflated only when the ListView has no view to
                // reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_school_layout, parent, false);
            }
            ViewHolder holder = ViewHolder.getViewHolder(convertView);
            HomeSchool homeSchool = mDataList.get(position);
            holder.mHomeSchoolName.setText(homeSchool.getReceiver_name());
            holder.mHomeSchoolClass.setText(homeSchool.getClass_name());
            holder.mHomeSchoolContent.setText(homeSchool.getSms_content());
            holder.mHomeSchoolStatus.setText(homeSchool.getSms_status());
            //换头像
            if (homeSchool.getColor() == 0) {
                // Each channel comes from a separate random call, so the channels differ; for
                // example 120, 37 and 201 give an opaque mixed tone.
                int color = Color.argb(255, getBackColor(), getBackColor(), getBackColor());
                holder.mHomeSchoolName.setFillColor(color);
                //数据缓存
                homeSchool.setColor(color);
            } else {
                holder.mHomeSchoolName.setFillColor(homeSchool.getColor());
            }
            holder.mHomeSchoolTime.setText(homeSchool.getAttendance_time());
            holder.mHomeSchoolPhone.setText(homeSchool.getReceiver_phone());

            return convertView;
        }

        /**
         * 随机产生头像背景色
         */
        public int getBackColor() {
            // nextInt(255) returns 0 to 254, so a channel never reaches 255; a new Random is
            // created on each call.
            Random random = new Random();
            return random.nextInt(255);
        }
    }


    /**
     * Caches a row's child views in the row's tag, so findViewById runs once per inflated view
     * rather than on every getView.
     */
    static class ViewHolder {
        private CircleTextImageView mHomeSchoolName;
        private TextView mHomeSchoolClass;
        private TextView mHomeSchoolStatus;
        private TextView mHomeSchoolTime;
        private TextView mHomeSchoolContent;
        private TextView mHomeSchoolPhone;

        ViewHolder(View convertView) {
            mHomeSchoolName = (CircleTextImageView) convertView.findViewById(R.id.home_school_name);
            mHomeSchoolClass = (TextView) convertView.findViewById(R.id.home_school_class);
            mHomeSchoolStatus = (TextView) convertView.findViewById(R.id.home_school_status);
            mHomeSchoolTime = (TextView) convertView.findViewById(R.id.home_school_time);
            mHomeSchoolContent = (TextView) convertView.findViewById(R.id.home_school_content);
            mHomeSchoolPhone = (TextView) convertView.findViewById(R.id.home_school_phone);
        }

        public static ViewHolder getViewHolder(View convertView) {
            // A recycled view already carries its holder in the tag; a new view gets a holder
            // created and attached.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data triggers a reload; a missing grade_id or
        // class_id falls back to -1.
        if (resultCode == RESULT_OK && data != null) {
            getFilterData(data.getIntExtra("grade_id", -1), data.getIntExtra("class_id", -1));
        }
    }

    /**
     * 根据条件换出来的年级班级信息获取家校互动
     */
    private void getFilterData(int grade_id, int class_id) {
        //清空旧的数据刷新适配器
        mDataList.clear();
        // Like the search, this clears the rows at once and moves mPageIndex past mTotalPage, so
        // scroll paging cannot run while the filter request is pending or after its result is
        // shown.
        mAdapter.notifyDataSetChanged();
        mPageIndex = mTotalPage + 1;
        //Footer 的 loading
        mLoading.setVisibility(View.VISIBLE);
        //查找页面 参数：年级id + 班级id
        RemoteApi.searchAdminHomeSchoolFilter(grade_id, class_id, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.setVisibility(View.GONE);
                Toast.makeText(HomeSchoolActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int status_code, String response) {
                String msg = "";
                if (status_code != 200) {
                    msg = "http code：" + status_code;
                    Convert.hanldHttpCode(status_code, HomeSchoolActivity.this, HomeSchoolActivity.this);
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        // The value is unused, but getInt throws when count is absent, and the
                        // catch below then reports an error toast instead of showing rows.
                        json.getInt("count");
                        JSONArray rows = json.getJSONArray("rows");
                        // This clear drops any rows that were added after the list was emptied
                        // above.
                        mDataList.clear();
                        for (int i = 0; i < rows.length(); i++) {
                            HomeSchool info = new HomeSchool();
                            JSONObject info_json = rows.getJSONObject(i);
                            info.setClass_name(info_json.optString("class_name"));
                            info.setAttendance_time(info_json.optString("attendance_time"));
                            info.setStatus(info_json.optString("status"));
                            info.setSms_status(info_json.optString("sms_status"));
                            info.setSms_content(info_json.optString("sms_content"));
                            info.setSend_time(info_json.optString("send_time"));
                            info.setBatch_id(info_json.optString("batch_id"));
                            info.setReceiver_name(info_json.optString("receiver_name"));
                            info.setReceiver_phone(info_json.optString("receiver_phone"));
                            info.setId(info_json.optInt("id"));
                            mDataList.add(info);
                        }
                        if (mDataList.size() == 0) { //数据为空
                            Convert.setEmptyView(mHomeSchoolLv, HomeSchoolActivity.this);
                        }
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        msg = "程序发生错误：" + e.getMessage();
                    }
                }
                if (!TextUtils.isEmpty(msg)){
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                mLoading.setVisibility(View.GONE);
            }
        });
    }
}
