/*
 * Lists SMS recipients with name, phone number and delivery status, coloring the status text by
 * its value. Rows reuse a ViewHolder kept in the view's tag, so child views are looked up only
 * when a row is first inflated.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.SmsStatusModel;

import java.util.List;

public class SmsStatusAdapter extends BaseAdapter {

    private Context mCtx;
    /**
     * Held by reference; getCount, getItem and getView all read this list directly.
     */
    private List<SmsStatusModel> mList;

    public SmsStatusAdapter(Context context, List<SmsStatusModel> list){
        mCtx = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vHolder;
        if (view == null){
            vHolder = new ViewHolder();
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_received_people, null);
            vHolder.mTvName = view.findViewById(R.id.tv_people_name);
            vHolder.mTvPhonNum = view.findViewById(R.id.tv_phone_num);
            vHolder.mTvSmsStatus = view.findViewById(R.id.tv_received_status);
            view.setTag(vHolder);
        }else {
            vHolder = (ViewHolder) view.getTag();
        }
        // Logs on every bind whether the holder is null.
        Log.i("viewHolder", "getView: "+String.valueOf(vHolder==null));
        int color;
        // Status must be non-null because equals is called on it below.
        String status = mList.get(i).getStatus();
        vHolder.mTvName.setText(mList.get(i).getName());
        vHolder.mTvPhonNum.setText(mList.get(i).getPhoneNum());
        vHolder.mTvSmsStatus.setText(status);

        // Three cases: "成功接收", "接收失效" and any other status each get their own color. Every branch
        // sets a color, so a recycled row never keeps the previous row's status color.
        if (status.equals("成功接收")){
            color = 0xffaaaaaa;
            vHolder.mTvSmsStatus.setTextColor(color);
        }else if (status.equals("接收失效")){
            color = 0xff99cc00;
            vHolder.mTvSmsStatus.setTextColor(color);
        }else {
            color = 0xff669900;
            vHolder.mTvSmsStatus.setTextColor(color);
        }
        return view;
    }

    final static class ViewHolder{
        TextView mTvName;
        TextView mTvPhonNum;
        TextView mTvSmsStatus;
    }
}
