/*
 * Shows a class's albums in a two-column grid whose first item is a fixed add tile, with later
 * items filled page by page from the server. mCurrentIndex holds the next page to fetch: each
 * loadData call passes it and then increments it, and every failure path decrements it back.
 * mPageNum from the latest response tells onLoadMoreRequested when to stop. Tapping an album opens
 * its photo list, tapping the add tile's icon opens a naming dialog that creates an album, and
 * long-pressing an album's icon asks before deleting it. Returning from the photo list with
 * RESULT_OK reloads the grid from page one.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.ClassAlbumAdapter;
import com.telnozo.intellicloudschool.model.ClassAlbumModel;
import com.telnozo.intellicloudschool.model.MultAlbumModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.others.IButtonClickListenner;
import com.telnozo.intellicloudschool.test.utils.DialogCreator;
import com.telnozo.intellicloudschool.test.utils.IdHelper;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassAlbumActivity extends BaseForLoginStateActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = "ClassAlbumActivity";
    private static final int REQUEST_TO_PHOTO_LIST_CODE=1;

    private RecyclerView mRyAlbum;
    private LoadingDialog mDialog;
    private ClassAlbumAdapter mAdapter;
    /**
     * The span lookup reads this list directly, so it must stay in step with the adapter's items,
     * with the add tile at index 0.
     */
    List<MultAlbumModel> mData;

    /**
     * Total page count from the most recent response; it stays 0 until the first page arrives.
     */
    private int mPageNum;
    private String mClassId;
    private int mPageSize = 20;
    /**
     * The next page number to request, starting at 1.
     */
    private int mCurrentIndex=1;

    private Dialog mEndDialog;

    private Dialog mAddAlbumDialog;

    /**
     * Read from the same class_id extra as mClassId; this copy is used when creating albums and
     * mClassId when listing them.
     */
    private String classId;

    private int randomNUm;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_album);
        iniView();
        initData();
    }


    private void iniView(){
        mRyAlbum = (RecyclerView) findViewById(R.id.ry_album);
        mDialog = new LoadingDialog(this,"加载中...");
        // Two spans per row; each item's width comes from its own getSpanSize through the lookup
        // set in initRyList.
        mRyAlbum.setLayoutManager(new GridLayoutManager(this,2));
        mRyAlbum.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 is the add tile, which this click handler skips.
                if(position!=0){
                    MultiItemEntity o = (MultiItemEntity) adapter.getItem(position);
                    if(o instanceof MultAlbumModel){
                        MultAlbumModel m  =(MultAlbumModel) o;
                        Intent intent = new Intent(ClassAlbumActivity.this, ClassPhotosListActivity.class);
                        intent.putExtra("album_id",m.getmData().getId());
                        intent.putExtra("album_name",m.getmData().getName());
                        startActivityForResult(intent,REQUEST_TO_PHOTO_LIST_CODE);
                    }else {
                        // Any other item type gets a toast, and the return skips the log line
                        // below.
                        Convert.CustomToast("未知错误",ClassAlbumActivity.this);
                        return;
                    }

                }
                Log.i(TAG, "onSimpleItemClick: " + position);
            }
        });

        mRyAlbum.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 第一条+按钮
                if(position==0){
                    // Only the icon child of the add tile opens the dialog.
                    if (view.getId()==R.id.icon){
                        View.OnClickListener mlistener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(v.getId()== R.id.jmui_cancel_btn){
                                    mAddAlbumDialog.hide();
                                }
                            }
                        };
                        // A new dialog is built on every tap and replaces the mAddAlbumDialog
                        // reference; both cancel and confirm only hide it.
                        mAddAlbumDialog = DialogCreator.createAddAlbumDlog(ClassAlbumActivity.this, mlistener, new IButtonClickListenner() {
                            @Override
                            public void OnPostiveClick(String content) {
                                mAddAlbumDialog.hide();
                                addAlbum(content);
                            }
                        });

                        // Dialog width is 80% of mWidth, with height wrapping its content.
                        mAddAlbumDialog.getWindow().setLayout((int) (mWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
                        mAddAlbumDialog.show();
                    }
                }
            }
        });


        mRyAlbum.addOnItemTouchListener(new OnItemChildLongClickListener() {

            @Override
            public void onSimpleItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Long presses on the add tile are ignored; the position is captured now for the
                // delete that may follow.
                if (position!=0){
                    if (view.getId()==R.id.icon){
                        // The cast assumes every item other than index 0 is a MultAlbumModel.
                        MultAlbumModel multAlbumModel = (MultAlbumModel) adapter.getItem(position);
                        final int albumId=multAlbumModel.getmData().getId();
                        showEndDialog(albumId,position);
                    }
                }
            }
        });

    }

    /**
     * Creates an album named albumName for classId. On success it builds the item locally from the
     * name and the returned insert_id, with an empty cover URL, and inserts it at index 1, right
     * after the add tile, without reloading. Integer.valueOf throws NumberFormatException if
     * classId or insert_id is not numeric, and only JSONException is caught.
     */
    private void addAlbum(final String albumName){

        RemoteApi.postAddAlbum(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.CustomToast("网络异常，创建相册失败",ClassAlbumActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code!=200) {
                    Convert.hanldHttpCode(code, ClassAlbumActivity.this, ClassAlbumActivity.this);
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(body);
                        String status=jsonObject.getString("status");
                        if ("success".equals(status)){
                            String insert_id=jsonObject.getString("insert_id");
                            ClassAlbumModel.DataBean dataBean = new ClassAlbumModel.DataBean();
                            dataBean.setName(albumName);
                            dataBean.setId(Integer.valueOf(insert_id));
                            dataBean.setLatest_image_url("");
                            // Built with the same arguments handleResult uses, so new and loaded
                            // albums are wrapped alike.
                            MultAlbumModel multAlbumModel = new MultAlbumModel(2, 1, dataBean);
                            mAdapter.addData(1,multAlbumModel);
                        }else if ("failed".equals(status)){
                            String error = jsonObject.getString("error");
                             Convert.CustomToast(error,ClassAlbumActivity.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },albumName
                ,Integer.valueOf(classId)
        );
    }

    /**
     * initRyList must run before loadData because the response callbacks use mAdapter; page 1 is
     * requested and mCurrentIndex becomes 2.
     */
    private void initData(){
        classId = getIntent().getStringExtra("class_id");
         initRyList();
        mClassId = getIntent().getStringExtra("class_id");
        Log.i(TAG, "onCreate: "+mClassId);
        loadData(mCurrentIndex++);
    }

    /**
     * The cancel button is found by a view-id lookup by name; any other button closes the dialog
     * and deletes the album.
     */
    private void showEndDialog(final int albumId, final int position){
        // 是否删除相册的弹出框
        mEndDialog = DialogCreator.createTwoBtnDialog("是否删除该相册？","取消","确定",this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId()== IdHelper.getViewID(ClassAlbumActivity.this,"jmui_cancel_btn")){
                    mEndDialog.dismiss();
                }else{
                    mEndDialog.dismiss();
                    deleteAlbum(albumId,position);
                }

            }
        });
        mEndDialog.getWindow().setLayout((int)(mWidth * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        mEndDialog.show();
    }

    /**
     * Success requires HTTP 200 and a "success" status in the body, and the item at the position
     * captured on long-press is removed.
     */
    private void deleteAlbum(int albumId,final int position) {
        RemoteApi.postDeleteAlbum(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Convert.CustomToast("删除失败",ClassAlbumActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                Log.i(TAG, "onResponse: "+code);
                Log.i(TAG, "onResponse: "+body);
                if (code!=200){
                    Convert.hanldHttpCode(code, ClassAlbumActivity.this, ClassAlbumActivity.this);
                }else {
                    try {
                        JSONObject jsonObject=new JSONObject(body);
                        if ("success".equals(jsonObject.optString("status"))){
                            Convert.CustomToast("删除成功",ClassAlbumActivity.this);
                            mAdapter.remove(position);
                        }else {
                            Convert.CustomToast("删除失败",ClassAlbumActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Convert.CustomToast("删除失败",ClassAlbumActivity.this);
                    }
                }
            }
        },albumId);
    }


    /**
     * On a network error the adapter shows a failed load, and the post-increment is undone so the
     * next attempt asks for the same page again.
     */
    private void loadData(int current){
        RemoteApi.getClassAlbum(mClassId, current, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mAdapter.loadMoreFail();
                mCurrentIndex--;
            }

            @Override
            public void onResponse(int code, String body) {
                handleResult(code,body);
            }
        });
    }

    /**
     * On HTTP 200 the page is parsed, mPageNum is updated and the albums are appended. Any other
     * code marks the load failed, rolls mCurrentIndex back and goes to the shared HTTP handler.
     */
    private void handleResult(int code,String response){
        if (code!=200){
            mAdapter.loadMoreFail();
            mCurrentIndex--;
            Convert.hanldHttpCode(code,this,this);
        }else {
            // fastjson maps the body onto ClassAlbumModel; a body it cannot parse throws, and
            // nothing here catches it.
            ClassAlbumModel model = JSON.parseObject(response, ClassAlbumModel.class);
            mPageNum = model.getPage_num();
            List<ClassAlbumModel.DataBean> data = model.getData();
            // 把List<DataBean>转换为List<MultAlbumModel>

            List<MultAlbumModel> multi = new ArrayList<>();
            for(ClassAlbumModel.DataBean d :data){
                multi.add(new MultAlbumModel(2,1,d));
            }

            updateRyList(multi);
        }
    }

    /**
     * Seeds the list with the add-tile item at index 0 and attaches the adapter together with its
     * load-more listener.
     */
    private void initRyList(){
        mData = new ArrayList<>();
        mData.add(new MultAlbumModel(1,1));
        mAdapter = new ClassAlbumAdapter(mData,this);
        mAdapter.openLoadAnimation();
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                return mData.get(position).getSpanSize();
            }
        });
        mRyAlbum.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this);
    }


    /**
     * Appends a page to the end of the adapter. The null checks rebuild the list and adapter if
     * they are missing, and loadMoreComplete lets the next scroll to the bottom request another
     * page.
     */
    private void updateRyList(List<MultAlbumModel> data){
        if(mData==null){
            mData = new ArrayList<>();
        }

        if(mAdapter==null){
            mAdapter = new ClassAlbumAdapter(mData,this);
            mAdapter.openLoadAnimation();
            mRyAlbum.setAdapter(mAdapter);
        }

         mAdapter.addData(mAdapter.getData().size(),data);
         mAdapter.loadMoreComplete();
    }

    /**
     * Dismisses every dialog that may still be showing, so none outlives the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog!=null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mEndDialog!=null){
            mEndDialog.dismiss();
            mEndDialog =null;
        }

        if (mAddAlbumDialog!=null){
            mAddAlbumDialog.dismiss();
            mAddAlbumDialog=null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        if (resultCode==RESULT_OK){
            if(requestCode==REQUEST_TO_PHOTO_LIST_CODE){
                // 在图片列表页做了操作返回这里要刷新recyclerview
                mCurrentIndex=1;
                mData.clear();
                mAdapter.notifyDataSetChanged();
                mAdapter.addData(new MultAlbumModel(1,1));
                loadData(mCurrentIndex++);

            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Deferred with post, so the check runs on a later main-thread pass instead of inside the
        // adapter's callback.
        mRyAlbum.post(new Runnable() {
            @Override
            public void run() {
                // For example, with page_num 3, after pages 1 to 3 have loaded mCurrentIndex is 4,
                // which is greater than 3, so loading ends.
                if(mCurrentIndex >mPageNum){
                    mAdapter.loadMoreEnd();
                }else {
                    loadData(mCurrentIndex++);
                }
            }
        });
    }




}
