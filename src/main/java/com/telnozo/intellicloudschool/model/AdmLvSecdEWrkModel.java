/*
 * Child row of a two-level expandable work list. Each instance holds a type number, a title and
 * the AdminExteWrkModel.DataBean row it sits under. It can go through a Parcel because
 * writeToParcel and the Parcel constructor handle the three fields in the same order, and Android
 * rebuilds it through CREATOR.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AdmLvSecdEWrkModel implements Parcelable,MultiItemEntity {
     private int  type;//item的类型
     private String title;
    private AdminExteWrkModel.DataBean itemBean;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public AdminExteWrkModel.DataBean getItemBean() {
        return itemBean;
    }

    public void setItemBean(AdminExteWrkModel.DataBean itemBean) {
        this.itemBean = itemBean;
    }

    public AdmLvSecdEWrkModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.title);
        // The nested bean is written together with its class name. Reading it back therefore needs
        // a class loader that can find DataBean, which the Parcel constructor passes in.
        dest.writeParcelable(this.itemBean, flags);
    }

    protected AdmLvSecdEWrkModel(Parcel in) {
        this.type = in.readInt();
        this.title = in.readString();
        this.itemBean = in.readParcelable(AdminExteWrkModel.DataBean.class.getClassLoader());
    }

    @Override
    public int getItemType() {
        return 2;
    }

    public static final Creator<AdmLvSecdEWrkModel> CREATOR = new Creator<AdmLvSecdEWrkModel>() {
        @Override
        public AdmLvSecdEWrkModel createFromParcel(Parcel source) {
            return new AdmLvSecdEWrkModel(source);
        }

        @Override
        public AdmLvSecdEWrkModel[] newArray(int size) {
            return new AdmLvSecdEWrkModel[size];
        }
    };
}
