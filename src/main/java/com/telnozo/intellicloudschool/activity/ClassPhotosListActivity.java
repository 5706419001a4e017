/*
 * Shows one album's photos in a three-column staggered grid, loaded page by page from the server
 * and grouped under date headers. mCurrentIndex holds the next page to request, and every caller
 * passes it post-incremented to loadData. Each response goes through handleResult, which flattens
 * date groups into one shared list of header and photo items. onRefresh then reads the mNetErr and
 * mNoData flags to choose an error or empty view. Tapping a photo opens a browser over all loaded
 * photos, and a long press offers deletion. Adding photos clears the list and reloads it, and
 * leaving the screen afterwards returns RESULT_OK to the caller.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.SectionForPhotoLsAdapter;
import com.telnozo.intellicloudschool.model.MySectionPLvModel;
import com.telnozo.intellicloudschool.model.PhotoListModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.test.utils.DialogCreator;
import com.telnozo.intellicloudschool.test.utils.IdHelper;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassPhotosListActivity extends BaseForLoginStateActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final int REQUEST_FOR_PHOTO_ADD = 1001;
    private RecyclerView mRv;
    private SectionForPhotoLsAdapter mAdapter;
    /**
     * 1-based number of the next page to request; after loadData(mCurrentIndex++) it is one past
     * the page in flight.
     */
    private int mCurrentIndex = 1;
    private int mPageSize = 20;
    private int mAlbumId;
    private String mAlbumName;
    /**
     * Headers and photos interleaved in one list, so adapter positions from the touch listener
     * index straight into it.
     */
    private List<MySectionPLvModel> mData;
    private Button mBtnPhotoAdd;
    /**
     * Set by handleResult or onError before onRefresh reads it, so onRefresh always sees the
     * outcome of the latest request.
     */
    private boolean mNetErr;
    private boolean mNoData;
    private View notDataView;
    private View errorView;
    /**
     * Update date of the last group appended; a group with the same date continues across a page
     * boundary without a new header.
     */
    private String mCurrentLastDate = "";
    private LoadingDialog mLoading;
    private Dialog mEndDialog;
    /**
     * Set once an add succeeds, so both back and home report RESULT_OK.
     */
    private boolean haveAddNewPhotos;
    /**
     * Total page count from the latest response; load-more stops once mCurrentIndex exceeds it.
     */
    private int mPageNum;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        initView();
        initData();
    }

    private void initView() {
        mRv = (RecyclerView) findViewById(R.id.ry_album);
        mBtnPhotoAdd = (Button) findViewById(R.id.bt_add_photo);
        mLoading = new LoadingDialog(this, "加载中...");
        mRv.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        // Inflated against the grid's parent for layout params but not attached; onRefresh
        // installs it as the adapter's empty view.
        notDataView = getLayoutInflater().inflate(R.layout.empty_view_photo,
                (ViewGroup) mRv.getParent(), false);
        errorView = getLayoutInflater().inflate(R.layout.error_view,
                (ViewGroup) mRv.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onRefresh resets mCurrentIndex to 1 before showing this view, so a tap retries
                // from page 1.
                loadData(mCurrentIndex++);
            }
        });
    }

    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new SectionForPhotoLsAdapter(R.layout.item_section_content, R.layout.def_section_head, mData);
        mAdapter.setOnLoadMoreListener(this);
        mRv.setAdapter(mAdapter);

        mRv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header taps do nothing. For a photo, the loop collects every photo and counts
                // those before the tapped one by id. Example: [H, A, B, H, C], tap C: A and B
                // raise index to 2, C matches, so index is 2 and dataList is [A, B, C].
                MySectionPLvModel o = mData.get(position);
                ArrayList<PhotoListModel.DataBean.ImageListBean> dataList = new ArrayList<>();
                if (!o.isHeader) {
                    boolean startCount = true;
                    int index = 0;
                    for (MySectionPLvModel _o : mData) {
                        if (!_o.isHeader) {
                            dataList.add(_o.t);
                        }
                        // After the match, later photos are still added to dataList but no longer
                        // counted.
                        if (!startCount) {
                            continue;
                        }
                        if (!_o.isHeader) {
                            if (o.t.getId() == _o.t.getId()) {
                                startCount = false;
                                continue;
                            }
                            index++;
                        }
                    }
                    Intent intent = new Intent(ClassPhotosListActivity.this, PicBrowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("img_bean_list", dataList);
                    bundle.putInt("current_index", index);
                    // The page count and album id travel with the list, so the browser gets the
                    // same paging context.
                    bundle.putInt("page_num", mPageNum);
                    bundle.putInt("album_id", mAlbumId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    String image = o.t.getImage();
                    String intro = o.t.getIntro();
                    Log.i(TAG, "onSimpleItemClick: " + image);
                    Log.i(TAG, "onSimpleItemClick: " + intro);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
                // The adapter position is passed on so deleteRefresh can remove that item after
                // the server confirms.
                MySectionPLvModel o = mData.get(position);
                if (!o.isHeader) {
                    int imgId = o.t.getId();
                    showEndDialog(imgId, position);
                }
                Log.i(TAG, "onItemLongClick: ");
            }
        });

        // -1 marks a missing extra; loadData shows a toast for it.
        mAlbumId = getIntent().getIntExtra("album_id", -1);
        mAlbumName = getIntent().getStringExtra("album_name");
        if (!TextUtils.isEmpty(mAlbumName)) {
            setTitle(mAlbumName);
        }
        mBtnPhotoAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassPhotosListActivity.this, ClassPhotoAddActivity.class);
                intent.putExtra("album_id", mAlbumId);
                startActivityForResult(intent, REQUEST_FOR_PHOTO_ADD);
            }
        });
        // Requests page 1 and leaves mCurrentIndex at 2.
        loadData(mCurrentIndex++);
    }

    private void showEndDialog(final int img_id, final int index) {
        // One listener serves both buttons; the cancel button is recognised by its id looked up by
        // name, and any other button dismisses and deletes.
        mEndDialog = DialogCreator.createTwoBtnDialog("是否删除该图片？", "取消", "确定", this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == IdHelper.getViewID(ClassPhotosListActivity.this, "jmui_cancel_btn")) {
                    mEndDialog.dismiss();
                } else {
                    mEndDialog.dismiss();
                    deletePhoto(img_id, index);
                }
            }
        });
        Window window = mEndDialog.getWindow();
        // The dialog width is 80% of mWidth, with height fitted to its content.
        window.setLayout((int) (mWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        mEndDialog.show();
    }

    /**
     * The image id is sent as a string. A non-200 code goes to Convert.hanldHttpCode. A 200 body
     * is parsed for status: "success" removes the item, and "failed" shows the server's error
     * text. Any other status does nothing.
     */
    private void deletePhoto(int img_id, final int index) {
        RemoteApi.postPotosDelete(String.valueOf(img_id), new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.CustomToast("网络异常，删除失败", ClassPhotosListActivity.this);
            }

            @Override
            public void onResponse(int code, String response) {
                if (code != 200) {
                    Convert.hanldHttpCode(code, ClassPhotosListActivity.this, ClassPhotosListActivity.this);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if ("success".equals(status)) {
                            deleteRefresh(index);
                        } else if ("failed".equals(status)) {
                            Convert.CustomToast(jsonObject.getString("error"), ClassPhotosListActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Convert.CustomToast("数据解析失败败", ClassPhotosListActivity.this);
                    }
                }
            }
        });
    }

    private void deleteRefresh(int index) {
        // Example: [H, A, B, H2], delete B at 2: the item before is A, not a header, so only B is
        // removed.
        if (index > 0 && index < mData.size()) {
            int index1 = index - 1;
            MySectionPLvModel o = mData.get(index1);
            boolean nextIsHeader = index + 1 >= mData.size() || mData.get(index + 1).isHeader;
            mAdapter.remove(index);
            //the header before would be left without photos
            if (o.isHeader && nextIsHeader) {
                mAdapter.remove(index1);
            }
        }
    }

    private void loadData(final int pageIndex) {
        if (mAlbumId == -1) {
            Convert.CustomToast("未知错误", this);
        }
        // Resets the load-more footer before a new request starts.
        mAdapter.loadMoreComplete();
        RemoteApi.getPhotoLs(mAlbumId, pageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mAdapter.loadMoreFail();
                mNetErr = true;
                onRefresh();
            }

            @Override
            public void onResponse(int code, String response) {
                // handleResult must run first, because onRefresh reads the flags it sets.
                handleResult(pageIndex, code, response);
                onRefresh();
            }
        });
    }

    private void onRefresh() {
        if (mNetErr) {
            // A failure with nothing shown gets the tappable error view. A failure with items
            // already loaded only shows a toast and marks the footer as failed, so the list stays
            // visible.
            if (mAdapter.getData().size() == 0) {
                mAdapter.setEmptyView(errorView);
                mCurrentIndex = 1;
            } else {
                Convert.CustomToast("网络错误", ClassPhotosListActivity.this);
                mCurrentIndex--;
                mAdapter.loadMoreFail();
            }
        } else {
            // mNoData is set only when page 1 comes back empty, so an empty later page never
            // replaces the list with the empty view.
            if (mNoData) {
                mAdapter.setEmptyView(notDataView);
                mCurrentIndex = 1;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_FOR_PHOTO_ADD) {
            // Paging restarts from page 1 and mCurrentLastDate is reset so headers are rebuilt
            // from scratch.
            mCurrentIndex = 1;
            mData.clear();
            mAdapter.notifyDataSetChanged();
            mCurrentLastDate = "";
            loadData(mCurrentIndex++);
            haveAddNewPhotos = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button mirrors onBackPressed and reports added photos before finishing.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (haveAddNewPhotos) {
                    setResult(RESULT_OK);
                }
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if (haveAddNewPhotos) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * A non-200 code marks a network error, so onRefresh shows the error view or a toast.
     * Otherwise each date group adds a header only when its date differs from the previous
     * group's. Example: mCurrentLastDate "d1" and groups [d1: x, y], [d2: z] give x, y, "——d2——",
     * z, and mCurrentLastDate ends as d2.
     */
    private void handleResult(final int pageIndex, int code, String response) {
        if (code != 200) {
            mNetErr = true;
            mAdapter.loadMoreFail();
            Convert.hanldHttpCode(code, ClassPhotosListActivity.this, ClassPhotosListActivity.this);
        } else {
            mNetErr = false;
            PhotoListModel photoListModel = JSON.parseObject(response, PhotoListModel.class);
            mPageNum = photoListModel.getPage_num();
            List<PhotoListModel.DataBean> photoList = photoListModel.getData();
            if (photoList.size() == 0 && pageIndex == 1) {
                mNoData = true;
            } else {
                mNoData = false;
            }
            List<MySectionPLvModel> lastList = new ArrayList<>();
            for (PhotoListModel.DataBean dataBean : photoList) {
                String update_date = dataBean.getUpdate_date();
                if (!mCurrentLastDate.equals(update_date)) {
                    lastList.add(new MySectionPLvModel(true, "——" + update_date + "——"));
                }
                List<PhotoListModel.DataBean.ImageListBean> iList = dataBean.getImage_list();
                for (PhotoListModel.DataBean.ImageListBean iBean : iList) {
                    // Tags each image with the page it came from.
                    iBean.setIndex(pageIndex);
                    lastList.add(new MySectionPLvModel(iBean));
                }
                mCurrentLastDate = update_date;
            }
            // The whole page is appended at once, then the footer is marked ready for the next
            // load.
            mAdapter.addData(lastList);
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left showing on a destroyed activity.
        if (mEndDialog != null) {
            mEndDialog.dismiss();
            mEndDialog = null;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the RecyclerView, so the adapter is not changed inside the load-more callback.
        mRv.post(new Runnable() {
            @Override
            public void run() {
                // Example: with mPageNum 3, pages 1 to 3 leave mCurrentIndex at 4, and 4 > 3 ends
                // loading.
                if (mCurrentIndex > mPageNum) {
                    mAdapter.loadMoreEnd();
                    return;
                }
                loadData(mCurrentIndex++);
            }
        });
    }
}
