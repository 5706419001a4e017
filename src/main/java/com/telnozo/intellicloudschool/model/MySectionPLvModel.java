/*
 * Section list entry for photos. It is built either as a header with a title or as an item
 * wrapping an ImageListBean, and it adds an image-count field that stays 0 until set.
 */
package com.telnozo.intellicloudschool.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySectionPLvModel extends SectionEntity<PhotoListModel.DataBean.ImageListBean> {
    private int headerOfImgCount;//该分组头下的图片数量

    public int getHeaderOfImgCount() {
        return headerOfImgCount;
    }

    public void setHeaderOfImgCount(int headerOfImgCount) {
        this.headerOfImgCount = headerOfImgCount;
    }

    public MySectionPLvModel(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySectionPLvModel(PhotoListModel.DataBean.ImageListBean dataBean) {
        super(dataBean);
    }


}
