package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/** The photos of an album by upload day (get_album_image_list.json). */
public class PhotoListModel {
    private int page_num;
    private List<DataBean> data;

    public int getPage_num() { return page_num; }
    public void setPage_num(int page_num) { this.page_num = page_num; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        private String update_date;
        private List<ImageListBean> image_list;

        public String getUpdate_date() { return update_date; }
        public void setUpdate_date(String update_date) { this.update_date = update_date; }
        public List<ImageListBean> getImage_list() { return image_list; }
        public void setImage_list(List<ImageListBean> image_list) { this.image_list = image_list; }

        /** A photo; index is the page it was loaded with. */
        public static class ImageListBean implements Parcelable {
            private int id;
            private String image;
            private String intro;
            private String thumbnail;
            private int index;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getImage() { return image; }
            public void setImage(String image) { this.image = image; }
            public String getIntro() { return intro; }
            public void setIntro(String intro) { this.intro = intro; }
            public String getThumbnail() { return thumbnail; }
            public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
            public int getIndex() { return index; }
            public void setIndex(int index) { this.index = index; }

            public ImageListBean() {
            }

            protected ImageListBean(Parcel in) {
                id = in.readInt();
                image = in.readString();
                intro = in.readString();
                thumbnail = in.readString();
                index = in.readInt();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(image);
                dest.writeString(intro);
                dest.writeString(thumbnail);
                dest.writeInt(index);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<ImageListBean> CREATOR = new Creator<ImageListBean>() {
                @Override
                public ImageListBean createFromParcel(Parcel source) {
                    return new ImageListBean(source);
                }

                @Override
                public ImageListBean[] newArray(int size) {
                    return new ImageListBean[size];
                }
            };
        }
    }
}
