/*
 * Pager of zoomable photos. Each page creates a PhotoView and starts a DownloadImageTask. The task
 * opens the image path, appended to a fixed host, twice on a background thread: once to read the
 * bounds and once to decode at the reduced scale from resetOptions. It sets the bitmap on the UI
 * thread. Pages are removed using the view the pager passes back, which is the view
 * instantiateItem returned.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.telnozo.intellicloudschool.model.PhotoListModel;
import com.telnozo.intellicloudschool.test.utils.PhotoViewAttacher;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImgBrowseAdapter extends PagerAdapter {
    private Context context;
    private List<PhotoListModel.DataBean.ImageListBean> imagePathList;

    public ImgBrowseAdapter(Context context,List<PhotoListModel.DataBean.ImageListBean> urlList){
        this.context=context;
        this.imagePathList=urlList;
    }
    @Override
    public int getCount() {
        return imagePathList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(context);
        // The page is returned empty right away; its bitmap arrives later in onPostExecute.
        new DownloadImageTask(imageView).execute(imagePathList.get(position).getImage());
        container.addView(imageView);
        return imageView;
    }


    /**
     * Holds only the attacher from the most recently finished load; each successful load replaces
     * it.
     */
    PhotoViewAttacher mAttacher;
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        PhotoView photoView;
        public DownloadImageTask(PhotoView photoView) {
            this.photoView = photoView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay =  "http://media.example"+ urls[0];
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // This first pass only fills outWidth and outHeight, without allocating pixels.
                opts.inJustDecodeBounds = true;
                InputStream is = new URL(urldisplay).openStream();
                BitmapFactory.decodeStream(is, null, opts);
                is.close();

                // Must run after the bounds pass, since it reads outWidth and outHeight.
                resetOptions(opts);
                opts.inJustDecodeBounds = false;
                is = new URL(urldisplay).openStream();
                try {
                    return BitmapFactory.decodeStream(is, null, opts);
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                // Any network or decode failure is printed, and null is returned below.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            // A failed load leaves the page blank, with no attacher.
            if(bmp!=null) {
                photoView.setImageBitmap(bmp);
                mAttacher = new PhotoViewAttacher(photoView,true, context);
            }
        }
    }
    public void resetOptions(BitmapFactory.Options opt) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int halfWidth = metrics.widthPixels / 2;
        int halfHeight = metrics.heightPixels / 2;

        // Takes the larger of the width and height ratios, using integer division. A 2160x3840
        // image on a 1080x1920 screen gives halves of 540 and 960 and ratios of 4 and 4, so the
        // sample size is 4. An image smaller than half the screen gives 0, which BitmapFactory
        // treats as 1.
        opt.inSampleSize = opt.outWidth / halfWidth > opt.outHeight / halfHeight
                ? opt.outWidth / halfWidth : opt.outHeight / halfHeight;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
