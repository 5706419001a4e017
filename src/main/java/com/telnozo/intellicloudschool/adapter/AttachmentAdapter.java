/*
 * Binds local file paths to attachment rows through BaseQuickAdapter. Each row shows the file
 * name, its modified time and size from PreviewAttachmentUtil, and a fixed icon. Taps on the
 * delete view are registered as child clicks for the adapter's child-click listener.
 */
package com.telnozo.intellicloudschool.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.utils.PreviewAttachmentUtil;

import java.io.File;
import java.util.List;

public class AttachmentAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public AttachmentAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // The item is a file path; file.length() returns 0 when the file does not exist.
        File file = new File(item);
        ImageView imgView = (ImageView) helper.getView(R.id.attachment_img);
        helper.setText(R.id.attachment_info, PreviewAttachmentUtil.getModifiedTime(file) + "  " + PreviewAttachmentUtil.getPrintSize(file.length()))
                .addOnClickListener(R.id.delete)
                .setImageResource(R.id.attachment_img,R.drawable.txt)
                .setText(R.id.attachment_name, file.getName());

    }

}
