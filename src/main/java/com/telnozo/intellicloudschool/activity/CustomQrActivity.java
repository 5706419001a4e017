/*
 * Scans a meeting's QR code for TeacherAttenListActivity. The camera is a device: the preview is a
 * plain frame, and the code is read from a photo of it picked from the album (the photo picker),
 * decoded by lib_zxing's CodeUtils. Returns RESULT_OK with "result_type" (1 decoded, 2 failed) and
 * "result_string" (the decoded text).
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.lidong.photopicker.SelectModel;
import com.lidong.photopicker.intent.PhotoPickerIntent;
import com.telnozo.intellicloudschool.R;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;

public class CustomQrActivity extends BaseForLoginStateActivity {
    private static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_qr);
        findViewById(R.id.bt_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerIntent intent = new PhotoPickerIntent(CustomQrActivity.this);
                intent.setSelectModel(SelectModel.MULTI);
                intent.setMaxTotal(1);
                intent.setShowCarema(false);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        CodeUtils.analyzeBitmap(paths.get(0), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                finishWith(CodeUtils.RESULT_SUCCESS, result);
            }

            @Override
            public void onAnalyzeFailed() {
                finishWith(CodeUtils.RESULT_FAILED, "");
            }
        });
    }

    private void finishWith(int type, String result) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, result);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}
