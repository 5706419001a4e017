/*
 * Renders a two-level attendance list in a RecyclerView through BaseMultiItemQuickAdapter:
 * ConferenceListBean entries are top-level rows (type 1) and LvSencondModel entries are child rows
 * (type 2), each type tied to its own layout in the constructor. convert runs on every bind. For a
 * top-level row it sets an avatar colour from a seven-colour cycle and then either shows the
 * sign-in or apply status text or shows an expand button. In that case a click on the row calls
 * the library's expand and collapse, which insert or remove the row's child items. The colour
 * counter is shared by all binds, so a row's colour follows the order in which rows are bound, not
 * its position.
 */
package com.telnozo.intellicloudschool.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.LvSencondModel;
import com.telnozo.intellicloudschool.model.TeacherAttenListModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

/**
 * 考勤界面列表adapter
 */
public class TeacherAttenListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity,
        BaseViewHolder> {

    private static final String TAG = "TeacherAttenListAdapter";
    private static final int SIGN_IN_TYPE = 1;
    /**
     * The values 1 and 2 are the item types registered with addItemType and matched in convert;
     * TYPE_LV_1 and TYPE_LV_2 carry the same two values publicly.
     */
    private static final int APPLY_TYPE = SIGN_IN_TYPE + 1;
    public static final int TYPE_LV_1 = 1;
    public static final int TYPE_LV_2 = 2;

    /**
     * Seven ARGB colours that top-level avatars cycle through.
     */
    private int[] colors = {0xff51ac55, 0xff6b6cc6, 0xff56bd90, 0xff47b9ea, 0xffe8a73b,
            0xffe66d40, 0xffdc5947};

    /**
     * Index of the next colour to use; it persists across every bind of every row.
     */
    private int colorCurrent;

    public TeacherAttenListAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(SIGN_IN_TYPE, R.layout.item_teacher_atten_list);
        addItemType(APPLY_TYPE, R.layout.item_second_lv);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        // The view type comes from the registered item types, so each case can cast the entity to
        // the class that goes with that type.
        switch (baseViewHolder.getItemViewType()) {
            case SIGN_IN_TYPE:
                //7个颜色轮询
                final TeacherAttenListModel.ConferenceListBean lv1 = (TeacherAttenListModel
                        .ConferenceListBean) multiItemEntity;
                CircleTextImageView ctlView = baseViewHolder.getView(R.id.cti_publisher);
                // Wraps the counter before use: after seven binds it has reached 7, is reset to 0
                // here, and the eighth bound row gets the first colour again.
                colorCurrent %= 7;
                ctlView.setFillColor(colors[colorCurrent++]);
                ctlView.setText(lv1.getPublisher());
                baseViewHolder.setText(R.id.tv_atten_name, lv1.getTitle());
                baseViewHolder.setText(R.id.tv_start_time, lv1.getStart_time());

                // A row without a second level shows its status text and hides the expand button;
                // the expand case does the reverse.
                if(!lv1.isHasSecondLv()) {

                    baseViewHolder.setVisible(R.id.tv_sign_in_status, true);
                    baseViewHolder.setVisible(R.id.ib_expand, false);
                    //没有二级列表时直接显示签到/申请情况
                    if(lv1.isIs_signed()) {
                        //没有申请状态时显示已签到
                        if (TextUtils.isEmpty(lv1.getApply_status())) {
                            // A signed-in row with no apply status shows a fixed signed-in label;
                            // otherwise the apply status takes its place.
                            baseViewHolder.setText(R.id.tv_sign_in_status, "已签到");
                        } else {
                            baseViewHolder.setText(R.id.tv_sign_in_status, lv1.getApply_status());
                        }
                        Log.i(TAG, "convert: " + lv1
                                .isExpanded());
                    } else {
                        // A row that is not signed in shows its apply status as it is, even when
                        // that is empty.
                        baseViewHolder.setText(R.id.tv_sign_in_status, lv1.getApply_status());
                    }
                } else {
                    //有二级列表时显示展开按钮
                    baseViewHolder.setVisible(R.id.tv_sign_in_status, false);
                    baseViewHolder.setVisible(R.id.ib_expand, true);
                    // The icon shows the state of the row when it is bound, so it changes after
                    // expand or collapse only when the row is bound again.
                    baseViewHolder.setImageResource(R.id.ib_expand, lv1.isExpanded()? R.drawable
                            .shouqi : R.drawable.zhankai);
                    //点击整个条目展开/收起
                    baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens rather than at bind
                            // time, so it stays correct after rows above have been inserted or
                            // removed.
                            int pos = baseViewHolder.getAdapterPosition();
                            Log.d(TAG, "Level 0 item pos: " + pos);
                            if (lv1.isExpanded()) {
                                // expand and collapse come from the base adapter, and the true
                                // argument animates the insertion or removal of the children.
                                collapse(pos, true);
                            } else {
                                expand(pos, true);
                            }
                        }
                    });
                }
                break;
            case APPLY_TYPE:
                LvSencondModel lvSencondModel = (LvSencondModel) multiItemEntity;
                int color = Color.BLACK;
                // Child rows with id 1 get green and those with id 2 get orange; any other id
                // keeps black.
                switch (lvSencondModel.getId()) {
                    case 1:
                        color = 0xff52b16c;
                        break;
                    case 2:
                        color = 0xffee7322;
                    default:
                        break;
                }
                baseViewHolder.setTextColor(R.id.title, color);
                baseViewHolder.setText(R.id.title, lvSencondModel.getTitle());
                break;
            default:
                break;
        }
    }
}
