/*
 * Binds each attendance record to a sign-in row, setting the round badge's text, fill color and
 * text size from whether the person has signed in and, if not, from the apply status. Signed-in
 * rows show the sign-in time, and both other branches show the apply time. The context given to
 * the list-and-context constructor is used to convert the badge text sizes from dp to pixels.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AttenSignStatusModel;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class QuickSignInAdapter
        extends BaseQuickAdapter<AttenSignStatusModel.AttendenceListBean, BaseViewHolder> {
    /**
     * Set only by the list-and-context constructor; the layout-id constructor leaves it
     * unassigned.
     */
    private Context mCtx;

    public QuickSignInAdapter(int layoutResId,
                              List<AttenSignStatusModel.AttendenceListBean> data) {
        super(layoutResId, data);
    }

    public QuickSignInAdapter(List<AttenSignStatusModel.AttendenceListBean> data, Context ctx){
        super(R.layout.item_sign_in, data);
        this.mCtx = ctx;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttenSignStatusModel.AttendenceListBean item) {
        CircleTextImageView mCtiSignStatus = helper.getView(R.id.cti_sign_status);
        // Branch order decides the case: the signed-in flag wins even when an apply status is
        // present, an empty or null apply status means plain "未签", and any other status is treated
        // as a retroactive record.
        if (item.isIs_sign_in()) {
            //是否已签到
            mCtiSignStatus.setText("已签");
            mCtiSignStatus.setFillColor(0xff52b16c);
            helper.setText(R.id.tv_sign_time, item.getSign_in_time());
            mCtiSignStatus.setTextSize(Convert.dip2px(mCtx, 16));
        } else if (TextUtils.isEmpty(item.getApply_status())) {
            // 未签
            mCtiSignStatus.setText("未签");
            mCtiSignStatus.setFillColor(0xffee7322);
            mCtiSignStatus.setTextSize(Convert.dip2px(mCtx, 16));
            helper.setText(R.id.tv_sign_time, item.getApply_time());
        } else {
            // 补签记录
            String status = item.getApply_status();
            // Text is set before the switch, so a status outside the three cases still shows
            // verbatim, with no fill color change.
            mCtiSignStatus.setText(status);
            switch (status) {
                case "审核通过":
                    mCtiSignStatus.setText(status);
                    mCtiSignStatus.setFillColor(0xff50b5c4);
                    break;
                case "未审核":
                    mCtiSignStatus.setText(status);
                    mCtiSignStatus.setFillColor(0xff8e878d);
                    break;
                case "审核未通过":
                    // "审核未通过" is shown as "审核驳回" rather than the raw status.
                    mCtiSignStatus.setText("审核驳回");
                    mCtiSignStatus.setFillColor(0xfff44667);
                    break;
            }
            // Retroactive badges use 13dp text, while the other two cases use 16dp.
            mCtiSignStatus.setTextSize(Convert.dip2px(mCtx, 13));
            helper.setText(R.id.tv_sign_time, item.getApply_time());
        }
        helper.setText(R.id.tv_name, item.getName());
    }
}
