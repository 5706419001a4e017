/*
 * Adapts a list of reward purchase records for a ListView, showing the item name, per-unit points,
 * buy time, quantity and total. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.RewardRecordModel;

import java.util.List;

public class RewardRecordAdapter extends BaseAdapter {
    private Context mCtx;
    /**
     * Held by reference, so getCount and getItem read the caller's list directly on each call.
     */
    private List<RewardRecordModel.DataListBean> mDataList;

    public RewardRecordAdapter(Context context, List<RewardRecordModel.DataListBean> dataList){
        mCtx = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public RewardRecordModel.DataListBean getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RewardRecordModel.DataListBean dataListBean = getItem(i);
        ViewHolder vh;
        // Only a new row is inflated and has its child views looked up; a recycled row takes its
        // holder back from the tag.
        if (view == null){
            vh = new ViewHolder();
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_reward_record, null);
            vh.mTvName = view.findViewById(R.id.tv_name);
            vh.mTvPrice = view.findViewById(R.id.tv_point);
            vh.mTvTime = view.findViewById(R.id.tv_time_value);
            vh.mTvCount = view.findViewById(R.id.tv_count);
            vh.mTvSumCost = view.findViewById(R.id.tv_sum_cost_point);
            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();
        }

        vh.mTvName.setText(dataListBean.getName());
        // Unit price is total cost divided by quantity, so a cost of 30 with num 3 shows 10.
        // Concatenating with "" turns the number into text, so the CharSequence setText is used
        // instead of the int resource-id overload.
        vh.mTvPrice.setText(""+(dataListBean.getCost_point()/dataListBean.getNum()));
        vh.mTvTime.setText(dataListBean.getBug_time());
        // Quantity is shown with an "x" prefix, so num 3 gives "x3".
        vh.mTvCount.setText("x"+dataListBean.getNum());
        vh.mTvSumCost.setText("合计：￥"+dataListBean.getCost_point());
        return view;
    }

    /**
     * Caches the five TextViews of one row so getView avoids repeated findViewById calls.
     */
    final static class ViewHolder{
        private TextView mTvName, mTvPrice, mTvTime, mTvCount, mTvSumCost;
    }
}
