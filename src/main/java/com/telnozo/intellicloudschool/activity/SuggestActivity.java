/*
 * Feedback screen that collects a title, a content text and at most one photo, then posts them
 * through RemoteApi.postSuggestOrOpin. The photo grid is backed by mImagePaths, whose last entry
 * is kept as the "000000" placeholder; tapping the placeholder opens the photo picker, and tapping
 * any other cell opens the preview. Both screens return through onActivityResult into loadAdapter,
 * which rebuilds the list and the adapter. When permissions are missing, the tap is replayed from
 * onRequestPermissionsResult using the saved mCurrentPos. The done menu item submits the form,
 * with the loading dialog shown until either network callback runs.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.GridAdapter;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.SharePreferenceUtil;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈页面<br/>
 */
public class SuggestActivity extends BaseForLoginStateActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "SuggestActivity";

    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    /**
     * Shared by the grid adapter and both photo intents; after initData it always ends with the
     * "000000" placeholder.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private GridView mGridPhoto;
    private GridAdapter mAdapter;
    private LoadingDialog mDialog;

    /**
     * Position of the last tapped cell, kept so the same action can be replayed after permissions
     * are granted; -1 means no tap yet.
     */
    private int mCurrentPos = -1;

    private EditText mEtTitle;
    private EditText mEtContent;

    /**
     * Updated only from the picker result, then passed back to the picker and to the upload.
     */
    private boolean useOrigin = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        initView();
        initData();
    }

    private void initView() {
        mEtTitle = (EditText) findViewById(R.id.sugg_title);
        mEtContent = (EditText) findViewById(R.id.et_sugg_content);
        mGridPhoto = (GridView) findViewById(R.id.grid_sugg_photo);
        mDialog = new LoadingDialog(this, "请等待...");
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int density = this.getResources().getDisplayMetrics().densityDpi;
        // Screen width in inches, used as the column count; e.g. 1080 px at 480 dpi gives 2, which
        // the check below raises to 3.
        int columms = width / density;
        if (columms < 3){
            columms = 3;
        }
        mGridPhoto.setNumColumns(columms);
    }

    private void initData() {
        mGridPhoto.setOnItemClickListener(this);
        // Seeds the placeholder so the grid shows one cell before any photo is chosen.
        mImagePaths.add("000000");
        mAdapter = new GridAdapter(mImagePaths, this);
        mGridPhoto.setAdapter(mAdapter);
    }

    /* 右上角完成菜单 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    /* 菜单选择相应动作 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemid = item.getItemId();
        switch (itemid){
            // The home button closes the screen without sending anything.
            case android.R.id.home:
                finish();
                break;
            case R.id.done:
                clickMenuItem();
                break;
        }

        return true;
    }

    /**
     * 右上角完成按钮监听事件
     */
    private void clickMenuItem() {
        Log.i(TAG, "clickMenuItem: " + mImagePaths);
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();
        // Only the first path is uploaded; if it is the placeholder (no photo chosen) an empty
        // path is sent, so ["a.jpg","000000"] sends "a.jpg" and ["000000"] sends "".
        String path = mImagePaths.size() > 0 ? !mImagePaths.get(0).equals("000000") ? mImagePaths.get(0) : "" : "";
        showLoading();
        // title and content go as extra form params after the callback; useOrigin comes from the
        // last picker result.
        RemoteApi.postSuggestOrOpin(/*判断是否有图片*/ path, useOrigin, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                hideLoading();
                showToast("网络错误，发送反馈意见失败");
            }

            @Override
            public void onResponse(int code, String response) {
                // The dialog is hidden before parsing, so a malformed reply shows a failure toast
                // and leaves the screen open.
                hideLoading();
                try {
                    JSONObject result = new JSONObject(response);
                    // A missing "status" key throws JSONException and is caught below; a status
                    // other than "success" or "failed" shows nothing.
                    String status = result.getString("status");
                    if (status.equals("success")) {
                        showToast("意见反馈成功，我们会第一时间处理您的意见");
                        finish();
                    } else if (status.equals("failed")) {
                        showToast(result.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("发送反馈意见失败");
                }

            }
        }, new OkHttpClientManager.Param("title", title),
                new OkHttpClientManager.Param("content", content));

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCurrentPos = position;
        //确保拥有权限
        if (Convert.getPermissions(this,this,0,"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"))
            return;

        if ("000000".equals(parent.getItemAtPosition(position))) {
            // Counts placeholder taps across launches: the hint toast appears on counts 0, 10, …
            // 90 and never from 100 on, while the counter keeps rising.
            int count = (int) SharePreferenceUtil.get(this, "sugg_photo_choose_times", 0);
            if (count < 100) {
                if (count % 10 == 0) {
                    showToast("您最多可以选择一张图片来描述问题");
                }
            }
            SharePreferenceUtil.put(this, "sugg_photo_choose_times", ++count);
            // 选择照片
            PhotoPickerIntent intent = new PhotoPickerIntent(this);
            intent.setSelectModel(SelectModel.MULTI);
            // Together with the single uploaded path, this limits feedback to one photo.
            intent.setMaxTotal(1);
            intent.setShowCarema(true); // 是否显示拍照
            // only the placeholder is in the grid when it is tapped: no photo is chosen yet
            intent.setSelectedPaths(new ArrayList<String>());
            intent.setUseOrigin(useOrigin);
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        } else {
            PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
            // The preview opens at the tapped cell, matching the index in mImagePaths.
            intent.setCurrentItem(mCurrentPos);
            intent.setPhotoPaths(mImagePaths);
            startActivityForResult(intent, REQUEST_PREVIEW_CODE);
        }
    }

    public void showLoading() {
        mDialog.show();
    }

    public void showToast(String message) {
        Convert.ToastUtil(message, this);
    }

    public void hideLoading() {
        if (mDialog != null) {
            mDialog.hide();
        }
    }


    /** 清理资源 -- dialog */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null){
            // Dismissed and cleared so the dialog window does not outlive the destroyed activity.
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0 && grantResults.length > 0) {
            // Counts as granted only when every result (one or two) is granted; any denial or more
            // than two results falls to the failure toast.
            if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    || (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) ) {
                // Repeats the tap branch from onItemClick for the saved position, since the
                // original tap was abandoned while permissions were requested.
                if (mCurrentPos != -1){
                    if ("000000".equals(mAdapter.getItem(mCurrentPos))) {
                        // 选择照片
                        PhotoPickerIntent intent = new PhotoPickerIntent(this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setMaxTotal(1);
                        intent.setShowCarema(true); // 是否显示拍照
                        // only the placeholder is in the grid when it is tapped: no photo is chosen yet
                        intent.setSelectedPaths(new ArrayList<String>());
                        intent.setUseOrigin(useOrigin);
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    } else {
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(this);
                        intent.setCurrentItem(mCurrentPos);
                        intent.setPhotoPaths(mImagePaths);
                        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                    }
                }
            }else {
                Convert.ToastUtil("打开相册失败,请允许授权当前所需的权限", this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择照片的返回
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The picker returns its full selection, which replaces the current list in
                    // loadAdapter.
                    ArrayList<String> list = data.getStringArrayListExtra("select_result");
                    useOrigin = data.getBooleanExtra("use_origin", false);
                    loadAdapter(list);
                    break;
                case REQUEST_PREVIEW_CODE:
                    // The preview returns the remaining paths, so photos removed there disappear
                    // from the grid.
                    ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                    loadAdapter(ListExtra);
                    break;
            }
        }
    }

    private void loadAdapter(ArrayList<String> paths) {
        // Clearing first makes the returned list replace the old one instead of appending to it.
        if (mImagePaths != null && mImagePaths.size() > 0) {
            mImagePaths.clear();
        }
        // The caller's list is changed in place: one placeholder is removed and one is appended,
        // so it ends up last; e.g. ["000000","a.jpg"] becomes ["a.jpg","000000"].
        if (paths.contains("000000")) {
            paths.remove("000000");
        }
        paths.add("000000");
        mImagePaths.addAll(paths);

        // A new adapter is created and set on every result rather than notifying the old one, so
        // mAdapter always refers to the adapter the grid shows.
        mAdapter = new GridAdapter(mImagePaths, SuggestActivity.this);
        mGridPhoto.setAdapter(mAdapter);
        try {
            // Logs the rebuilt list, placeholder included, as a JSON array for debugging only.
            JSONArray array = new JSONArray(mImagePaths);
            Log.e("--", array.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
