package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.ClassActiveAdapter;
import com.telnozo.intellicloudschool.model.ClassActiveModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * A class's activities ("class_id"), ten a page, the next page fetched when the list is scrolled to
 * its end; the add menu opens ClassActiveAddActivity, and a post reloads from the first page.
 */
public class ClassActiveActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private static final int REQUEST_ADD_ACTIVE = 1;
    private String mClassId;
    private List<ClassActiveModel.RowsBean> mDataList = new ArrayList<>();
    private ClassActiveAdapter mAdapter;
    private ListView mLvActive;
    private View mFooter;
    private int mPageIndex;
    private int mPageNum;
    private boolean mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_active);
        mClassId = getIntent().getStringExtra("class_id");
        mLvActive = (ListView) findViewById(R.id.lv_class_active);
        mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLvActive.addFooterView(mFooter, null, false);
        mAdapter = new ClassActiveAdapter(this, mDataList, this);
        mLvActive.setAdapter(mAdapter);
        mLvActive.setOnScrollListener(this);
        loadData(1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_add) {
            Intent intent = new Intent(this, ClassActiveAddActivity.class);
            intent.putExtra("class_id", mClassId);
            startActivityForResult(intent, REQUEST_ADD_ACTIVE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ADD_ACTIVE && resultCode == RESULT_OK) {
            loadData(1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && !mLoading && mPageIndex < mPageNum) {
            loadData(mPageIndex + 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadData(final int page) {
        mLoading = true;
        mFooter.setVisibility(View.VISIBLE);
        RemoteApi.getClassActiveByClassId(mClassId, page, 10, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading = false;
                mFooter.setVisibility(View.GONE);
                Convert.ToastNetErrorUtil(ClassActiveActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                mLoading = false;
                mFooter.setVisibility(View.GONE);
                if (code != 200) {
                    Convert.hanldHttpCode(code, ClassActiveActivity.this, ClassActiveActivity.this);
                    return;
                }
                ClassActiveModel model = JSON.parseObject(body, ClassActiveModel.class);
                if (page == 1) {
                    mDataList.clear();
                }
                mPageIndex = page;
                mPageNum = model.getPage_num();
                mDataList.addAll(model.getRows());
                mAdapter.notifyDataSetChanged();
                if (page == 1) {
                    mLvActive.setSelection(0);
                }
            }
        });
    }
}
