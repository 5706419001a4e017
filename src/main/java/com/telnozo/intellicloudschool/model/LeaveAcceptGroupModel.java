package com.telnozo.intellicloudschool.model;

import java.util.List;

/** Leave types and approver groups (GET apply_leave.json). */
public class LeaveAcceptGroupModel {
    private List<LeaveTypeListBean> leave_type_list;
    private List<MngGroupListBean> mng_group_list;

    public List<LeaveTypeListBean> getLeave_type_list() { return leave_type_list; }
    public void setLeave_type_list(List<LeaveTypeListBean> leave_type_list) { this.leave_type_list = leave_type_list; }
    public List<MngGroupListBean> getMng_group_list() { return mng_group_list; }
    public void setMng_group_list(List<MngGroupListBean> mng_group_list) { this.mng_group_list = mng_group_list; }

    public static class LeaveTypeListBean {
        private String key;
        private String name;

        public String getKey() { return key; }
        public void setKey(String key) { this.key = key; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }

    /** The same group as a repair's. */
    public static class MngGroupListBean extends RepairAcceptGroupModel.MngGroupListBean {
    }
}
