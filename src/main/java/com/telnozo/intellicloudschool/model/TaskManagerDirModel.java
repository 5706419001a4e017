/*
 * Models one page of task entries: a page number plus a list of DataListBean items, each
 * describing a task with its title, intro, publisher, receivers, dates, attachment details, counts
 * and several int flags. Both the outer class and DataListBean implement Parcelable, so a whole
 * page can be written to a Parcel and rebuilt. Writing goes outer first, page_num then the list,
 * and each element is written through its own writeToParcel. Reading mirrors that order through
 * the two CREATOR objects. Apart from parceling, every method just stores or returns a field.
 */
package com.telnozo.intellicloudschool.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TaskManagerDirModel implements Parcelable {

    private int page_num;
    /**
     * Null until set. getData_list returns this same reference, so changes made through it affect
     * the model and what a later writeToParcel writes.
     */
    private List<DataListBean> data_list;

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public List<DataListBean> getData_list() {
        return data_list;
    }

    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    public static class DataListBean  implements Parcelable{

        private String publisher;
        private String attachment_url;
        /**
         * is_forwardable, perform_assess, have_attachment and sms_notice are plain ints; nothing
         * here maps them to booleans or restricts their values.
         */
        private int is_forwardable;
        /**
         * Nothing relates complete_nums to tolal_nums: no check keeps it at or below the total,
         * and tolal_nums may be 0.
         */
        private int complete_nums;
        private String title;
        private String receivers;
        private int perform_assess;
        private int have_attachment;
        private String groups_name;
        private String intro;
        private String publish_date;
        /**
         * Kept as a String, unlike the int id, and written with writeString to match. Changing its
         * type means changing both parcel methods.
         */
        private String mission_group_id;
        private int sms_notice;
        private String deadline;
        private String receivers_name;
        private String attachment_name;
        private int tolal_nums;
        private int id;

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getAttachment_url() {
            return attachment_url;
        }

        public void setAttachment_url(String attachment_url) {
            this.attachment_url = attachment_url;
        }

        public int getIs_forwardable() {
            return is_forwardable;
        }

        public void setIs_forwardable(int is_forwardable) {
            this.is_forwardable = is_forwardable;
        }

        public int getComplete_nums() {
            return complete_nums;
        }

        public void setComplete_nums(int complete_nums) {
            this.complete_nums = complete_nums;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getReceivers() {
            return receivers;
        }

        public void setReceivers(String receivers) {
            this.receivers = receivers;
        }

        public int getPerform_assess() {
            return perform_assess;
        }

        public void setPerform_assess(int perform_assess) {
            this.perform_assess = perform_assess;
        }

        public int getHave_attachment() {
            return have_attachment;
        }

        public void setHave_attachment(int have_attachment) {
            this.have_attachment = have_attachment;
        }

        public String getGroups_name() {
            return groups_name;
        }

        public void setGroups_name(String groups_name) {
            this.groups_name = groups_name;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getPublish_date() {
            return publish_date;
        }

        public void setPublish_date(String publish_date) {
            this.publish_date = publish_date;
        }

        public String getMission_group_id() {
            return mission_group_id;
        }

        public void setMission_group_id(String mission_group_id) {
            this.mission_group_id = mission_group_id;
        }

        public int getSms_notice() {
            return sms_notice;
        }

        public void setSms_notice(int sms_notice) {
            this.sms_notice = sms_notice;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public String getReceivers_name() {
            return receivers_name;
        }

        public void setReceivers_name(String receivers_name) {
            this.receivers_name = receivers_name;
        }

        public String getAttachment_name() {
            return attachment_name;
        }

        public void setAttachment_name(String attachment_name) {
            this.attachment_name = attachment_name;
        }

        public int getTolal_nums() {
            return tolal_nums;
        }

        public void setTolal_nums(int tolal_nums) {
            this.tolal_nums = tolal_nums;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The 18 fields go out in a fixed order that mixes 11 strings and 7 ints. The
            // constructor below reads them back in the same order, so any field added, removed or
            // moved here must change there at the same position. Otherwise reading is_forwardable,
            // for example, would consume bytes written for a string, and every later field would
            // be wrong.
            dest.writeString(this.publisher);
            dest.writeString(this.attachment_url);
            dest.writeInt(this.is_forwardable);
            dest.writeInt(this.complete_nums);
            dest.writeString(this.title);
            dest.writeString(this.receivers);
            dest.writeInt(this.perform_assess);
            dest.writeInt(this.have_attachment);
            dest.writeString(this.groups_name);
            dest.writeString(this.intro);
            dest.writeString(this.publish_date);
            dest.writeString(this.mission_group_id);
            dest.writeInt(this.sms_notice);
            dest.writeString(this.deadline);
            dest.writeString(this.receivers_name);
            dest.writeString(this.attachment_name);
            dest.writeInt(this.tolal_nums);
            dest.writeInt(this.id);
        }

        public DataListBean() {
        }

        protected DataListBean(Parcel in) {
            this.publisher = in.readString();
            this.attachment_url = in.readString();
            this.is_forwardable = in.readInt();
            this.complete_nums = in.readInt();
            this.title = in.readString();
            this.receivers = in.readString();
            this.perform_assess = in.readInt();
            this.have_attachment = in.readInt();
            this.groups_name = in.readString();
            this.intro = in.readString();
            this.publish_date = in.readString();
            this.mission_group_id = in.readString();
            this.sms_notice = in.readInt();
            this.deadline = in.readString();
            this.receivers_name = in.readString();
            this.attachment_name = in.readString();
            this.tolal_nums = in.readInt();
            this.id = in.readInt();
        }

        /**
         * createFromParcel delegates to the protected Parcel constructor, and newArray returns an
         * array of nulls of the given size.
         */
        public static final Parcelable.Creator<DataListBean> CREATOR = new Parcelable.Creator<DataListBean>() {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page_num);
        // writeList records the list size and then writes each DataListBean through writeValue,
        // which stores the class name before calling its writeToParcel. A null list is written as
        // size -1.
        dest.writeList(this.data_list);
    }

    public TaskManagerDirModel() {
    }

    protected TaskManagerDirModel(Parcel in) {
        this.page_num = in.readInt();
        // A fresh ArrayList receives the elements, so a page written with a null list comes back
        // with an empty one. For example, page_num 2 with three entries reads back as 2 and a new
        // list of three new DataListBean objects built by their CREATOR, not the original
        // instances. The DataListBean class loader lets readList find that class.
        this.data_list = new ArrayList<DataListBean>();
        in.readList(this.data_list, DataListBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<TaskManagerDirModel> CREATOR = new Parcelable.Creator<TaskManagerDirModel>() {
        @Override
        public TaskManagerDirModel createFromParcel(Parcel source) {
            return new TaskManagerDirModel(source);
        }

        @Override
        public TaskManagerDirModel[] newArray(int size) {
            return new TaskManagerDirModel[size];
        }
    };
}
