package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The admin's paged list of sent home-school messages (the twin of TeacherHomeActivity): a row opens
 * AdminHomeDetailActivity, the add menu opens AdminHomeAddActivity and a sent message reloads page 1.
 */
public class AdminHomeActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private ListView mMsgLv;
    private List<Map<String, Object>> mDataList = new ArrayList<>();
    private MsgAdapter mMsgAdapter;
    private FrameLayout mLoading;
    private int mPageIndex;
    private int mTotalPage;
    private boolean mIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);

        View footer = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) footer.findViewById(R.id.loading);
        mMsgLv = (ListView) findViewById(R.id.lv_msg);
        mMsgLv.addFooterView(footer, null, false);
        mMsgAdapter = new MsgAdapter();
        mMsgLv.setAdapter(mMsgAdapter);
        mMsgLv.setOnScrollListener(this);
        mMsgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HashMap<String, Object> data = new HashMap<>();
                for (Map.Entry<String, Object> entry : mDataList.get(position).entrySet()) {
                    data.put(entry.getKey(), entry.getValue().toString());
                }
                Intent intent = new Intent(AdminHomeActivity.this, AdminHomeDetailActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        });
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_add) {
            // AdminHomeAddActivity returns RESULT_OK once the message is sent.
            startActivityForResult(new Intent(this, AdminHomeAddActivity.class), 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initData();
        }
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

    private void initData() {
        mPageIndex = 1;
        mTotalPage = 1;
        loadData(true);
    }

    private void loadData(final boolean isInit) {
        if (mPageIndex > mTotalPage || (!isInit && mIsLoading)) {
            return;
        }
        mIsLoading = true;
        mLoading.setVisibility(View.VISIBLE);
        RemoteApi.getAdminHomeMsg(mPageIndex, 10, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Toast.makeText(AdminHomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                String errorMsg = "";
                if (code != 200) {
                    errorMsg = "http code：" + code;
                    Convert.hanldHttpCode(code, AdminHomeActivity.this, AdminHomeActivity.this);
                } else {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        mTotalPage = jObj.getInt("page_num");
                        JSONArray jRows = jObj.getJSONArray("rows");
                        if (isInit) {
                            mDataList.clear();
                        }
                        for (int i = 0; i < jRows.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject json = jRows.getJSONObject(i);
                            Iterator<String> it = json.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                map.put(key, json.get(key));
                            }
                            mDataList.add(map);
                        }
                        if (mDataList.size() == 0) {
                            Convert.setEmptyView(mMsgLv, AdminHomeActivity.this);
                        }
                        mMsgAdapter.notifyDataSetChanged();
                        mPageIndex++;
                    } catch (Exception e) {
                        errorMsg = "程序发生错误：" + e.getMessage();
                    }
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    class MsgAdapter extends BaseAdapter {
        /** One fill colour per publisher, kept while the screen lives. */
        private Hashtable<String, Integer> iconColorMap = new Hashtable<>();

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_home_msg, null);
            }
            Map<String, Object> map = mDataList.get(i);
            CircleTextImageView publisherIv = (CircleTextImageView) convertView.findViewById(R.id.img_msg_class);
            String publisher = map.get("publisher").toString();
            if (!iconColorMap.containsKey(publisher)) {
                iconColorMap.put(publisher, ColorUtils.getInstance().getRandomColor());
            }
            publisherIv.setText(publisher);
            publisherIv.setFillColor(iconColorMap.get(publisher));
            ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(map.get("title").toString());
            ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(Html.fromHtml(map.get("intro").toString()));
            ((TextView) convertView.findViewById(R.id.tv_pub_time)).setText(map.get("long_publish_time").toString());
            return convertView;
        }
    }
}
