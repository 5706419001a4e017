package com.telnozo.intellicloudschool.widget.preview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.ImageInfo;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen, swipeable preview of the IMAGE_INFO images, opened at CURRENT_ITEM. It grows out of
 * the bounds recorded in the tapped image's ImageInfo; a tap on an image closes it.
 */
public class ImagePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.widget_image_preview);
        @SuppressWarnings("unchecked")
        final List<ImageInfo> images = (List<ImageInfo>) getIntent().getSerializableExtra("IMAGE_INFO");
        final int current = getIntent().getIntExtra("CURRENT_ITEM", 0);
        final ViewPager pager = (ViewPager) findViewById(R.id.widget_preview_pager);
        final TextView index = (TextView) findViewById(R.id.widget_preview_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setOnClickListener(v -> finish());
                Glide.with(ImagePreviewActivity.this).load(images.get(position).getThumbnail_url()).into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(current);
        index.setText((current + 1) + "/" + images.size());
        final ImageInfo from = images.get(current);
        pager.post(() -> {
            if (from.imageViewWidth > 0 && pager.getWidth() > 0) {
                pager.setPivotX(0);
                pager.setPivotY(0);
                pager.setScaleX((float) from.imageViewWidth / pager.getWidth());
                pager.setScaleY((float) from.imageViewHeight / pager.getHeight());
                pager.setTranslationX(from.imageViewX);
                pager.setTranslationY(from.imageViewY);
                pager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(250);
            }
        });
    }
}
