/*
 * Shows photos grouped under section headers. Header entries bind their header text, and every
 * other entry loads its image's thumbnail through Glide into a center-cropped ImageView.
 */
package com.telnozo.intellicloudschool.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.MySectionPLvModel;
import com.telnozo.intellicloudschool.model.PhotoListModel;

import java.util.List;

public class SectionForPhotoLsAdapter extends BaseSectionQuickAdapter<MySectionPLvModel, BaseViewHolder> {

    public SectionForPhotoLsAdapter(int sectionHeadResId, int layoutResId,
                                 List<MySectionPLvModel> data) {
        super(sectionHeadResId, layoutResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySectionPLvModel item) {
        helper.setText(R.id.header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySectionPLvModel item) {
        // For non-header entries, t carries the image bean whose thumbnail is loaded.
        PhotoListModel.DataBean.ImageListBean imageDataBean = item.t;

        // The bean holds only a relative thumbnail path, which is appended to a fixed host prefix
        // to form the full address.
        String thumbnail = "http://school.example" + imageDataBean.getThumbnail();
        ImageView iv = helper.getView(R.id.iv);
        // Glide caches both the source and the transformed image on disk, shows the same drawable
        // while loading and on failure, and cross-fades the image in.
        Glide.with(mContext)
                .load(thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.xcxq_jzsb)
                .error(R.drawable.xcxq_jzsb)
                .centerCrop()
                .crossFade()
                .into(iv);
    }
}
