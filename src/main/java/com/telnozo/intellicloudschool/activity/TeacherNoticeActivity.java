/*
 * Shows the signed-in user's notices as a paged list with pull-to-refresh and load-more, and opens
 * a detail screen when a row is tapped. Every fetch goes through initData, which shows a blocking
 * dialog and asks RemoteApi for the page in mCurrentPageIndex. loadListMsg parses the JSON reply
 * into SchoolNoticeModel objects and adds them to mNoticeModel, the list that NoticeAdapter reads.
 * A pull refresh resets the index to 1 and clears the list before adding rows. Load-more advances
 * the index and appends rows.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.NoticeAdapter;
import com.telnozo.intellicloudschool.model.SchoolNoticeModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.telnozo.intellicloudschool.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherNoticeActivity extends BaseForLoginStateActivity {

    private static final String TAG = "TeacherNoticeActivity";
    private ListView mList;
    /**
     * Shared between this activity and NoticeAdapter: loadListMsg mutates it in place and then
     * calls notifyDataSetChanged, so the adapter must keep this same list instance.
     */
    private List<SchoolNoticeModel> mNoticeModel = new ArrayList<>();
    private NoticeAdapter mAdapter;
    private RefreshLayout mRefresh;
    /**
     * One-based page number sent with each request; refresh resets it to 1 and each load-more
     * increments it before the range check.
     */
    private int mCurrentPageIndex = 1;
    private int mPageSize;
    /**
     * Total page count from the last successful reply's "page_num"; it stays 0 until one arrives,
     * so a load-more before then takes the index to 2, which is above 0, and stops.
     */
    private int mPageNum;
    private TextView mTvEmpty;
    /**
     * Set when a pull refresh starts and cleared when its reply is handled or its request fails,
     * so a second pull before that is ignored.
     */
    private boolean isRefrshing;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_notice);
        initView();
        initData(false);
        eventhandle();
    }

    private boolean isFirst = true;
    private void eventhandle() {
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the same list, so the position maps directly to a parsed
                // notice.
                SchoolNoticeModel model = (SchoolNoticeModel) mAdapter.getItem(position);
                Intent intent = new Intent(TeacherNoticeActivity.this,TeacherNoticeDetailActivity.class);
                Bundle bundle = new Bundle();
                // TeacherNoticeDetailActivity reads the notice back from the "data" key, so the
                // two keys must match.
                bundle.putParcelable("data",model);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mDialog = new LoadingDialog(this,"请稍等...");
        // The dialog cannot be dismissed by the user, so it stays up until a request callback
        // hides it.
        mDialog.setCancelable(false);
        mRefresh = (RefreshLayout) findViewById(R.id.swipe_layout);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        if (mRefresh != null) {
            mRefresh.setColorSchemeColors(Color.RED,Color.BLUE,Color.BLACK);
        }
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores this pull while an earlier refresh is still waiting for its reply.
                if (isRefrshing)
                    return;
                isRefrshing = true;
                // A refresh always refetches from the first page, and loadListMsg clears the old
                // rows for it.
                mCurrentPageIndex= 1;
                mRefresh.setLoading(false);
                initData(true);
            }
        });
        mRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                mCurrentPageIndex++;
                // Example: with mPageNum 3 and the index at 3, it becomes 4, which is above 3, so
                // no request is sent; the index stays past the end until a refresh resets it.
                if (mCurrentPageIndex > mPageNum) {
                    mRefresh.setLoading(false);
                    return;
                }
                Log.i(TAG, "onLoad: 加载第" + mCurrentPageIndex + "页");
                // Passing false makes the reply append to the current rows instead of replacing
                // them.
                initData(false);
                mRefresh.setLoading(false);

            }
        });
        mList = (ListView) findViewById(R.id.country_lvcountry);
        mAdapter = new NoticeAdapter(this,mNoticeModel);

        mList.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    private void initData(final boolean isUpdata) {
        // Page size is fixed at 8 and is sent with the current index on every request.
        mPageSize = 8;
        //显示进度条
        mDialog.show();
        //发送请求
        RemoteApi.getPersonNoticeList(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(TeacherNoticeActivity.this, "获取通知列表失败，请保证您的网络良好", Toast.LENGTH_SHORT).show();
                endFailedRequest(isUpdata);
                //隐藏进度条
                mDialog.hide();
            }

            @Override
            public void onResponse(int code, String response) {
                // The reply is parsed before the dialog is hidden, so the list already shows the
                // new rows when the dialog goes away.
                loadListMsg(code, response,isUpdata);
                //隐藏进度条
                mDialog.hide();
            }
        }, mCurrentPageIndex, mPageSize);
    }

    /**
     * 处理接口返回的json
     */
    private void loadListMsg(int code, String response, boolean isUpdata) {
        if (code == 200) {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray jsonArray = object.getJSONArray("rows");
                // The page count is read again on every page, so load-more always checks against
                // the newest total.
                mPageNum = object.getInt("page_num");
                // Only a refresh clears the rows; load-more keeps the earlier pages and adds to
                // them.
                if (isUpdata) {//如果执行下拉刷新，就清空数据
                    mNoticeModel.clear();
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException when a key is missing, which skips the
                    // remaining rows and the empty-view and adapter updates below.
                    String title = jsonObject.getString("title");
                    String intro = jsonObject.getString("intro");
                    String publishTime = jsonObject.getString("publish_time");
                    String noticeType = jsonObject.getString("notice_type");
                    String publisher = jsonObject.getString("publisher");
                    String attachmentName = jsonObject.getString("attachment_name");
                    String attachmentUrl = jsonObject.getString("attachment_url");

                    SchoolNoticeModel model = new SchoolNoticeModel();
                    model.setTitle(title);
                    model.setDesc(intro);
                    model.setTime(publishTime);
                    model.setType(noticeType);
                    model.setPublisher(publisher);
                    model.setAttachmentName(attachmentName);
                    model.setAttachmentUrl(attachmentUrl);
                    mNoticeModel.add(model);
                }
                // The empty message depends on the whole list, not on this page, so a load-more
                // that returns no rows keeps the earlier rows visible.
                if (mNoticeModel.size() == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                } else {
                    mTvEmpty.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
                // Only a refresh ends the spinner and clears the flag that lets the next pull
                // through.
                if (isUpdata) {
                    mRefresh.setRefreshing(false);
                    Toast.makeText(this, "刷新成功", Toast.LENGTH_SHORT).show();
                    isRefrshing = false;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mTvEmpty.setVisibility(mNoticeModel.size() == 0 ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
                if (isUpdata) {
                    mRefresh.setRefreshing(false);
                    isRefrshing = false;
                }
            }
        } else {
            // Any status other than 200 goes to Convert.hanldHttpCode, and the list is left
            // unchanged.
            Convert.hanldHttpCode(code,this,this);
            endFailedRequest(isUpdata);
        }
    }

    private void endFailedRequest(boolean isUpdata) {
        if (isUpdata) {
            mRefresh.setRefreshing(false);
            isRefrshing = false;
        } else if (mCurrentPageIndex > 1) {
            mCurrentPageIndex--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The dialog is dismissed before finishing so it does not stay attached to a finished
            // activity.
            mDialog.dismiss();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so this method adds no items.
        return true;
    }
}
