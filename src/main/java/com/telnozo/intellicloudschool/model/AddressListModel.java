package com.telnozo.intellicloudschool.model;

import java.util.List;

/** The delivery addresses of the points shop (contact_address_list.json). */
public class AddressListModel {
    private List<DataListBean> data_list;

    public List<DataListBean> getData_list() { return data_list; }
    public void setData_list(List<DataListBean> data_list) { this.data_list = data_list; }

    public static class DataListBean {
        private int id;
        private String name;
        private String phone;
        private String address;
        private int is_default;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getAddress() { return address; }
        public void setAddress(String address) { this.address = address; }
        public int getIs_default() { return is_default; }
        public void setIs_default(int is_default) { this.is_default = is_default; }
    }
}
