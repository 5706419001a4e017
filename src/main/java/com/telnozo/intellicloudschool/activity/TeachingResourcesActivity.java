/*
 * The teacher's teaching files (teacher tile 教学资料). The folder list on top (DirAdapter) comes
 * from RemoteApi.getNewTeachSourceFolder; the chosen folder filters the file list below
 * (RemoteApi.getNewTeachSource, shown through TeachSourceFilterAdapter). A file opens in
 * AttachmentPreviewActivity when its format can be previewed. The menu searches the chosen folder
 * (SearchActivity) or uploads a file into it (SourcesUploadActivity, after which the files reload);
 * both get the folder as "params".
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.DirAdapter;
import com.telnozo.intellicloudschool.adapter.TeachSourceFilterAdapter;
import com.telnozo.intellicloudschool.model.SearchResultModel;
import com.telnozo.intellicloudschool.model.TeachSourceFilterModel;
import com.telnozo.intellicloudschool.model.TeachSourcesFolderModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.PreviewAttachmentUtil;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TeachingResourcesActivity extends BaseForLoginStateActivity {

    private static final int UPLOAD_REQUESTCODE = 1;
    private ListView mDirList;
    private TextView mTvEmpty;
    private List<TeachSourcesFolderModel.ForderListBean> mFolders = new ArrayList<>();
    private List<String> mDirNames = new ArrayList<>();
    private DirAdapter mDirAdapter;
    private List<TeachSourceFilterModel> mFiles = new ArrayList<>();
    private TeachSourceFilterAdapter mFileAdapter;
    private TeachSourcesFolderModel.ForderListBean mCurrent;
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_resources);
        mDialog = new LoadingDialog(this, "加载中...");
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mDirList = (ListView) findViewById(R.id.lv_dir);
        mDirAdapter = new DirAdapter(this, mDirNames);
        mDirList.setAdapter(mDirAdapter);
        mDirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrent = mFolders.get(position);
                loadFiles();
            }
        });
        ListView fileList = (ListView) findViewById(R.id.lv_teach_source);
        mFileAdapter = new TeachSourceFilterAdapter(this, mFiles);
        fileList.setAdapter(mFileAdapter);
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preview(mFileAdapter.getItem(position));
            }
        });
        loadFolders();
    }

    private void loadFolders() {
        mDialog.show();
        RemoteApi.getNewTeachSourceFolder(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Convert.ToastNetErrorUtil(TeachingResourcesActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                mDialog.hide();
                if (code != 200) {
                    Convert.hanldHttpCode(code, TeachingResourcesActivity.this, TeachingResourcesActivity.this);
                    return;
                }
                mFolders.addAll(JSON.parseObject(body, TeachSourcesFolderModel.class).getForder_list());
                for (TeachSourcesFolderModel.ForderListBean folder : mFolders) {
                    mDirNames.add(folder.getDir_name());
                }
                mDirAdapter.notifyDataSetChanged();
                if (!mFolders.isEmpty()) {
                    mDirList.setItemChecked(0, true);
                    mCurrent = mFolders.get(0);
                    loadFiles();
                }
            }
        });
    }

    /** Lists the files of the chosen folder. */
    private void loadFiles() {
        mDialog.show();
        RemoteApi.getNewTeachSource(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Convert.ToastNetErrorUtil(TeachingResourcesActivity.this);
            }

            @Override
            public void onResponse(int code, String body) {
                mDialog.hide();
                if (code != 200) {
                    Convert.hanldHttpCode(code, TeachingResourcesActivity.this, TeachingResourcesActivity.this);
                    return;
                }
                mFiles.clear();
                for (SearchResultModel.DataListBean bean : JSON.parseObject(body, SearchResultModel.class).getData_list()) {
                    SearchResultModel.DataListBean.NewTeachFileBean file = bean.getNew_teach_file();
                    TeachSourceFilterModel model = new TeachSourceFilterModel();
                    model.setmId(file.getId());
                    model.setmPublisher(file.getPublisher());
                    model.setmTitle(file.getTitle());
                    model.setmType(file.getType());
                    model.setmPublisheTime(file.getPublish_time());
                    model.setmSubjectName(file.getSubject_name());
                    model.setmAttachmentName(file.getAttachment_name());
                    model.setmAttachmentUrl(file.getAttachment_url());
                    model.setmSourceType(file.getFile_type());
                    mFiles.add(model);
                }
                mTvEmpty.setVisibility(mFiles.isEmpty() ? View.VISIBLE : View.GONE);
                mFileAdapter.notifyDataSetChanged();
            }
        }, mCurrent.getDir_id(), mCurrent.getDir_type(), mCurrent.getClass_id(), 1, 1000);
    }

    private void preview(TeachSourceFilterModel model) {
        String attachmentName = model.getmAttachmentName();
        String suffix = attachmentName.substring(attachmentName.lastIndexOf(".") + 1);
        if (!PreviewAttachmentUtil.isContainString(suffix)) {
            Convert.CustomBottomToast("该格式文件无法预览", this);
            return;
        }
        Intent intent = new Intent(this, AttachmentPreviewActivity.class);
        intent.putExtra("attachment_url", model.getmAttachmentUrl());
        intent.putExtra("suffix", suffix);
        intent.putExtra("attachment_id", model.getmId());
        intent.putExtra("origin", "teacher_source");
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_teach_source, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if ((item.getItemId() == R.id.search || item.getItemId() == R.id.upload) && mCurrent != null) {
            boolean search = item.getItemId() == R.id.search;
            Intent intent = new Intent(this, search ? SearchActivity.class : SourcesUploadActivity.class);
            intent.putExtra("params", mCurrent);
            startActivityForResult(intent, search ? 0 : UPLOAD_REQUESTCODE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPLOAD_REQUESTCODE && resultCode == RESULT_OK) {
            loadFiles();
        }
    }

    @Override
    protected void onDestroy() {
        mDialog.dismiss();
        super.onDestroy();
    }
}
