/*
 * Shows one sent parent message, passed in as a serializable map under "data", and pages through
 * the delivery status for each recipient. mPageIndex and mTotalPage track paging: loadData fetches
 * the current page, appends its rows to mStatusList and advances the index. The scroll listener
 * asks for the next page when the list comes to rest on its last row. MsgStatusAdapter renders
 * each row's name, phone and status, colouring the status through mStatusColors.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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

public class TeacherHomeDetailActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {

    private HashMap<String, Object> mData;

    private CircleTextImageView mMsgClassIv;
    private TextView mTitleTv;
    private TextView mPubTimeTv;
    private TextView mContentTv;
    private ListView mStatusLv;

    private HashMap<String, Integer> mStatusColors;

    private List<Map<String, Object>> mStatusList;
    private MsgStatusAdapter mAdapter;

    private int mTotalPage;
    private int mPageIndex;

    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home_detail);

        // Display colour for each status text the server sends. A status not in this map uses the
        // name's text colour in getView.
        mStatusColors = new HashMap<>();
        mStatusColors.put("成功接收", getResources().getColor(android.R.color.holo_green_dark));
        mStatusColors.put("接收失败", getResources().getColor(android.R.color.holo_red_light));
        mStatusColors.put("暂未返回", getResources().getColor(android.R.color.holo_orange_light));

        // The extra must hold class_name, long_send_time, title, intro and id. Each value is read
        // with toString, and id is also parsed as an int in loadData.
        mData = (HashMap<String, Object>) getIntent().getExtras().getSerializable("data");

        mMsgClassIv = (CircleTextImageView) findViewById(R.id.iv_msg_cls);
        mTitleTv = (TextView) findViewById(R.id.tv_msg_title);
        mPubTimeTv = (TextView) findViewById(R.id.tv_pub_time);
        mContentTv = (TextView) findViewById(R.id.tv_msg_content);

        mStatusLv = (ListView) findViewById(R.id.lv_msg_status);

        mMsgClassIv.setText(mData.get("class_name").toString());
        mPubTimeTv.setText(mData.get("long_send_time").toString());
        mTitleTv.setText(mData.get("title").toString());
        mContentTv.setText(mData.get("intro").toString());

        mStatusList = new ArrayList<>();
        mAdapter = new MsgStatusAdapter(TeacherHomeDetailActivity.this);
        mStatusLv.setAdapter(mAdapter);
        mStatusLv.setOnScrollListener(this);

        initData();
    }

    private void initData() {
        // The total starts at 1 so the first request passes the guard in loadData. The real count
        // comes from "page_num".
        mPageIndex = 1;
        mTotalPage = 1;

        loadData(true);
    }

    private void loadData(final boolean isFirstLoad) {
        // Stops requesting once every page is loaded. For example, with page_num 3, mPageIndex is
        // 4 after pages 1 to 3 and later scrolls do nothing.
        if (mPageIndex > mTotalPage) {
            return;
        }

        // A new dialog is created for each request. The callbacks hide it rather than dismiss it.
        mDialog = new LoadingDialog(this, "加载中……");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        RemoteApi.getTeacherParentMsgStatus(Integer.parseInt(mData.get("id").toString()), mPageIndex, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Toast.makeText(TeacherHomeDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                String errorMsg = "";

                if (code == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("status").equals("success")) {
                            mTotalPage = jsonObject.getInt("page_num");
                            JSONArray array = jsonObject.getJSONArray("sms_status_list");

                            // Only the first load clears the list, so later pages append to the
                            // rows already shown.
                            if (isFirstLoad) {
                                mStatusList.clear();
                            }

                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> map = new HashMap<>();
                                JSONObject object = array.getJSONObject(i);

                                // Copies every key of the row unchanged, so the adapter depends on
                                // "name", "phone" and "status" being present.
                                Iterator<String> iterator = object.keys();

                                while (iterator.hasNext()) {
                                    String key = iterator.next().toString();
                                    map.put(key, object.get(key));
                                }

                                mStatusList.add(map);
                            }

                            mAdapter.notifyDataSetChanged();
                            // The index advances only after a successful page, so a failed page is
                            // requested again on the next scroll to the end.
                            mPageIndex++;
                        } else {
                            errorMsg = jsonObject.getString("error");
                        }
                    } catch (Exception e) {
                        errorMsg = "程序发生错误：" + e.getMessage();
                    }
                } else {
                    errorMsg = "http code：" + code;
                    Convert.hanldHttpCode(code, TeacherHomeDetailActivity.this, TeacherHomeDetailActivity.this);
                }

                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }

                mDialog.hide();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item is reported as handled, but only the home item closes the screen.
        if (item.getItemId() == android.R.id.home) {
            mDialog.dismiss();
            finish();
        }

        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads the next page when scrolling stops with the final row visible. loadData itself
            // ignores the call once all pages are in.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                loadData(false);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    class MsgStatusAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Random random;

        public MsgStatusAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.random = new Random();
        }

        @Override
        public int getCount() {
            return mStatusList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStatusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_msg_status, null);
            }

            Map<String, Object> map = mStatusList.get(position);

            TextView nameTv, phoneTv, statusTv;

            nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            phoneTv = (TextView) convertView.findViewById(R.id.tv_phone);
            statusTv = (TextView) convertView.findViewById(R.id.tv_status);

            nameTv.setText(map.get("name").toString());
            phoneTv.setText(map.get("phone").toString());
            statusTv.setText(map.get("status").toString());
            // A status missing from the map takes the name's colour, which also clears any colour
            // left on a recycled row.
            Integer color = mStatusColors.get(map.get("status").toString());
            statusTv.setTextColor(color != null ? color : nameTv.getCurrentTextColor());

            return convertView;
        }
    }
}
