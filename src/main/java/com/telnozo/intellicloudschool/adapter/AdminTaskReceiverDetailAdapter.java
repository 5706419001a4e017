/*
 * ListView adapter for the replies to an admin task. Each row shows the replier's name, status
 * text and completion date, and recycles views through a ViewHolder. The status string decides the
 * styling: "通过" is drawn green and any other status grey. The guide icon is hidden only for "未回复".
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AdminTaskRecerverDetailModel;

import java.util.List;

public class AdminTaskReceiverDetailAdapter extends BaseAdapter {

    private Context mCtx;
    private List<AdminTaskRecerverDetailModel.ReplyListBean> mData;

    public AdminTaskReceiverDetailAdapter(Context ctx, List<AdminTaskRecerverDetailModel.ReplyListBean> data) {
        mCtx = ctx;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AdminTaskRecerverDetailModel.ReplyListBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_admin_task_receiver_detail, null);
            holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
            holder.mTvStatus = (TextView) view.findViewById(R.id.tv_status);
            holder.mTvReplyTime = (TextView) view.findViewById(R.id.tv_reply_time);
            holder.mIvGuide = (ImageView) view.findViewById(R.id.iv_guide);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.mTvName.setText(getItem(position).getReplier_name());
        // equals is called on the status itself, so a null status throws here.
        String statue = getItem(position).getStatus();
        if (statue.equals("通过")) {
            holder.mTvStatus.setTextColor(Color.GREEN);
        } else {
            // 0xffaaaaaa is ARGB: fully opaque (ff) with equal red, green and blue of aa, a mid
            // grey.
            holder.mTvStatus.setTextColor(0xffaaaaaa);
        }
        holder.mTvStatus.setText(statue);
        if (statue.equals("未回复")) {
            // INVISIBLE keeps the icon's space, so rows with and without it stay aligned.
            holder.mIvGuide.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvGuide.setVisibility(View.VISIBLE);
        }
        holder.mTvReplyTime.setText(getItem(position).getComplete_date());

        return view;
    }

    static final class ViewHolder {
        TextView mTvName;
        TextView mTvStatus;
        TextView mTvReplyTime;
        ImageView mIvGuide;
    }
}
