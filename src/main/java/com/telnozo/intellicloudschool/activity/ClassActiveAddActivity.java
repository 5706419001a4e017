/*
 * Lets the user write a class activity post with a title, body text and photos, then uploads it.
 * The photo grid is driven by mImgPath, which ends with a "000000" entry shown as an add tile for
 * as long as fewer than nine photos are chosen. Tapping that tile opens the multi-select picker,
 * and tapping a photo opens the previewer. Both return through onActivityResult into loadAdapter,
 * which rebuilds the list, resizes the grid and installs a fresh GridAdapter. The done menu item
 * checks the fields, removes the add-tile entry and posts through RemoteApi, finishing with
 * RESULT_OK only when the reply's status is success.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassActiveAddActivity extends BaseForLoginStateActivity {
    private GridAdapter mGridAdapter;
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;

    /**
     * Every GridAdapter built here shares this list by reference, so the adapter's constructor can
     * shorten it in place; it holds the chosen paths followed by the add-tile entry.
     */
    private ArrayList<String> mImgPath = new ArrayList<>();

    private EditText mEtTitle;
    private EditText mEtContent;
    private GridView mGvPhoto;
    /**
     * Pixel height of one grid row (110dp), which loadAdapter multiplies by the row count to size
     * the GridView.
     */
    private int itemDpValue;
    private String mClassId;
    private static final String TAG = "ClassActiveAddActivity";
    private LoadingDialog mDialog;


    /**
     * Passed to both the picker and the upload, and overwritten with the picker's use_origin
     * result.
     */
    private boolean useOrigin = false; // 是否使用原图

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_active);
        initView();
        initData();
    }

    private void initView(){
        itemDpValue = Convert.dip2px(this,110);
        mEtTitle = (EditText) findViewById(R.id.et_active_title);
        mEtContent = (EditText) findViewById(R.id.et_active_content);
        mGvPhoto = (GridView) findViewById(R.id.grid_photo);
        mDialog = new LoadingDialog(this,"请稍等");

        // "000000" 表示添加图片的占位项
        mImgPath.add("000000");
        mGridAdapter = new GridAdapter(mImgPath);
        // Passed unchanged to the upload request; it is null when the launching intent carries no
        // class_id.
        mClassId = getIntent().getStringExtra("class_id");

    }

    private void initData() {
        mGvPhoto.setAdapter(mGridAdapter);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Screen width in whole inches, e.g. 1080 px at 480 dpi gives 2, which the check below
        // raises to 3 columns.
        int totalColumnCount = screenWidth / densityDpi;
        if (totalColumnCount < 3) {
            totalColumnCount = 3;
        }
        mGvPhoto.setNumColumns(totalColumnCount);
        mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the path strings themselves, so the add tile is recognised by its
                // value, not its position.
                String path = (String) parent.getItemAtPosition(position);
                if ("000000".equals(path)) {
                    PhotoPickerIntent photoPickerIntent = new PhotoPickerIntent(ClassActiveAddActivity.this);
                    photoPickerIntent.setSelectModel(SelectModel.MULTI);
                    photoPickerIntent.setShowCarema(true);
                    ArrayList<String> selected = new ArrayList<>(mImgPath);
                    selected.remove("000000");
                    photoPickerIntent.setSelectedPaths(selected);
                    photoPickerIntent.setUseOrigin(useOrigin);
                    startActivityForResult(photoPickerIntent, REQUEST_CAMERA_CODE);
                } else {
                    PhotoPreviewIntent photoPreviewIntent = new PhotoPreviewIntent(ClassActiveAddActivity.this);
                    // The grid position doubles as the preview index; this holds because the
                    // add-tile entry is always last, so removing it from the copy shifts no photo.
                    photoPreviewIntent.setCurrentItem(position);
                    // A copy is made so that removing the add-tile entry for the previewer leaves
                    // mImgPath and the grid untouched.
                    ArrayList<String> allPath = new ArrayList<>();
                    allPath.addAll(mImgPath);
                    if (allPath.contains("000000")) {
                        allPath.remove("000000");
                    }
                    photoPreviewIntent.setPhotoPaths(allPath);
                    startActivityForResult(photoPreviewIntent, REQUEST_PREVIEW_CODE);

                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Dismisses the loading dialog, which may still be up from an upload, before closing.
        if (item.getItemId() == android.R.id.home) {
            mDialog.dismiss();
            finish();
            return true;
        }
        if (item.getItemId() == R.id.done) {
            String errorMsg = "";
            String title = mEtTitle.getText().toString();
            String content = mEtContent.getText().toString();
            // The count includes the add-tile entry, so a size under 2 means no photo is chosen;
            // with nine photos that entry is gone and the size is 9.
            int size = mImgPath.size();
            if (TextUtils.isEmpty(title)) {
                errorMsg = "请输入活动标题";
            } else if (TextUtils.isEmpty(content)) {
                errorMsg = "请输入活动内容";
            } else if (size < 2) {
                errorMsg = "请至少选择一张活动图片";
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                Convert.ToastUtil(errorMsg, this);
            } else {
                mDialog.show();
                // 往接口发消息
                List<String> photoResults = new ArrayList<>();
                // Only real paths are uploaded; the add-tile entry is dropped here.
                for (String s : mImgPath) {
                    if (!s.equals("000000")) {
                        photoResults.add(s);
                    }
                }
                RemoteApi.postAddClassActiveAdd(title, mClassId, content, photoResults, useOrigin,
                        new OkHttpClientManager.ResultCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // hide() keeps the dialog object, so a later tap on done can show
                                // it again.
                                mDialog.hide();
                                Toast.makeText(ClassActiveAddActivity.this,
                                        e.getMessage(),Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(int code, String response) {
                                Log.i(TAG, "onResponse: post respone is: " + response);
                                String err = "";
                                // Any non-200 code goes to the shared HTTP handler and is also
                                // toasted as text below.
                                if (code != 200) {
                                    err = "http code："+code;
                                    Convert.hanldHttpCode(code, ClassActiveAddActivity.this, ClassActiveAddActivity.this);
                                } else {
                                    try {
                                        JSONObject res = new JSONObject(response);
                                        // getString throws if status or error is missing; the
                                        // catch below turns that into a message instead of a
                                        // crash.
                                        if (res.getString("status").equals("success")) {
                                            Convert.ToastUtil("添加成功", ClassActiveAddActivity.this);
                                            setResult(RESULT_OK);
                                            mDialog.dismiss();
                                            finish();
                                        } else {
                                            err = res.getString("error");

                                        }
                                    } catch (Exception e) {
                                        err = "程序发生错误：" + e.getMessage();
                                    }
                                }
                                // Every failure path leaves err non-empty, so the dialog is hidden
                                // and the form stays open for another try.
                                if (!TextUtils.isEmpty(err)) {
                                    mDialog.hide();
                                    Toast.makeText(getApplicationContext(), err, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_CODE) {
                // The picker's list replaces the whole selection rather than adding to it.
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                useOrigin = data.getBooleanExtra("use_origin", false);
                Log.d(TAG, "list: list = [" + list.size());
                Log.d(TAG, "list: list str" + list.get(0));
                loadAdapter(list);
            } else if (requestCode == REQUEST_PREVIEW_CODE) {
                // The preview's returned list likewise replaces the current selection.
                ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                Log.d(TAG, "ListExtra: ListExtra = [" + ListExtra.size());
                loadAdapter(ListExtra);
            }
        }
    }

    /**
     * Rebuilds mImgPath from paths and changes the caller's list too: any add-tile entry is
     * removed and one is appended, so the add tile always comes last. For example, a picker result
     * of [a, b] gives [a, b, 000000], a length of 3 and one row.
     */
    private void loadAdapter(ArrayList<String> paths) {
        if (mImgPath != null && mImgPath.size() > 0) {
            mImgPath.clear();
        }

        if (paths.contains("000000")) {
            paths.remove("000000");
        }
        paths.add("000000");
        mImgPath.addAll(paths);
        // 设置gridview的高度
       int length;
        // Ten entries means nine photos plus the add tile, which GridAdapter drops, so only nine
        // tiles are counted for the height.
        if (mImgPath.size() == 10) {
            length = mImgPath.size() - 1;
        } else {
            length = mImgPath.size();
        }
        int row= 0;
        // Ceiling division by 3, which assumes three columns per row; e.g. 4 tiles gives 2 rows
        // and a height of 2 * itemDpValue.
        if (length%3==0){
            row=length/3;
        }else {
            row=length/3+1;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, row * itemDpValue);
        mGvPhoto.setLayoutParams(params);

        // A new adapter is created on each rebuild so its constructor can apply the nine-photo
        // trim to the new list.
        mGridAdapter = new GridAdapter(mImgPath);
        mGvPhoto.setAdapter(mGridAdapter);
        try {
            JSONArray jsonArray = new JSONArray(mImgPath);
                Log.e("--", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders each entry as an image tile: the add-tile entry as the add icon, and any other path
     * loaded through Glide with a fallback image for loading and failure.
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            // At ten entries the last one, the add tile, is removed from the shared list, which
            // limits the grid to nine photos with no add tile.
            if (listUrls.size() == 10) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(ClassActiveAddActivity.this);
        }

        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a new tile only when no recycled view is offered, and keeps its ImageView
            // in a tag to skip later lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_photo, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);
            if (path.equals("000000")) {
                holder.image.setImageResource(R.drawable.ic_tupian);
            } else {
                Glide.with(ClassActiveAddActivity.this)
                        .load(path)
                        .placeholder(R.mipmap.default_error)
                        .error(R.mipmap.default_error)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
        }
    }


}
