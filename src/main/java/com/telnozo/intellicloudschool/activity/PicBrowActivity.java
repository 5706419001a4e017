/*
 * Shows an album's images full screen, one per page, and loads more pages while the user swipes.
 * The caller passes the first images, the start position, the known page count and the album id in
 * the Intent. The pager adapter inflates a PhotoView for each image and loads it with Glide. When
 * the last loaded image is selected and its page is below mPageNum, loadData fetches the next page
 * of 20; handleResult then tags each new image with its page number, appends it to the shared
 * mImgBeanList and refreshes the adapter.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.PhotoListModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.test.MyBaseActivity;
import com.telnozo.intellicloudschool.test.utils.ImgBrowserViewPager;
import com.telnozo.intellicloudschool.utils.Convert;

import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Request;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览界面
 */

public class PicBrowActivity extends MyBaseActivity {

    private List<PhotoListModel.DataBean.ImageListBean> mImgBeanList;

    private ImgBrowserViewPager mViewPager;
    /**
     * This is the image position passed in at start; it is not changed while the user swipes.
     */
    private int mCurrentIndex;
    /**
     * The total page count, first taken from the Intent and then overwritten by every successful
     * page response.
     */
    private int mPageNum;
    private int mAlbumId;

    private static String TAG = "PicBrowActivity";

    private Context mContext;

    /**
     * This stays false until the first onPageSelected call and gates the toast in onPageScrolled.
     */
    private boolean isSmooth;
    private boolean isLoading;
    private PhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.mContext = this;
        setContentView(R.layout.activity_img_brow);
        mViewPager = (ImgBrowserViewPager) findViewById(R.id.img_browser_viewpager);

        Intent intent = getIntent();
        mImgBeanList = intent.getParcelableArrayListExtra("img_bean_list");
        // -1 marks a missing extra. Any missing value aborts setup with a toast and leaves the
        // pager without an adapter.
        mCurrentIndex = intent.getIntExtra("current_index", -1);
        mPageNum = intent.getIntExtra("page_num", -1);
        mAlbumId = intent.getIntExtra("album_id", -1);
        if (mImgBeanList == null || mCurrentIndex == -1 || mPageNum == -1 || mAlbumId == -1) {
            Convert.CustomToast("未知错误", mContext);
            return;
        }

        // Two pages on each side of the current one stay instantiated, so neighbouring images are
        // already loaded when the user swipes.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(pagerAdapter);
        // The pager jumps to the start position before the listener is added, so this first jump
        // does not reach onPageSelected.
        mViewPager.setCurrentItem(mCurrentIndex);
        mViewPager.addOnPageChangeListener(onPageChangeListener);
        // Starting on the last loaded image while more pages remain: load the next page here.
        if (mCurrentIndex == mImgBeanList.size() - 1
                && mImgBeanList.get(mCurrentIndex).getIndex() < mPageNum) {
            loadData(mImgBeanList.get(mCurrentIndex).getIndex() + 1);
        }

    }



    /**
     * Requests one page of 20 images for mAlbumId. A network failure only shows a toast; any HTTP
     * response goes to handleResult with the same pageIndex.
     */
    private void loadData(final int pageIndex) {
        if (isLoading) return;
        isLoading = true;
        RemoteApi.getPhotoLs(mAlbumId, pageIndex, 20, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                isLoading = false;
                Convert.ToastNetErrorUtil(mContext);
            }

            @Override
            public void onResponse(int code, String json) {
                isLoading = false;
                handleResult(pageIndex, code, json);
            }
        });
    }

    /**
     * A non-200 code is handed to Convert.hanldHttpCode. On success, each image is stamped with
     * the page it came from; for example, loading page 2 onto 20 images fills positions 20 to 39
     * with index 2. The adapter is not refreshed when the data list is empty.
     */
    private void handleResult(int pageIndex, int code, String json) {
        if (code != HttpURLConnection.HTTP_OK)
            Convert.hanldHttpCode(code,this,this);
        else {
            PhotoListModel photoListModel = JSON.parseObject(json, PhotoListModel.class);
            mPageNum = photoListModel.getPage_num();
            List<PhotoListModel.DataBean> data = photoListModel.getData();
            if (data.size() == 0) return;
            for (PhotoListModel.DataBean dataBean:
                 data) {
                List<PhotoListModel.DataBean.ImageListBean> img_list = dataBean.getImage_list();
                for (PhotoListModel.DataBean.ImageListBean img_bean:
                     img_list) {
                    img_bean.setIndex(pageIndex);
                    mImgBeanList.add(img_bean);
                }
            }
            // With the default getItemPosition, existing pages are kept; only the count grows, so
            // new images appear past the current end.
            pagerAdapter.notifyDataSetChanged();
        }
    }


    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mImgBeanList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(R.layout
                    .item_brow_photoview,null);
            photoView = (PhotoView) view.findViewById(R.id.img_show);
            TextView tvIntro = (TextView) view.findViewById(R.id.tv_intro);
            String url = mImgBeanList.get(position).getImage();
            String intro = mImgBeanList.get(position).getIntro();
            // An image with no caption gets a fixed placeholder caption instead of an empty label.
            if (TextUtils.isEmpty(intro)){
                tvIntro.setText("未添加图片描述");
            } else {
                tvIntro.setText(intro);
            }
            Glide.with(mContext).load("http://app-server.example"+url).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    placeholder(R.drawable.jmui_loading).
                    error(R.drawable.zplb_jzsb).
                    crossFade().
                    into(photoView);
            container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int
                positionOffsetPixels) {
            // The end-of-album toast fires here only on drags at the last position, and only
            // before any page has been selected.
            if (position == mImgBeanList.size() - 1 && mImgBeanList.get(position).getIndex() >= mPageNum) {
                if (!isSmooth) {
                    Convert.CustomBottomToast("这已经是最后一张图片了", PicBrowActivity.this);
                }
            }

        }

        @Override
        public void onPageSelected(int position) {
            isSmooth = true;
            Log.d(TAG, "onPageSelected current position: " + position);
            int index = mImgBeanList.get(position).getIndex();
            // If the selected image is the last loaded one and its page is already at or past
            // mPageNum, the album is finished: with mPageNum 3, index 3 shows the toast, while
            // index 2 calls loadData(3).
            if (index >= mPageNum && position == mImgBeanList.size() - 1) {
                Convert.CustomBottomToast("这已经是最后一张图片了", PicBrowActivity.this);
                return;
            }
            // Reached the last loaded image while more pages remain: load the next page
            if (position == mImgBeanList.size() - 1 && index < mPageNum) {
                loadData(index + 1);
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
