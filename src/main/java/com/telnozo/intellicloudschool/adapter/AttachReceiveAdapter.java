package com.telnozo.intellicloudschool.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.Attachment;

import java.util.List;

/**
 * Binds each received Attachment to a row through BaseQuickAdapter, showing its name and the same
 * R.drawable.txt icon whatever the file type.
 */
public class AttachReceiveAdapter extends BaseQuickAdapter<Attachment, BaseViewHolder> {

    public AttachReceiveAdapter(int layoutResId, @Nullable List<Attachment> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Attachment item) {

        helper.setText(R.id.attachment_name, item.getName())
                .setImageResource(R.id.attachment_img, R.drawable.txt);

    }

}
