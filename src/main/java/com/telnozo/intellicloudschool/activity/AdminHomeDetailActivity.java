/*
 * Shows one parent message passed in the "data" extra and, below it, a paged list of its
 * per-recipient delivery statuses fetched from the server. initData resets paging and loads page
 * one, and onScrollStateChanged asks for the next page whenever the list comes to rest with its
 * last row, the loading footer, in view. Each reply appends rows to mStatusList, which
 * MsgStatusAdapter reads directly, and moves mPageIndex on until it passes the server's page
 * count. The isLoading flag, shared by scroll handling and the callbacks, keeps a new scroll from
 * starting a request while one is pending.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminHomeDetailActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {

    private ListView mStatusLv;
    private FrameLayout mLoading;
    private View mFooter;

    private LoadingDialog mDialog;

    private ScrollView mScrollView;

    private CircleTextImageView mTargetIv;
    private TextView mTitleTv, mPubInfoTv, mContentTv;

    /**
     * Time of the last "no more data" toast; it starts at 0, so the first time it always shows.
     */
    private long currentTime;

    // 数据
    private List<Map<String, Object>> mStatusList;
    private MsgStatusAdapter mAdapter;

    private boolean isLoading = false;
    // 分页相关
    private int mPageIndex;
    private int mPageSize;
    private int mTotalPage;

    // 状态列表的颜色样式
    private HashMap<String, Integer> mStatusColors;

    // activity传过来的数据
    private HashMap<String, Object> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_home_detail);

        mStatusColors = new HashMap<>();
        mStatusColors.put("成功接收", getResources().getColor(android.R.color.holo_green_dark));
        mStatusColors.put("接收失败", getResources().getColor(android.R.color.holo_red_light));
        mStatusColors.put("暂未返回", getResources().getColor(android.R.color.holo_orange_light));

        // 获取数据
        mData = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");

        mScrollView = (ScrollView) findViewById(R.id.scrollView_admin_home);

        // 消息体控件
        mTargetIv = (CircleTextImageView) findViewById(R.id.iv_msg_cls);
        mTitleTv = (TextView) findViewById(R.id.tv_msg_title);
        mPubInfoTv = (TextView) findViewById(R.id.tv_publish_info);
        mContentTv = (TextView) findViewById(R.id.tv_msg_content);
        mStatusLv = (ListView) findViewById(R.id.lv_msg_status);

        // 加载提示对话框
        mDialog = new LoadingDialog(this, "正在加载，请稍后...");
        mDialog.setCancelable(false);

        // Posted so the scroll runs after layout, which opens the page at its top instead of at
        // the list.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollTo(0, 0);
            }
        });

        mTargetIv.setText(mData.get("publisher").toString());
        mPubInfoTv.setText(mData.get("long_publish_time").toString());
        mTitleTv.setText(mData.get("title").toString());
        mContentTv.setText(Html.fromHtml(mData.get("intro").toString()));

        mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) mFooter.findViewById(R.id.loading);
        // Added before setAdapter, which older ListView versions require for footers.
        mStatusLv.addFooterView(mFooter);

        mStatusList = new ArrayList<>();
        mAdapter = new MsgStatusAdapter(this);
        mStatusLv.setAdapter(mAdapter);

        mStatusLv.setOnScrollListener(this);

        mStatusLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list sits inside the ScrollView; this stops the ScrollView from taking the
                // drag, and returning false lets the list still handle the touch.
                mScrollView.requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });

        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so this fires when scrolling stops with the footer in
        // view.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && !isLoading) {
            // Set before loadData so a scroll-triggered load shows the dialog.
            isLoading = true;
            loadData();
        }
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        mStatusList.clear();
        mPageIndex = 1;
        // Two rows per page; the page count of 1 holds only until the first reply replaces it.
        mPageSize = 2;
        mTotalPage = 1;
        loadData();
    }

    /**
     * 填充listview数据
     */
    protected void loadData() {
        // 已经不需要查询下一页了
        if (mPageIndex > mTotalPage) {
            isLoading = false;

            // Limits the toast to once every 3000 ms while the user keeps scrolling at the end.
            if (System.currentTimeMillis() - currentTime > 3000) {
                Convert.ToastUtil("无更多可加载数据数据...", this);
                currentTime = System.currentTimeMillis();
            }

            return;
        }

        // 有数据需要查询
        mLoading.setVisibility(View.VISIBLE);

        // The first load from initData arrives with isLoading false, so it shows only the footer
        // spinner, not the dialog.
        if (isLoading) {
            mDialog.show();
        }
        isLoading = true;

        RemoteApi.getAdminParentMsgStatus(Integer.parseInt(mData.get("id").toString()), mPageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.setVisibility(View.GONE);
                Toast.makeText(AdminHomeDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                isLoading = false;
                mDialog.hide();
            }

            @Override
            public void onResponse(int code, String response) {
                String msg = "";
                int scrollPos = 0;
                if (code != 200) {
                    msg = "http code：" + code;
                    Convert.hanldHttpCode(code, AdminHomeDetailActivity.this, AdminHomeDetailActivity.this);
                } else {
                    try {
                        // 转化为JSON对象
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's page count bounds paging: loadData stops once mPageIndex
                        // exceeds it.
                        mTotalPage = jsonObject.getInt("page_num");

                        // 填充状态列表
                        JSONArray jsonArray = jsonObject.getJSONArray("sms_status_list");

                        // Index of the last row before appending: with 4 rows it is 3, so after
                        // the new page arrives the list shows where the user stopped.
                        scrollPos = mStatusList.size() != 0 ? mStatusList.size() - 1 : 0;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // Copies every field of the JSON row, so the adapter can read name,
                            // phone and status from the map.
                            Iterator<String> it = obj.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                Object value = obj.get(key);
                                map.put(key, value);
                            }

                            mStatusList.add(map);
                        }

                        mAdapter.notifyDataSetChanged();
                        // Setting the adapter again resets the scroll position, which setSelection
                        // below puts back.
                        mStatusLv.setAdapter(mAdapter);

                        // Moves on only after a page has been parsed, so a failed page is asked
                        // for again on the next scroll.
                        mPageIndex++;
                    } catch (Exception e) {
                        msg = "程序发生错误：" + e.getMessage();
                    }
                }

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }

                // Runs on every reply, good or bad, so the footer spinner and the isLoading flag
                // are always reset.
                mLoading.setVisibility(View.GONE);
                mStatusLv.setSelection(scrollPos);
                Convert.setListViewHeightBasedOnChildren(mStatusLv);
                isLoading = false;
                mDialog.hide();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog window does not outlive the activity.
        mDialog.dismiss();
    }

    /**
     * 状态列表adapter
     */
    class MsgStatusAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Random random;

        public MsgStatusAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            random = new Random();
        }


        @Override
        public int getCount() {
            // Reads the activity's list directly, so every change to it must be followed by
            // notifyDataSetChanged.
            return mStatusList.size();
        }

        @Override
        public Object getItem(int i) {
            return mStatusList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled row views are reused, and every field is set below, so old row data is
            // always overwritten.
            if (view == null) {
                view = inflater.inflate(R.layout.item_msg_status, null);
            }

            Map<String, Object> item = mStatusList.get(i);

            TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
            TextView phoneTv = (TextView) view.findViewById(R.id.tv_phone);
            TextView statusTv = (TextView) view.findViewById(R.id.tv_status);

            nameTv.setText(item.get("name").toString());
            phoneTv.setText(item.get("phone").toString());
            statusTv.setText(item.get("status").toString());

            // Only the three known status strings have a color; any other status uses the name's
            // text color.
            Integer color = mStatusColors.get(item.get("status").toString());
            statusTv.setTextColor(color != null ? color : nameTv.getCurrentTextColor());

            return view;
        }
    }
}
