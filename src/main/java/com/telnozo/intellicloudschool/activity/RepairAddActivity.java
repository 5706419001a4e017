/*
 * Runs a form for filing a repair request with a contact phone, one or more people to accept it, a
 * description and at most one photo. On creation it shows a loading dialog and asks RemoteApi for
 * the group data, which fills the phone field and mReceiversList. The accept-target row opens
 * MultiSelectActivity, and picked indices come back through onActivityResult as names joined by
 * the full-width comma "，" in mTargetTv. On submit those names are turned back into ids and posted
 * with the form fields. Photos live in imagePaths, where the string "000000" marks the add-photo
 * cell; loadAdapter and GridAdapter decide whether that marker is shown.
 */
package com.telnozo.intellicloudschool.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.RepairAcceptGroupModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.widget.LoadingDialog;
import com.lidong.photopicker.ImageCaptureManager;
import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.lidong.photopicker.intent.PhotoPreviewIntent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mReceiversList is shared state. The text of mTargetTv holds names, not ids, and names are mapped
 * back to ids through this list both when preselecting and when submitting.
 */
public class RepairAddActivity extends BaseForLoginStateActivity {

    private EditText mPhoneEt;                          // 电话EditText
    private RelativeLayout mPhoneLayout;                // 电话Layout
    private LinearLayout mTargetLayout;
    private TextView mTargetTv;                        // 报修对象TextView
    private EditText mContentEt;                          // 报修内容EditText
    private GridView mPhotoGrid;                       // 照片GridView
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private ImageCaptureManager captureManager; // 相机拍照处理类
    private GridAdapter gridAdapter;                       // 图片GridView Adapter

    private LoadingDialog mDialog;

    private LinkedHashMap<Integer, String> mGroupList = new LinkedHashMap<>();  // 报修对象列表 LinkedHashMap
    private List<RepairAcceptGroupModel.MngGroupListBean> mReceiversList = new ArrayList<>(); // 报修对象列表
    private Integer mSelectedIndex = -1;               // 当前选择的报修对象 索引值

    /**
     * The list is passed by reference to GridAdapter, which may remove entries from it, so it
     * always matches what the grid shows.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();  // 选择的图片路径数组
    /**
     * Set from the picker's "use_origin" result and sent again to the next picker and to
     * postAddRepair.
     */
    private boolean useOrigin = false;

