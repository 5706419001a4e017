/*
 * Shows repair requests to an administrator as a paged list and opens a detail screen for the
 * tapped one. initData resets the page counters and calls loadData to replace the list. The scroll
 * listener calls loadData again to append the next page when the footer comes into view. Each
 * server row becomes a Map in mDataList, and RepairAdapter reads that same list, so the two share
 * state. A detail screen that returns RESULT_OK for request code 0 makes the whole list reload
 * from page one.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.ColorUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报修管理界面
 */
public class RepairAdminActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {

    private ListView mRepairLv;
    private RepairAdapter mAdapter;
    /**
     * Rows shown in the list, one map per repair entry holding every key of the server JSON
     * object; RepairAdapter and the click handler both index into it by position.
     */
    private List<Map<String, Object>> mDataList;
    /**
     * Footer row placed after all data rows; its loading frame is shown while a page request is in
     * flight and hidden when a response or error arrives.
     */
    private View mFooter;
    private FrameLayout mLoading;

    /**
     * 当前页数
     */
    private int mPageIndex;

    /**
     * 每页大小
     */
    private int mPageSize;

    /**
     * 总页数
     */
    private int mTotalPage;

    /**
     * 是否正在加载
     */
    private boolean mIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_repair_admin);

        // 初始化数据列表
        mDataList = new ArrayList<>();
        // 初始化底部加载栏
        mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) mFooter.findViewById(R.id.loading);

        mRepairLv = (ListView) findViewById(R.id.lv_repair);

        // The footer is added before setAdapter, since older Android versions do not allow
        // addFooterView after an adapter is set.
        mRepairLv.addFooterView(mFooter);

        // 设置ListView的Adapter
        mAdapter = new RepairAdapter(this);
        mRepairLv.setAdapter(mAdapter);
        mRepairLv.setOnScrollListener(this);

        // Requests page one; the list stays empty until the response arrives.
        initData();

        mRepairLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as a direct index into mDataList. The footer comes after
                // every data row, so a tap on it gives position == size() and is ignored.
                if (position >= mDataList.size()) {
                    return;
                }
                // This map is the same object held in mDataList, so the loop below also changes
                // the values stored in the list.
                HashMap<String, Object> data = (HashMap<String, Object>) mDataList.get(position);

                Intent intent = new Intent(RepairAdminActivity.this, RepairDetailActivity.class);
                Bundle bundle = new Bundle();

                // Every value is replaced in place by its toString form before the map goes into
                // the bundle, so the detail screen receives only String values, and JSON nulls
                // arrive as the text "null".
                for (Map.Entry<String, Object> d : data.entrySet()) {
                    d.setValue(d.getValue().toString());
                }
                bundle.putSerializable("data", data);
                // isAdmin true lets the detail screen offer the receive action when verify_abled
                // is "1".
                bundle.putBoolean("isAdmin", true);

                intent.putExtras(bundle);

                // Request code 0 is checked in onActivityResult to reload the list after the
                // detail screen reports a change.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the action bar gets no items; the home
        // button is still handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 实现AbsListView.OnScrollListener接口的方法，本方法貌似无用
     *
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 实现AbsListView.OnScrollListener接口的方法，作用是滚动到列表底部时加载新数据
     *
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when scrolling stops with the last position visible. The footer
        // counts in getCount(), so that position is the footer row. Repeated idle events are
        // ignored while a request is already running.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!mIsLoading && view.getLastVisiblePosition() == view.getCount() - 1) {
                loadData(false);
            }
        }
    }

    /**
     * Binds each mDataList map to an item_repair_admin row; getCount reads the same list, so
     * notifyDataSetChanged after loadData is enough to refresh the rows.
     */
    class RepairAdapter extends BaseAdapter {
        /**
         * Holds one fill color per applicant name, so the same name keeps the same avatar color
         * across rows and redraws; entries stay for the adapter's lifetime.
         */
        private Hashtable<String, Integer> iconColorMap;
        private LayoutInflater inflater;
        private Random random;

        public RepairAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            random = new Random();
            this.iconColorMap = new Hashtable<>();
        }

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
            // The position doubles as the id; the click handler works with the position, not with
            // this id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row is reused when given, but the child views are still looked up on
            // every call.
            if (view == null) {
                view = inflater.inflate(R.layout.item_repair_admin, null);
            }

            Map<String, Object> courseData = mDataList.get(position);

            // 申请人头像
            CircleTextImageView imgApplier = (CircleTextImageView) view.findViewById(R.id.img_applier);
            TextView tvRepairTitle = (TextView) view.findViewById(R.id.tv_repair_title);
            TextView tvProperty = (TextView) view.findViewById(R.id.tv_property);
            ImageView ivCanHandle = (ImageView) view.findViewById(R.id.iv_canhandle);
            TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);

            String applier = courseData.get("teacher_name").toString();
            // A name gets a color from ColorUtils only the first time it is seen; later rows with
            // that name reuse the stored one.
            if (!this.iconColorMap.containsKey(applier)) {
                this.iconColorMap.put(applier, ColorUtils.getInstance().getRandomColor());
            }

            imgApplier.setText(applier);
            imgApplier.setFillColor(this.iconColorMap.get(applier));

            tvRepairTitle.setText(courseData.get("title").toString());
            // Only the exact string "1" counts as handleable; any other value hides the icon with
            // GONE, which also frees its space.
            boolean canHandle = courseData.get("verify_abled").toString().equals("1");
            tvProperty.setText(courseData.get("long_apply_time").toString() + " | ");

            if (canHandle)
                ivCanHandle.setVisibility(View.VISIBLE);
            else
                ivCanHandle.setVisibility(View.GONE);

            tvStatus.setText(courseData.get("status").toString());

            return view;
        }

        private int getRandomColor() {
            return random.nextInt(0xffffff) + 0xff000000;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A reload happens only when the detail screen started with request code 0 reports a
        // change; leaving it unchanged returns RESULT_CANCELED and keeps the current rows.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * 初始化时加载第一页数据
     */
    protected void initData() {
        // Resetting mTotalPage to 1 lets the guard in loadData pass for page one; the real count
        // then comes from page_num in the response.
        mPageIndex = 1;
        mPageSize = 10;
        mTotalPage = 1;

        loadData(true);
    }

    /**
     * 加载后续数据，mPageIndex表示第几页
     *
     * @param isInit true 表示用最新数据覆盖原有数据；false表示将最新数据追加到原有数据之后
     */
    protected void loadData(final boolean isInit) {
        // Stops paging once every page is loaded. Example with page_num 3: successful loads move
        // mPageIndex 1→2→3→4, and at 4 > 3 no request is made and the footer loader is not shown.
        if (mPageIndex > mTotalPage) {
            return;
        }

        mLoading.setVisibility(View.VISIBLE);
        // Set before the request so onScrollStateChanged does not start a second load for the same
        // page.
        mIsLoading = true;

        RemoteApi.getAdminRepairIndex(mPageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // mPageIndex is left unchanged on failure, so the next idle scroll to the footer
                // requests the same page again.
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Toast.makeText(RepairAdminActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int httpCode, String body) {
                String error = "";

                if (httpCode == 200) {
                    try {
                        JSONObject json = new JSONObject(body);

                        // 设置分页信息
                        mTotalPage = json.getInt("page_num");

                        // 获取数据列表
                        JSONArray dataList = json.getJSONArray("data_list");

                        // 如果是初始化加载则清空原有数据
                        if (isInit) {
                            // The clear comes only after page_num and data_list were read, so a
                            // response missing either keeps the old rows.
                            mDataList.clear();
                        }

                        // 遍历获得json数组中的数据
                        for (int i = 0; i < dataList.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject course = dataList.getJSONObject(i);
                            // Copies every key of the row object as is; values keep their JSON
                            // types, including JSONObject.NULL, until the click handler turns them
                            // into strings.
                            Iterator iterator = course.keys();

                            while (iterator.hasNext()) {
                                String key = iterator.next().toString();
                                map.put(key, course.get(key));
                            }

                            mDataList.add(map);
                        }

                        // Convert.setEmptyView is called for the list only when no rows are held
                        // after this response.
                        if (mDataList.size() == 0) {
                            Convert.setEmptyView(mRepairLv, RepairAdminActivity.this);
                        }

                        // 立即刷新页面数据
                        mAdapter.notifyDataSetChanged();
                        // The page counter moves only after a fully parsed response; an exception
                        // above skips it, so the same page is asked for again.
                        mPageIndex++;

                    } catch (Exception e) {
                        error = "程序发生错误：" + e.getMessage();
                    }
                } else {
                    error = "http code：" + httpCode;

                    Convert.hanldHttpCode(httpCode, RepairAdminActivity.this, RepairAdminActivity.this);
                }

                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                }

                // Every response path reaches these lines, so the loading flag and the footer are
                // reset once the server answers.
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
            }
        });
    }
}
