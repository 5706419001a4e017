/*
 * Binds a two-level expandable list with BaseMultiItemQuickAdapter. Level-1 rows are
 * AttendenceListModel.RowsBean items drawn with item_attendence_list, and level-2 rows are
 * AdminLvSecondModel items drawn with item_second_lv. A level-1 row shows a colored publisher
 * badge, a capped count, title, start time and an arrow. Tapping a level-1 row collapses any open
 * row before expanding the tapped one. Level-2 rows show a title and, for the retroactive-list
 * entry only, a count badge.
 */
package com.telnozo.intellicloudschool.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.AdminLvSecondModel;
import com.telnozo.intellicloudschool.model.AttendenceListModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

public class QuickAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {


    public static final int TYPE_LV_1 = 1;
    public static final int TYPE_LV_2 = 2;
    /**
     * 生成二维码
     */
    private static final int TYPE_QRCODE_CREATE = 1001;
    /**
     * 员工考勤列表
     */
    private static final int TYPE_ATTEN_LIST = 1002;
    /**
     * 补签申请列表
     */
    private static final int TYPE_RETROACTIVE_LIST = 1003;
    /**
     * Grouped with the list and QR-code ids below, so its row also hides the count badge.
     */
    private static final int TYPE_ATTEN_DELETE = 1004;

    /**
     * Seven badge fill colors, cycled by colorCurrent.
     */
    private int[] colors = {0xff51ac55, 0xff6b6cc6, 0xff56bd90, 0xff47b9ea, 0xffe8a73b, 0xffe66d40, 0xffdc5947};
    /**
     * Advances on every level-1 bind, so a row's color follows bind order and may change when the
     * row is rebound after scrolling.
     */
    private int colorCurrent;


    public QuickAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LV_1, R.layout.item_attendence_list);
        addItemType(TYPE_LV_2, R.layout.item_second_lv);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LV_1:
                final AttendenceListModel.RowsBean attendenceListModel = (AttendenceListModel.RowsBean) item;
                CircleTextImageView cti = helper.getView(R.id.cti_publisher);
                cti.setText(attendenceListModel.getPublisher());
                // Wraps before indexing so the index stays within 0..6. After seven binds
                // colorCurrent is 7 and becomes 0, so the eighth row reuses the first color.
                colorCurrent = colorCurrent % 7;
                cti.setFillColor(colors[colorCurrent++]);
                if (attendenceListModel.getApply_number() > 0) {
                    helper.setVisible(R.id.apply_count, true);
                    // Counts above 99 show as "99+": 150 displays "99+" and 42 displays "42".
                    helper.setText(R.id.apply_count, attendenceListModel.getApply_number() > 99 ? "99+" : "" + attendenceListModel.getApply_number());
                } else {
                    helper.setVisible(R.id.apply_count, false);
                }
                helper.setText(R.id.tv_atten_name, attendenceListModel.getTitle());
                helper.setText(R.id.tv_start_time, attendenceListModel.getStart_time());
                helper.setImageResource(R.id.ib_expand, attendenceListModel.isExpanded() ? R.drawable.shouqi : R.drawable.zhankai);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position at click time rather than at bind time, since rows
                        // may have shifted after an expand or collapse.
                        int pos = helper.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if (attendenceListModel.isExpanded()) {
                            collapse(pos, true);
                        } else {
                            // Collects only level-1 rows. Every item that is not an
                            // AdminLvSecondModel is cast to RowsBean, so the data must hold only
                            // these two types.
                            List<MultiItemEntity> data = getData();
                            List<AttendenceListModel.RowsBean> list = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                MultiItemEntity multiItemEntity = data.get(i);
                                if (multiItemEntity instanceof AdminLvSecondModel) {
                                    continue;
                                } else {
                                    list.add((AttendenceListModel.RowsBean) multiItemEntity);
                                }
                            }

                            // Finds the clicked row by id, with the last match winning and 0 as
                            // the default, and collapses any open row. These indices count level-1
                            // rows only. They equal adapter positions while at most one row is
                            // open, because an open row's children lie below it. Once that row is
                            // collapsed none stay open, so expand receives the clicked row's real
                            // position.
                            int dataPosClicked = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getId() == attendenceListModel.getId()) {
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
                AdminLvSecondModel admLvSecondModel = (AdminLvSecondModel) item;
                helper.setText(R.id.title, admLvSecondModel.getTitle());

                // Only TYPE_RETROACTIVE_LIST shows a count. The other three ids hide the badge
                // with INVISIBLE, which keeps its space in the layout. Any other id leaves the
                // badge as the recycled view had it.
                switch (admLvSecondModel.getItemId()) {
                    case TYPE_RETROACTIVE_LIST:
                        if (admLvSecondModel.getRetroCount() > 0) {
                            helper.setVisible(R.id.tv_apply_count, true);
                            helper.setText(R.id.tv_apply_count, admLvSecondModel.getRetroCount() > 99 ? "99+" : "" + admLvSecondModel.getRetroCount());
                        } else {
                            helper.getView(R.id.tv_apply_count).setVisibility(View.INVISIBLE);
                        }
                        break;
                    case TYPE_ATTEN_DELETE:
                    case TYPE_ATTEN_LIST:
                    case TYPE_QRCODE_CREATE:
                        helper.getView(R.id.tv_apply_count).setVisibility(View.INVISIBLE);
                        break;
                }
                break;
        }
    }
}
