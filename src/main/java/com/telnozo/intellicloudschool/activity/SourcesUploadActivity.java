/*
 * Collects a title, tags, description, subject, resource type, unit and one image or video file,
 * then uploads them to the folder passed in the launching intent. On creation it fetches the
 * subject, type and unit lists from the server into mListModel. Each selector row opens
 * SingleSelectActivity with the item names, and the chosen position returns through
 * onActivityResult into one of three position fields. The file row opens a chooser dialog that
 * asks for storage read permission before the system picker, and the picked content URI is
 * resolved to a path in mCurrPath. The done menu item validates these fields and posts them,
 * showing upload progress and finishing with RESULT_OK when the server reports success.
 */
package com.telnozo.intellicloudschool.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.TeachSourcesFolderModel;
import com.telnozo.intellicloudschool.model.UploadListModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.test.utils.DialogCreator;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.FileUtil;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class SourcesUploadActivity extends BaseForLoginStateActivity implements View.OnClickListener {
    private static final String TAG = "SourcesUploadActivity";
    /**
     * Request codes run consecutively from 1001, so each startActivityForResult and permission
     * request can be told apart in the result callbacks; the image and video codes double as
     * permission request codes.
     */
    private static final int REC_IMG_REQUESTCODE = 1001;
    private static final int REC_VIDEO_REQUESTCODE = REC_IMG_REQUESTCODE+1;
    private static final int SUBJCET_REQUESTCODE = REC_VIDEO_REQUESTCODE+1;
    private static final int TYPE_REQUESTCODE = SUBJCET_REQUESTCODE+1;
    private static final int UNIT_REQUESTCODE = TYPE_REQUESTCODE+1;
    private static final int READ_SD_REQUESTCOD = UNIT_REQUESTCODE+1;
    private EditText mEtTitle;
    private EditText mEtTags;
    private EditText mEtExplain;
    private RelativeLayout mRlSubject;
    private RelativeLayout mRlType;
    private RelativeLayout mRlUnit;
    private RelativeLayout mRlFile;
    private TextView mTvSubject;
    private TextView mTvType;
    private TextView mTvUnit;
    private TextView mTvFile;
    /**
     * Folder parameters from the intent extra "params"; while null, no listeners are attached and
     * postSource does nothing.
     */
    private TeachSourcesFolderModel.ForderListBean mData;
    /**
     * Server lists that the three position fields index into; null until the list request returns
     * 200.
     */
    private UploadListModel mListModel;
    private LoadingDialog mLoading;
    private TextView mTvImgName;
    private TextView mTvVideoName;
    private Dialog chooseDialog;
    private ProgressDialog pd;
    /**
     * Local path of the picked file; stays null until a picker result resolves to a non-empty
     * path, and a failed resolve keeps the previous value.
     */
    private String mCurrPath;

    /**
     * A value of -1 means nothing chosen yet; any other value is a position in the matching list
     * of mListModel and is only set after that model has loaded, because onClick refuses to open a
     * selector while it is null.
     */
    private int mSubjectCurrPos = -1;
    private int mTypetCurrPos = -1;
    private int mUnitCurrtPos = -1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reached after the image or video listener asked for permission with its own request
        // code, so the code alone decides which MIME type the picker gets.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        switch (requestCode){
            case REC_IMG_REQUESTCODE:
                // An empty result array, as when the request is interrupted, falls through without
                // opening a picker or showing a message; only the first result is checked since a
                // single permission was requested.
                if(grantResults.length>0){
                    if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                        intent.setType("image/*");
                        try {
                            // The chooser title is repeated from the click listener because that
                            // listener returned before opening the picker.
                            startActivityForResult(
                                    Intent.createChooser(intent, "图片选择器"),
                                    REC_IMG_REQUESTCODE);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Convert.ToastUtil("Please install a File Manager.", this);
                        }

                    }else{
                        Convert.ToastUtil("缺少所需权限，",this );
                    }
                }
                break;
            case REC_VIDEO_REQUESTCODE:
                if(grantResults.length>0){
                    if(grantResults[0]== PackageManager.PERMISSION_GRANTED){
                        intent.setType("video/*");
                        try {
                            startActivityForResult(
                                    Intent.createChooser(intent, "视频选择器"),
                                    REC_VIDEO_REQUESTCODE);
                        } catch (android.content.ActivityNotFoundException ex) {
                            Convert.ToastUtil("Please install a File Manager.", this);
                        }

                    }else{
                        Convert.ToastUtil("缺少所需权限，",this );
                    }
                }
                break;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        iniData();

    }

    private void initView() {
        setContentView(R.layout.activity_source_upload);
        mEtTitle = (EditText)findViewById( R.id.et_title );
        mEtTags = (EditText)findViewById( R.id.et_tag );
        mEtExplain = (EditText)findViewById( R.id.et_explain );

        mRlSubject = (RelativeLayout)findViewById( R.id.rl_subject);
        mRlType = (RelativeLayout)findViewById( R.id.rl_type );
        mRlUnit = (RelativeLayout)findViewById( R.id.rl_unit );
        mRlFile = (RelativeLayout)findViewById( R.id.rl_file );

        mTvSubject = (TextView)findViewById( R.id.tv_subject );
        mTvType = (TextView)findViewById( R.id.tv_type );
        mTvUnit = (TextView)findViewById( R.id.tv_unit );
        mTvFile = (TextView)findViewById( R.id.tv_file );
        mLoading = new LoadingDialog(this,"请等待...");
        mLoading.setCancelable(false);

        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在上传文件...");
        pd.setCancelable(false);

        // The chooser dialog's rows are handled by lisenter, which is declared as a field
        // initializer and is therefore already set when this runs.
        chooseDialog = DialogCreator.createImgAndVideoChosDialog(this, lisenter);
        Window window = chooseDialog.getWindow();
        // Sizes the dialog relative to mWidth, for example 1080 gives a 648 by 432 window.
        window.setLayout((int)(mWidth*0.6),(int)(mWidth*0.4));
    }

    private void iniData() {
        mData = getIntent().getParcelableExtra("params");
        // Without the folder parameters the list request is not sent and the rows get no click
        // listeners, so the screen stays inert.
        if(mData==null)return;

        // Started before the listeners are attached; a tap that arrives before it finishes is
        // caught in onClick, which shows a hint and re-requests the list.
        loadingList();

        mRlSubject.setOnClickListener(this);
        mRlType.setOnClickListener(this);
        mRlUnit.setOnClickListener(this);
        mRlFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDialog.show();

            }
        });
    }

    private void loadingList() {
        mLoading.show();
        RemoteApi.getTeachSourceUploadList(mData.getDir_type()
                , String.valueOf(mData.getDir_id())
                , String.valueOf(mData.getClass_id())
                ,
                new OkHttpClientManager.ResultCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i(TAG, "onError: "+e.getMessage());
                        if(mLoading!=null)
                            mLoading.hide();
                    }

                    @Override
                    public void onResponse(int code, String body) {
                        if(mLoading!=null)
                            mLoading.hide();
                        // On any other code mListModel keeps its old value, usually null, so the
                        // next row tap triggers another load.
                        if(code==200){
                            mListModel = JSON.parseObject(body,UploadListModel.class);
                        }else{
                            Convert.hanldHttpCode(code,SourcesUploadActivity.this,SourcesUploadActivity.this);
                        }
                        Log.i(TAG, "onResponse: "+body);
                    }
                }
        );
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        // Returning true shows the inflated menu, which holds the done item handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                // The home button closes without setting a result, so the caller sees a cancel.
                finish();
                break;
            case R.id.done:
                postSource();

                break;
        }


        // Every item is reported as handled, including ids not matched above.
        return true;
    }

    private void postSource(){
        // Logged before the mData check, so this line runs even when no folder parameters were
        // passed.
        Log.i(TAG, "postSource fileSize: "+ FileUtil.getFileSize(mCurrPath));
        if(mData==null)return;

        String title = mEtTitle.getText().toString();
        String tags = mEtTags.getText().toString();
        String explain = mEtExplain.getText().toString();

        // Unselected fields stay empty strings; the unit, tags and description may be sent empty,
        // while subject and type are required by the checks below.
        String subjectId = "";
        String type = "";
        String file = mCurrPath;
        String unidId = "";

        // Positions are turned into server ids here so a selection always matches the list that
        // was loaded when it was made.
        if(mSubjectCurrPos!=-1){
            subjectId = String.valueOf(mListModel.getSubject_list().get(mSubjectCurrPos).getId());
        }

        if(mTypetCurrPos!=-1){
            type = mListModel.getType_list().get(mTypetCurrPos);
        }

        if(mUnitCurrtPos!=-1){
            unidId = String.valueOf(mListModel.getUnit_list().get(mUnitCurrtPos).getId());
        }

        String msg = "";
        // Only the first failing check is reported, in the order title, subject, type, file, then
        // file size via FileUtil.isEnoughSize.
        if(TextUtils.isEmpty(title)){
            msg = "标题不可为空";
        }else if(TextUtils.isEmpty(subjectId)){
            msg = "请选择学科类型";

        }else if(TextUtils.isEmpty(type)){
            msg = "请选择类别类型";
        }else if(TextUtils.isEmpty(file)){
            msg = "请上传附件(图片或视频)";
        }else if(!FileUtil.isEnoughSize(file)){
            msg = "只支持上传小于50MB的视频";
        }

        if(!TextUtils.isEmpty(msg)){
            Convert.createHintDialog(this,"提示:",msg);
        }else{
            // The dialog is hidden in both callbacks, so a failed upload returns the user to the
            // form with all entries kept.
            pd.show();
            RemoteApi.postTeachSourceUpload(mData.getDir_type()
                    , String.valueOf(mData.getDir_id())
                    , String.valueOf(mData.getClass_id())
                    , title
                    , type
                    , subjectId
                    , explain
                    , tags
                    , unidId
                    , file
                    , progressLisenter
                    , new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if(pd!=null)
                                pd.hide();
                            Log.i(TAG, "onError: "+e.getMessage());
                        }

                        @Override
                        public void onResponse(int code, String body) {
                            if(pd!=null)
                                pd.hide();
                            if(code==200){
                                try {
                                    JSONObject jsonObject = new JSONObject(body);
                                    String status = jsonObject.getString("status");
                                    // Only a status of "success" closes the screen with RESULT_OK;
                                    // any other status or a body that fails to parse leaves the
                                    // form open without a message.
                                    if("success".equals(status)){
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            Log.i(TAG, "onResponse code: "+code);
                            Log.i(TAG, "onResponse body: "+body);
                        }
                    });

        }



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled selector or picker is ignored, keeping whatever was chosen before.
        if(resultCode!=RESULT_OK)return;

        int currPos = -1;

        Bundle extras = data.getExtras();
        if(extras!=null){
            // SingleSelectActivity returns the chosen position under "value", and it is used as an
            // index into the same list that was sent to it in onClick.
            currPos = extras.getInt("value");
        }

        switch (requestCode){
            case SUBJCET_REQUESTCODE:
                mTvSubject.setText(mListModel.getSubject_list().get(currPos).getName());
                mSubjectCurrPos =  currPos;
                break;
            case TYPE_REQUESTCODE:
                mTvType.setText(mListModel.getType_list().get(currPos));
                mTypetCurrPos =  currPos;
                break;
            case UNIT_REQUESTCODE:
                mTvUnit.setText(mListModel.getUnit_list().get(currPos).getName());
                mUnitCurrtPos =  currPos;
                break;
            case REC_VIDEO_REQUESTCODE:
            // Images and videos share handling; the MIME filter was applied when the picker was
            // opened, and only the resolved path is kept.
            case REC_IMG_REQUESTCODE:

                Uri  recUri = data.getData();
                String filePathFromContentUri = FileUtil.getFilePathFromContentUri(recUri,getContentResolver());
                // An empty path means this picker's URI could not be mapped to a file, so the user
                // is asked to try another file manager.
                if(TextUtils.isEmpty(filePathFromContentUri)){

                    Convert.ToastUtil("无法从该文件管理器获取文件，请更换一个文件管理器",this );
                }else{
                    mTvFile.setText(filePathFromContentUri);
                    mCurrPath = filePathFromContentUri;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing open dialogs before the window goes away prevents Android from reporting a
        // leaked window; nulling them marks them as released.
        if(mLoading!=null){
            mLoading.dismiss();
            mLoading = null;
        }

        if(chooseDialog!=null){
            chooseDialog.dismiss();
            chooseDialog = null;
        }

        if(pd!=null){
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The selectors need the server lists, so a tap before they arrive starts a new load
        // instead of opening an empty selector.
        if(mListModel==null){
            Convert.ToastUtil("正在加载列表...",this);
            loadingList();
            return;
        }
        Intent intent = new Intent(this,SingleSelectActivity.class);
        Bundle bundle = new Bundle();
        String title = "";
        int requestKey = -1;
        int selectIndex = -1;
        ArrayList<String> list = new ArrayList<>();
        switch (v.getId()){
            case R.id.rl_subject:
                for(UploadListModel.SubjectListBean bean :mListModel.getSubject_list()){
                    list.add(bean.getName());
                }
                requestKey = SUBJCET_REQUESTCODE;
                title = "科目选择";
                // The current position is sent as selectIndex so the selector can show the
                // existing choice; -1 when none.
                selectIndex = mSubjectCurrPos;
                break;
            case R.id.rl_type:
                // The type list is passed as is rather than rebuilt, which relies on the model
                // holding an ArrayList at runtime, or the cast throws.
                list = (ArrayList<String>) mListModel.getType_list();
                requestKey = TYPE_REQUESTCODE;
                title = "资源类别选择";
                selectIndex = mTypetCurrPos;
                break;
            case R.id.rl_unit:
                for(UploadListModel.UnitListBean bean :mListModel.getUnit_list()){
                    list.add(bean.getName());
                }
                requestKey = UNIT_REQUESTCODE;
                title = "课程单元选择";
                selectIndex = mUnitCurrtPos;

                break;
        }
        bundle.putStringArrayList("list", list);
        bundle.putString("title", title);
        bundle.putInt("selectIndex", selectIndex);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestKey);
    }

    private View.OnClickListener lisenter = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // If the view is neither row, the request code stays -1 and the chooser title stays
            // empty.
            int requestCode = -1;
            String title = "";
            switch (v.getId()){
                case R.id.rl_img:
                    intent.setType("image/*");
                    requestCode = REC_IMG_REQUESTCODE;
                    title = "图片选择器";
                    break;
                case R.id.rl_video:
                    intent.setType("video/*");
                    requestCode = REC_VIDEO_REQUESTCODE;
                    title = "视频选择器";
                    break;
            }

            // Permission is being requested; the chooser is opened from onRequestPermissionsResult
            if(Convert.getPermission(SourcesUploadActivity.this,SourcesUploadActivity.this,Manifest.permission.READ_EXTERNAL_STORAGE,requestCode)){
                if(chooseDialog!=null)
                    chooseDialog.hide();
                return;
            }

            try {
                startActivityForResult(
                        Intent.createChooser(intent, title),
                        requestCode);
            } catch (ActivityNotFoundException ex) {
                Convert.ToastUtil("Please install a File Manager.", SourcesUploadActivity.this);
            }
            // The chooser dialog is hidden, not dismissed, so it can be shown again from the file
            // row; onDestroy dismisses it.
            if(chooseDialog!=null)
                chooseDialog.hide();
        }
    };

    private OkHttpClientManager.ProgressListener progressLisenter = new OkHttpClientManager.ProgressListener() {
        @Override
        public void onProgress(final long totalBytes, final long remainingBytes, final boolean done) {
            // Progress may be reported off the main thread, so the dialog update is posted to the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "run: "+totalBytes);
                    Log.i(TAG, "run: "+remainingBytes);
                    Log.i(TAG, "run: "+done);
                    // Progress is bytes sent over total, times 100; for example 200 total with 50
                    // remaining gives 150 / 200 * 100 = 75. The float cast keeps the division from
                    // truncating to 0, and the final call with done set is skipped because the
                    // response callback hides the dialog.
                    if(!done && pd!=null){
                        pd.setProgress((int) (((float)(totalBytes - remainingBytes)/totalBytes)*100));
                    }
                }
            });
        }
    };
}
