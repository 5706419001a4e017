/*
 * ListView adapter for a list of addresses. Each row shows name, phone, address and a marker for
 * the default entry, and reuses recycled views through a ViewHolder. Every row's edit icon gets
 * this adapter as its click listener and carries its data item as the view tag. onClick reads that
 * tag and passes the item to the IUpdateAddressListener set through setOnUpdateListener.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AddressListModel;

import java.util.List;

public class AddressListAdapter extends BaseAdapter implements View.OnClickListener {


    private Context mCtx;
    private List<AddressListModel.DataListBean> dataList;
    private IUpdateAddressListener mListener;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged.
     */
    public AddressListAdapter(Context ctx, List<AddressListModel.DataListBean> dataList) {
        mCtx = ctx;
        this.dataList = dataList;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public AddressListModel.DataListBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddressListModel.DataListBean data = getItem(position);
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_address_list, null);
            holder.mIvIsDefult = (ImageView) view.findViewById(R.id.iv_is_defult);
            holder.mIvUpdateAddress = (ImageView) view.findViewById(R.id.iv_update_address);
            holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            holder.mTvPhone = (TextView) view.findViewById(R.id.tv_phone);
            holder.mTvAddress = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Only is_default equal to 1 shows the marker; any other value hides it with GONE, which
        // frees its space.
        if (data.getIs_default() == 1) {
            holder.mIvIsDefult.setVisibility(View.VISIBLE);
        } else {
            holder.mIvIsDefult.setVisibility(View.GONE);
        }
        holder.mTvName.setText(data.getName());
        holder.mTvPhone.setText(data.getPhone());
        holder.mTvAddress.setText(data.getAddress());
        // The tag is reset on every bind, so a recycled icon always points at the item it now
        // shows.
        holder.mIvUpdateAddress.setTag(data);
        holder.mIvUpdateAddress.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // mListener starts as null, so setOnUpdateListener must be called before the first click.
        mListener.onClickUpdate(v, (AddressListModel.DataListBean) v.getTag());

    }

    static final class ViewHolder {
        private ImageView mIvIsDefult;
        private ImageView mIvUpdateAddress;
        private TextView mTvName;
        private TextView mTvPhone;
        private TextView mTvAddress;
    }

    public interface IUpdateAddressListener {
        void onClickUpdate(View view, AddressListModel.DataListBean data);
    }

    public void setOnUpdateListener(IUpdateAddressListener listener) {
        mListener = listener;
    }
}
