/*
 * Previews one attachment (a notice's or a teaching file's): it downloads the file from the
 * school server ("attachment_url", a path on it), keeps it in the cache folder, shows its name and
 * size, and "打开" hands it to the device's viewer for its type ("suffix"). Callers pass "origin"
 * ("teacher_notice", "teacher_source") and, for teaching files, "attachment_id".
 */
package com.telnozo.intellicloudschool.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.FileUtil;
import com.telnozo.intellicloudschool.utils.PreviewAttachmentUtil;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Request;

public class AttachmentPreviewActivity extends BaseForLoginStateActivity {

    private TextView mTvInfo;
    private Button mBtOpen;
    private LoadingDialog mDialog;
    private File mFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_preview);
        mTvInfo = (TextView) findViewById(R.id.tv_attachment_info);
        mBtOpen = (Button) findViewById(R.id.bt_attachment_open);
        final String url = getIntent().getStringExtra("attachment_url");
        mFile = new File(new File(getCacheDir(), "attachment"), Uri.parse(url).getLastPathSegment());
        mBtOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
        mDialog = new LoadingDialog(this, "加载中...");
        mDialog.show();
        RemoteApi.getRemoteImage(url, new OkHttpClientManager.BytesResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mDialog.hide();
                Convert.ToastNetErrorUtil(AttachmentPreviewActivity.this);
            }

            @Override
            public void onResponse(int code, byte[] bytes) {
                mDialog.hide();
                if (code != 200) {
                    Convert.hanldHttpCode(code, AttachmentPreviewActivity.this, AttachmentPreviewActivity.this);
                    return;
                }
                mFile.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(mFile)) {
                    out.write(bytes);
                } catch (IOException e) {
                    Convert.ToastUtil("附件保存失败", AttachmentPreviewActivity.this);
                    return;
                }
                mTvInfo.setText(mFile.getName() + "\n" + PreviewAttachmentUtil.getPrintSize(mFile.length()));
                mBtOpen.setEnabled(true);
            }
        });
    }

    /** Hands the downloaded file to the app that views its type. */
    private void open() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", mFile);
        intent.setDataAndType(uri, FileUtil.getMIMEType(mFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Convert.ToastUtil("没有可以打开" + getIntent().getStringExtra("suffix") + "文件的应用", this);
        }
    }

    @Override
    protected void onDestroy() {
        mDialog.dismiss();
        super.onDestroy();
    }
}
