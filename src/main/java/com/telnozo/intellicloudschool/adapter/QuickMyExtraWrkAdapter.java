/*
 * Binds MyExtraWorkModel.RowsBean rows into item_extra_work with BaseQuickAdapter. Each row shows
 * the status on a colored circle, plus the work date with hours, the reason and the apply time.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.MyExtraWorkModel;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class QuickMyExtraWrkAdapter extends BaseQuickAdapter<MyExtraWorkModel.RowsBean, BaseViewHolder> {

    /**
     * Set only by the two-argument constructor; convert passes it to Convert.dip2px.
     */
    private Context mCtx;

    public QuickMyExtraWrkAdapter(int layoutResId, List<MyExtraWorkModel.RowsBean> data) {
        super(layoutResId, data);
    }

    public QuickMyExtraWrkAdapter(List<MyExtraWorkModel.RowsBean> data, Context ctx) {
        super(R.layout.item_extra_work, data);
        mCtx = ctx;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyExtraWorkModel.RowsBean item) {
        CircleTextImageView img = (CircleTextImageView) helper.getView(R.id.img_status);
        // status must not be null, since a switch on a null String throws NullPointerException. A
        // status matching none of the cases keeps the text set here and the circle's existing fill
        // color.
        String status = item.getStatus();
        img.setText(status);
        switch (status) {
            case "未审核":
                img.setText(status);
                img.setFillColor(0xff8e878d);
                break;

            case "审核通过":
                img.setText(status);
                img.setFillColor(0xff50b5c4);
                break;

            case "审核未通过":
                // This status is displayed with a different label from its stored value.
                img.setText("审核驳回");
                img.setFillColor(0xfff44667);
                break;
        }

        // Passes the pixel value from dip2px to setTextSize.
        img.setTextSize(Convert.dip2px(mCtx, 13));


        // Joins the work date and hours, giving the date followed by "(3小时)" for 3 hours.
        helper.setText(R.id.tv_time, item.getWork_date() + "(" + item.getOvertime_hours() + "小时)");
        helper.setText(R.id.tv_remark, item.getApply_reason());
        helper.setText(R.id.tv_apply_time, item.getApply_format_time());
    }
}