    private String TAG = RepairAddActivity.class.getSimpleName();
    /**
     * Remembers the tapped grid cell so that onRequestPermissionsResult can finish the same action
     * once permissions come back; -1 means no cell has been tapped.
     */
    private int mCurrentPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_add);

        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        mTargetLayout = (LinearLayout) findViewById(R.id.rl_target);
        mTargetTv = (TextView) findViewById(R.id.tv_target);
        mContentEt = (EditText) findViewById(R.id.et_repair_content);
        mPhotoGrid = (GridView)findViewById(R.id.grid_photo);

        // 初始化GridView
        int colNumsByOrientation, colNumsByWidth;
        final float width = this.getResources().getDisplayMetrics().widthPixels;
        final float density = this.getResources().getDisplayMetrics().densityDpi;
        // Screen width in inches, truncated: 1080 px at 480 dpi gives 2, which the check below
        // raises to 3 columns; 1600 px at 320 dpi gives 5 columns.
        colNumsByWidth = (int)(width/density);

        if(colNumsByWidth < 3) {
            colNumsByOrientation = 3;
        }
        else {
            colNumsByOrientation = colNumsByWidth;
        }

        mPhotoGrid.setNumColumns(colNumsByOrientation);

        mPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPhoneEt.requestFocus();
            }
        });

        // 进度条
        mDialog = new LoadingDialog(this, "加载中……");
        mDialog.setCanceledOnTouchOutside(false);
        // Shown before the request and dismissed in both the error and response callbacks, so the
        // form is blocked until the group list arrives or fails.
        mDialog.show();

        // 加载基础数据
        RemoteApi.getRepairGroup(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.dismiss();
                Toast.makeText(RepairAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int statusCode, String response) {

                String error = "";
                // Only a 200 response fills the phone and the receiver list; any other code leaves
                // mReceiversList empty, and the target row then keeps showing the loading toast.
                if(statusCode == 200) {
                    RepairAcceptGroupModel jsonModel = JSON.parseObject(response, RepairAcceptGroupModel.class);
                    // 联系电话
                    mPhoneEt.setText(jsonModel.getTeacher_phone());

                    // 报修对象
                    mReceiversList = jsonModel.getMng_group_list();

                }
                else {
                    error = "http code：" + statusCode;
                    Convert.hanldHttpCode(statusCode, RepairAddActivity.this, RepairAddActivity.this);
                }


                if (!TextUtils.isEmpty(error)) {
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                }

                mDialog.dismiss();
            }
        });

        // 报修对象
        mTargetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty list means the group request has not finished or did not succeed, so
                // the chooser is not opened.
                if (mReceiversList != null && mReceiversList.size() != 0) {

                    /** 待选列表 */
                    ArrayList<String> alldatalist = new ArrayList<>();
                    for (int j = 0; j < mReceiversList.size(); j++) {
                        alldatalist.add(mReceiversList.get(j).getName());
                    }

                    /** 已经选中 */
                    String mReceivers = mTargetTv.getText().toString();
                    // mTargetTv holds names each followed by "，", so splitting gives the current
                    // names; each is matched by exact name, and every receiver with that name is
                    // preselected. An empty text gives one empty string, which selects nothing.
                    String[] ids = mReceivers.split("，");
                    ArrayList<Integer> selectedlist = new ArrayList<>();
                    for (String id : ids) {
                        for (int j = 0; j < mReceiversList.size(); j++) {
                            if (id.equals(mReceiversList.get(j).getName())) {
                                selectedlist.add(j);
                            }
                        }
                    }

                    Intent intent = new Intent(
                            RepairAddActivity.this, MultiSelectActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("list", alldatalist);
                    bundle.putString("title", "请选择受理对象");
                    bundle.putIntegerArrayList("selectedList", selectedlist);
                    intent.putExtras(bundle);
                    // Request code 0 is handled by case 0 in onActivityResult, which rebuilds the
                    // target text from the returned indices.
                    startActivityForResult(intent, 0);
                }
                else {
                    Convert.ToastUtil("正在加载受理对象，请稍后...", RepairAddActivity.this);
                }
            }
        });

        // 照片GridView的Click事件
        mPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentPos = position;
                String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
                // The request code 0 passed here is the one onRequestPermissionsResult checks.
                // Only when this call returns false is the picker or preview opened at once;
                // otherwise the tap is resumed there using mCurrentPos.
                boolean result = Convert.getPermissions(RepairAddActivity.this, RepairAddActivity.this, 0, permissions);
                if(!result) {
                    // The marker cell opens the picker and any real photo opens the preview,
                    // starting at the tapped position.
                    if ("000000".equals(parent.getItemAtPosition(position))) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(RepairAddActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        // One photo at most, so the first entry of imagePaths is the only file
                        // that submit ever sends.
                        intent.setMaxTotal(1);
                        intent.setShowCarema(true);
                        // The chosen photos are passed in without the "000000" marker, which would
                        // otherwise take the one place. loadAdapter re-adds the marker.
                        intent.setSelectedPaths(chosenPaths());
                        intent.setUseOrigin(useOrigin);
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    } else {
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(RepairAddActivity.this);
                        intent.setCurrentItem(position);
                        // The preview gets the full list; at this point the grid shows only real
                        // photos, because GridAdapter drops the marker once one photo exists.
                        intent.setPhotoPaths(imagePaths);
                        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                    }
                }
            }
        });

        // 添加一张临时图片
        imagePaths.add("000000");

        // Starts as the single marker cell, so an empty form shows just the add-photo tile.
        gridAdapter = new GridAdapter(imagePaths);
        mPhotoGrid.setAdapter(gridAdapter);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are accepted only if every returned entry, whether one or two, is granted; a mix
        // of grants and denials shows the failure toast, and an empty result does nothing.
        if(requestCode == 0) {
            if(grantResults.length > 0) {
                if((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) ||
                        grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the onItemClick branch for the cell saved in mCurrentPos, reading it
                    // through gridAdapter because that holds the current list.
                    if(mCurrentPos != -1) {
                        if ("000000".equals(gridAdapter.getItem(mCurrentPos))) {
                            PhotoPickerIntent intent = new PhotoPickerIntent(RepairAddActivity.this);
                            intent.setSelectModel(SelectModel.MULTI);
                            intent.setMaxTotal(1);
                            intent.setShowCarema(true);
                            intent.setSelectedPaths(chosenPaths());
                            intent.setUseOrigin(useOrigin);
                            startActivityForResult(intent, REQUEST_CAMERA_CODE);
                        } else {
                            PhotoPreviewIntent intent = new PhotoPreviewIntent(RepairAddActivity.this);
                            intent.setCurrentItem(mCurrentPos);
                            intent.setPhotoPaths(imagePaths);
                            startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                        }
                    }
                }
                else {
                    Convert.ToastUtil("打开相册失败,请允许授权当前所需的权限", RepairAddActivity.this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done) {

            String error = "";

            // Checks phone, then target, then content; only the first empty field is reported, and
            // nothing is posted while any of them is empty.
            if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                error = "请填写联系电话";
            } else if(TextUtils.isEmpty(mTargetTv.getText().toString())) {
                error = "请选择受理对象";
            } else if (TextUtils.isEmpty(mContentEt.getText().toString())) {
                error = "请填写报修内容";
            }

            if (!TextUtils.isEmpty(error)) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            } else {

                // 进度条
                mDialog.show();

                String filePath;
                if(imagePaths.size() > 0) {
                    // Index 0 is either the marker, meaning no photo, or the single picked photo;
                    // for example, after a photo is chosen imagePaths is just that path and it
                    // becomes filePath.
                    filePath = imagePaths.get(0).equals("000000") ? "" : imagePaths.get(0);
                }
                else {
                    filePath = "";
                }
                // 获取受理对象ID串
                String mAcceptIds = IdListToString(getIdListByTeacherString(mTargetTv.getText().toString().split("，")));
                // mAcceptIds is built from the names in mTargetTv: "A，B，" splits into "A" and "B"
                // (split drops the trailing empty piece), those map to ids such as 3 and 7, and
                // the ids are joined as "3,7".
                RemoteApi.postAddRepair(mPhoneEt.getText().toString(), mAcceptIds, mContentEt.getText().toString(),filePath , useOrigin, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mDialog.dismiss();
                        Toast.makeText(RepairAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(int statusCode, String response) {

                        String error = "";

                        if(statusCode == 200) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                // Only a "success" status closes the form with RESULT_OK; any
                                // other status shows the server's "error" text, and a response
                                // that is not valid JSON or lacks these keys lands in the catch as
                                // a local error message.
                                if (jsonObject.getString("status").equals("success")) {
                                    setResult(RESULT_OK);
                                    mDialog.dismiss();
                                    finish();
                                } else {
                                    error = jsonObject.getString("error");
                                }
                            } catch (Exception e) {
                                error = "程序发生错误：" + e.getMessage();
                            }
                        }
                        else {
                            error = "http code：" + statusCode;
                            // Non-200 codes are passed to Convert.hanldHttpCode, and the code is
                            // also shown in the long toast below.
                            Convert.hanldHttpCode(statusCode, RepairAddActivity.this, RepairAddActivity.this);
                        }

                        if (!TextUtils.isEmpty(error)) {
                            mDialog.dismiss();
                            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }


            return true;
        } else if (item.getItemId() == android.R.id.home) {

            // Dismissed first so that the dialog is not left showing over an activity that is
            // being left.
            mDialog.dismiss();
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
     * 根据姓名一串获取mReceiversList中对应的ID
     * @param teacherString 教师姓名字符串
     * @return ID列表
     */
    private List<Integer> getIdListByTeacherString(String... teacherString) {

        List<Integer> idsList = new ArrayList<>();

        // The empty-list branch only shows a toast and returns an empty list.
        if (mReceiversList != null && mReceiversList.size() != 0) {
            for (String string : teacherString) {
                for (int j = 0; j < mReceiversList.size(); j++) {
                    // Each name takes the id of its first match in mReceiversList; names with no
                    // match add nothing, so the result can be shorter than the input.
                    if (mReceiversList.get(j).getName().equals(string)) {
                        idsList.add(mReceiversList.get(j).getId());
                        break;
                    }
                }
            }
        } else {
            Toast.makeText(this, "mReceiversList is null", Toast.LENGTH_SHORT).show();
        }

        return idsList;
    }

    /**
     * ID列表转换成逗号分隔的字符串
     */
    private String IdListToString(List<Integer> list) {
        // Each id is followed by a comma and the last character is cut off, so [3, 7] gives "3,7,"
        // and then "3,7".
        String s = "";
        for (int i : list) {
            s += i + ",";
        }
        return s.substring(0, s.length() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results from any of the three requests leave the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CAMERA_CODE:
                // The picker result replaces the photo list instead of adding to it; loadAdapter
                // puts back the marker rule.
                ArrayList<String> list = data.getStringArrayListExtra("select_result");
                useOrigin = data.getBooleanExtra("use_origin", false); // 是否选中原图
                Log.d(TAG,"list: list = ["+ list.size());
                Log.d(TAG,"list: list str"+ list.get(0));
                loadAdapter(list);
                break;

            case REQUEST_PREVIEW_CODE:
                // The preview returns the list the user kept, which may be shorter if a photo was
                // removed there; loadAdapter rebuilds the grid from it.
                ArrayList<String> ListExtra = data.getStringArrayListExtra("preview_result");
                Log.d(TAG,"ListExtra: ListExtra = ["+ ListExtra.size());
                Log.d(TAG,"ListExtra String: ListExtra = ["+ ListExtra.get(0));
                loadAdapter(ListExtra);
                break;
            case 0:
                // The text is cleared and rebuilt from the returned indices, each name followed by
                // "，"; for example, indices 0 and 2 with names A, B, C give "A，C，". This trailing
                // separator is what the split in the target click and in submit relies on.
                mTargetTv.setText("");
                Bundle bundle = data.getExtras();
                List<Integer> selected = bundle.getIntegerArrayList("value");

                for (Integer integer : selected) {
                    mTargetTv.append(mReceiversList.get(integer).getName() + "，");
                }
            break;
        }
    }

    /**
     * 刷新图片
     */
    /** The photos chosen so far, without the add-photo marker. */
    private ArrayList<String> chosenPaths() {
        // A copy is used so that removing the marker does not change the list the grid shows.
        // remove(Object) drops only the first "000000", and the list never holds more than one.
        ArrayList<String> chosen = new ArrayList<>(imagePaths);
        chosen.remove("000000");
        return chosen;
    }

    private void loadAdapter(ArrayList<String> paths){
        // The incoming paths are normalised to end with exactly one marker before they replace
        // imagePaths; for example, [p] becomes [p, "000000"], and the new GridAdapter then trims
        // it to [p].
        if(imagePaths != null && imagePaths.size()>0){
            imagePaths.clear();
        }
        if(paths.contains("000000")){
            paths.remove("000000");
        }
        paths.add("000000");
        imagePaths.addAll(paths);
        // A new adapter is set instead of calling notifyDataSetChanged, so the size-2 trimming in
        // the GridAdapter constructor runs again for the new list.
        gridAdapter = new GridAdapter(imagePaths);
        mPhotoGrid.setAdapter(gridAdapter);
        JSONArray arr = null;
        try {
            // Logs the list after the adapter has trimmed it, so the log shows what the grid
            // actually holds.
            arr = new JSONArray(imagePaths);
            Log.e("--", arr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GridView 适配器
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<String> listUrls;
        private LayoutInflater inflater;
        /**
         * listUrls is the caller's list, not a copy, so the removal below also changes imagePaths.
         */
        public GridAdapter(ArrayList<String> listUrls){
            this.listUrls = listUrls;
            // With exactly one photo plus the marker, the trailing marker is dropped so that no
            // add cell is offered past the one-photo limit; a lone marker (size 1) is kept, which
            // gives the empty-form tile.
            if(listUrls.size() == 2){
                listUrls.remove(listUrls.size()-1);
            }
            inflater = LayoutInflater.from(RepairAddActivity.this);
        }

        public int getCount() {
            return listUrls.size();
        }

        public String getItem(int position) {
            return listUrls.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_photo, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);
            // The marker draws the fixed add-photo icon; every other entry is a path that Glide
            // loads, showing default_error while loading and on failure.
            if(path.equals("000000")){
                holder.image.setImageResource(R.drawable.ic_tupian);
            }else{
                Glide.with(RepairAddActivity.this)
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
