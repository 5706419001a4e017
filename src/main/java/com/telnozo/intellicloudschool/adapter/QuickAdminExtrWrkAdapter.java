/*
 * Binds a two-level expandable list of overtime applications with BaseMultiItemQuickAdapter.
 * Level-1 rows are AdminExteWrkModel.DataBean items drawn with item_admin_extr_wrk, and level-2
 * rows are AdmLvSecdEWrkModel items that only show a title. Each level-1 row shows the teacher
 * name on a colored badge, the work date with hours, status, reason, apply time, an expand arrow
 * and a marker when the row can be handled. Tapping a level-1 row collapses any open row, then
 * expands the tapped one.
 */
package com.telnozo.intellicloudschool.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AdmLvSecdEWrkModel;
import com.telnozo.intellicloudschool.model.AdminExteWrkModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

public class QuickAdminExtrWrkAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LV_1 = 1;
    public static final int TYPE_LV_2 = 2;

    /**
     * Seven badge fill colors, cycled by colorCurrent in bind order.
     */
    private int[] colors = {0xff51ac55, 0xff6b6cc6, 0xff56bd90, 0xff47b9ea, 0xffe8a73b, 0xffe66d40, 0xffdc5947};
    private int colorCurrent;


    public QuickAdminExtrWrkAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LV_1, R.layout.item_admin_extr_wrk);
        addItemType(TYPE_LV_2, R.layout.item_second_lv);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LV_1:
                final AdminExteWrkModel.DataBean dataBean = (AdminExteWrkModel.DataBean) item;
                CircleTextImageView cti = helper.getView(R.id.cti_name);

                // Wraps before indexing so the index stays within 0..6. The eighth bound row,
                // where colorCurrent is 7, gets the first color again.
                colorCurrent = colorCurrent % 7;
                cti.setText(dataBean.getTeacher_name());
                cti.setFillColor(colors[colorCurrent++]);

                // Joins the work date and hour count with full-width parentheses, giving the date
                // followed by "（3小时）" for 3 hours.
                helper.setText(R.id.tv_work_time, dataBean.getWork_date() + "（" + dataBean.getOvertime_hours() + "小时）");
                helper.setText(R.id.tv_status, dataBean.getStatus());
                helper.setText(R.id.tv_apply_reason, dataBean.getApply_reason());
                helper.setText(R.id.tv_apply_time, dataBean.getApply_format_time());

                helper.setImageResource(R.id.ib_expand, dataBean.isExpanded() ? R.drawable.shouqi : R.drawable.zhankai);

                // The iv_canhandle marker shows only when verify_abled is exactly 1; any other
                // value hides it.
                if (dataBean.getVerify_abled() == 1) {
                    helper.setVisible(R.id.iv_canhandle, true);
                } else {
                    helper.setVisible(R.id.iv_canhandle, false);
                }

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position at click time, since expand and collapse shift rows
                        // after binding.
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if (dataBean.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            // Collects level-1 rows only. Every item that is not an
                            // AdmLvSecdEWrkModel is cast to DataBean, so the data must hold only
                            // these two types.
                            List<MultiItemEntity> data = getData();
                            List<AdminExteWrkModel.DataBean> list = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                MultiItemEntity multiItemEntity = data.get(i);
                                if (multiItemEntity instanceof AdmLvSecdEWrkModel) {
                                    continue;
                                } else {
                                    list.add((AdminExteWrkModel.DataBean) multiItemEntity);
                                }
                            }

                            // Finds the clicked row by id (last match wins, default 0) and
                            // collapses any open row. Level-1 indices match adapter positions
                            // while at most one row is open, so once it is closed expand gets the
                            // clicked row's real position.
                            int dataPosClicked = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getId() == dataBean.getId()) {
                                    dataPosClicked = i;
                                }
                                if (list.get(i).isExpanded()) {
                                    collapse(i, true);
                                }
                            }
                            expand(dataPosClicked, true);
                        }
                    }
                });
                break;

            case TYPE_LV_2:
                AdmLvSecdEWrkModel admLvSecdEWrkModel = (AdmLvSecdEWrkModel) item;
                helper.setText(R.id.title, admLvSecdEWrkModel.getTitle());
                break;
        }
    }
}
