/*
 * Fills each extra-work statistics row with the person's name, the total hours followed by "小时",
 * and the apply count followed by "次".
 */
package com.telnozo.intellicloudschool.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.ExtraWrkStatModel;

import java.util.List;

public class QuickStatExtrWrkAdapter
        extends BaseQuickAdapter<ExtraWrkStatModel.DataBean, BaseViewHolder> {

    public QuickStatExtrWrkAdapter(int layoutResId,
                              List<ExtraWrkStatModel.DataBean> data) {
        super(layoutResId, data);
    }

    public QuickStatExtrWrkAdapter(List<ExtraWrkStatModel.DataBean> data){
        super(R.layout.item_stat_extra_work, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtraWrkStatModel.DataBean item) {
        // An exception thrown while binding is printed and logged under the base adapter's TAG, so
        // that row may keep partly old text.
        try {
            helper.setText(R.id.tv_name, item.getName())
                    .setText(R.id.tv_duration, item.getTotal_hours()+"小时")
                    .setText(R.id.tv_times, item.getTotal_apply()+"次");
        }catch (Exception e){
            e.printStackTrace();
            Log.i(TAG, "convert: "+e);
        }

    }
}
