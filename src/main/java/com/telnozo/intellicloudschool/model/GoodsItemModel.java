package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** The goods of the points shop (goods_list.json). */
public class GoodsItemModel {
    private List<DataListBean> data_list;

    public List<DataListBean> getData_list() { return data_list; }
    public void setData_list(List<DataListBean> data_list) { this.data_list = data_list; }

    public static class DataListBean implements Parcelable {
        private int id;
        private String image;
        private String name;
        private String intro;
        private int need_point;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getImage() { return image; }
        public void setImage(String image) { this.image = image; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getIntro() { return intro; }
        public void setIntro(String intro) { this.intro = intro; }
        public int getNeed_point() { return need_point; }
        public void setNeed_point(int need_point) { this.need_point = need_point; }

        public DataListBean() {
        }

        protected DataListBean(Parcel in) {
            id = in.readInt();
            image = in.readString();
            name = in.readString();
            intro = in.readString();
            need_point = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(image);
            dest.writeString(name);
            dest.writeString(intro);
            dest.writeInt(need_point);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataListBean> CREATOR = new Creator<DataListBean>() {
            @Override
            public DataListBean createFromParcel(Parcel source) {
                return new DataListBean(source);
            }

            @Override
            public DataListBean[] newArray(int size) {
                return new DataListBean[size];
            }
        };
    }
}
