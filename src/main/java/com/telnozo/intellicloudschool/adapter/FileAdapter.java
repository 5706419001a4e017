/*
 * Lists FileState entries as file or folder rows, using the two layouts registered by item type.
 * File rows show a fixed text icon, the name, and a line of modified time and printable size from
 * PreviewAttachmentUtil. Each file row also has a checkbox that writes its state back to the
 * model. Folder rows show only the name.
 */
package com.telnozo.intellicloudschool.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.FileState;
import com.telnozo.intellicloudschool.utils.PreviewAttachmentUtil;

import java.util.List;

public class FileAdapter extends BaseMultiItemQuickAdapter<FileState, BaseViewHolder> {

    public FileAdapter(List<FileState> data) {
        super(data);
        // 0: file, 1: folder
        addItemType(0, R.layout.item_cloud_file);
        addItemType(1, R.layout.item_cloud_folder);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileState item) {
        switch (helper.getItemViewType()) {
            case 0:
                // The listener is replaced before setChecked below, so restoring this item's state
                // on a recycled row writes only to this item, not to the item the row showed
                // before.
                helper.setOnCheckedChangeListener(R.id.cloud_file_check, (buttonView, isChecked)
                        -> item.setChecked(isChecked));
                helper.setVisible(R.id.cloud_file_check, true)
                        .setImageResource(R.id.cloud_file_img, R.drawable.txt)
                        .setChecked(R.id.cloud_file_check, item.isChecked())
                        .setText(R.id.cloud_file_name, item.getFile().getName());
                String path = item.getFile().getName();
                // Time and size are joined with two spaces on one line; both strings are formatted
                // by PreviewAttachmentUtil.
                helper.setText(R.id.other_info, PreviewAttachmentUtil.getModifiedTime(item.getFile())
                + "  " + PreviewAttachmentUtil.getPrintSize(item.getFile().length()));
                break;
            case 1:
                helper.setText(R.id.cloud_folder_name, item.getFile().getName());
                break;
        }
    }

}
