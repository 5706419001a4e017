/*
 * Shows one image full screen in a zoomable PhotoView. The "attachment_url" extra is a path that
 * is appended to a fixed server prefix, and Glide loads the result, caches it on disk and shows
 * the same drawable both while loading and on failure.
 */
package com.telnozo.intellicloudschool.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnozo.intellicloudschool.R;

import uk.co.senab.photoview.PhotoView;

public class SinglePicPreviewAcitivity extends BaseForLoginStateActivity{

    private PhotoView mPv;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pic_preview);
        mPv = (PhotoView) findViewById(R.id.photoview);

        String attachmentUrl = getIntent().getStringExtra("attachment_url");
        String server = "http://school-server.example";
        attachmentUrl = server + attachmentUrl;

        // The decode size is 40% of the inherited mWidth in both directions, cast down to an int:
        // an mWidth of 1080 gives 432 by 432.
        Glide.with(this)
                .load(attachmentUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override((int) (mWidth * 0.4), (int) (mWidth * 0.4))
                .placeholder(R.drawable.xclb_jzsb)
                .error(R.drawable.xclb_jzsb)
                .crossFade()
                .into(mPv);
    }


}
