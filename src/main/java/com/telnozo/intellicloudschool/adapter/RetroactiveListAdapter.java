/*
 * Binds retroactive applications to rows that show the teacher name in a colored circle, the
 * reason, the apply time and the review status, with the status text colored by outcome.
 */
package com.telnozo.intellicloudschool.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.RetroactiveListModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class RetroactiveListAdapter extends BaseQuickAdapter<RetroactiveListModel.ApplyListBean, BaseViewHolder> {

    /**
     * Seven fill colors, picked in turn by colorCurrent.
     */
    private int[] colors = new int[]{0xFF51AC55, 0xFF6B6CC6, 0xFF56BD90, 0xFF47B9EA, 0xFFE8A73B,
            0xFFE66D40, 0xFFDC5947};
    private int colorCurrent;

    public RetroactiveListAdapter(int layoutResId,
                                  List<RetroactiveListModel.ApplyListBean> data) {
        super(layoutResId, data);
    }

    public RetroactiveListAdapter(List<RetroactiveListModel.ApplyListBean> data){
        super(R.layout.item_retoractive_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RetroactiveListModel.ApplyListBean item) {
        CircleTextImageView ctiv = helper.getView(R.id.cti_apply_name);

        // The counter moves once per bind, not per position, so colors follow the order rows are
        // bound; after 7 binds it holds 7, and %= 7 brings it back to index 0.
        colorCurrent %= 7;
        ctiv.setFillColor(colors[colorCurrent++]);
        ctiv.setText(item.getTeacher_name());

        helper.setText(R.id.tv_apply_reason, item.getReason())
                .setText(R.id.tv_apply_time, item.getApply_time())
                .setText(R.id.check_status, item.getStatus());

        // "未审核" and "审核未通过" get the first color, and every other status gets the second. Calling
        // equals on the literal keeps a null status from throwing.
        helper.setTextColor(
                R.id.check_status,
                ("未审核".equals(item.getStatus())|| "审核未通过".equals(item.getStatus()))
                ? 0xFFFF0000
                        : 0xFF52B16C
        );
    }
}
