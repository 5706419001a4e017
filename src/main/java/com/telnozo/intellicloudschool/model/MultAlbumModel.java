/*
 * Wraps one item for a multi-type album grid: an item type, the number of grid spans it takes up
 * and, optionally, a ClassAlbumModel.DataBean.
 */
package com.telnozo.intellicloudschool.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 班级相册  item 多布局需要的 model
 */
public class MultAlbumModel implements MultiItemEntity {
    public static final int ALBUM_CTEATE = 1;
    public static final int ALBUM_NOMORAL = 2;
    private ClassAlbumModel.DataBean mData;
    private int itemType; // item 类型
    private int spanSize; // item 在一行中占的 span 数

    public int getSpanSize() {
        return spanSize;
    }

    public ClassAlbumModel.DataBean getmData() {
        return mData;
    }

    public MultAlbumModel(int itemType, int spanSize, ClassAlbumModel.DataBean mData) {
        this.itemType = itemType;
        this.mData = mData;
        this.spanSize = spanSize;
    }

    /**
     * Leaves mData null, so getmData returns null for items built this way.
     */
    public MultAlbumModel(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
