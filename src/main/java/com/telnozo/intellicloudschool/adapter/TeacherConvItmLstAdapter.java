/*
 * Binds question and conversation items to rows of a list view through one layout reused with a
 * ViewHolder. Each row shows the date part of the question's start time, its title, the time and
 * text of the last message, an unread-count badge, and a status icon shown only for status 1.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.TeachConvItmesModel;

import java.util.List;

public class TeacherConvItmLstAdapter extends BaseAdapter {
    private Context mCtx;
    private List<TeachConvItmesModel> mDatas;

    public TeacherConvItmLstAdapter(Context context, List<TeachConvItmesModel> datas) {
        mCtx = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public TeachConvItmesModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The item is fetched once and used for all fields below.
        TeachConvItmesModel teachConvItmsModel = getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_teacher_conv_new, null);
            holder.mTvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.mTvStartContent = (TextView) convertView.findViewById(R.id.tv_start_content);
            holder.mTvLastTime = (TextView) convertView.findViewById(R.id.tv_last_time);
            holder.mTvLastContent = (TextView) convertView.findViewById(R.id.tv_last_content);
            holder.mTvUnReadCnt = (TextView) convertView.findViewById(R.id.tv_msg_count);
            holder.mIvQuestionStatus = (ImageView) convertView.findViewById(R.id.iv_question_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvStartContent.setText(teachConvItmsModel.getQuestionTitle());
        // Keeps only the text before the first space, so a value of "a b" shows as "a"; a value
        // with no space is shown whole.
        holder.mTvStartTime.setText(teachConvItmsModel.getQuestionStartTime().split(" ")[0]);
        holder.mTvLastTime.setText(teachConvItmsModel.getTheLastConvTime());
        holder.mTvLastContent.setText(teachConvItmsModel.getTheLastConvContent());
        // Badge rules: a null or empty count hides it, 0 hides it, any value up to 99 is shown as
        // it is (e.g. "7"), and anything larger shows "99+" (e.g. "150"). A non-numeric string
        // makes Integer.valueOf throw NumberFormatException.
        String strUnReadCnt = teachConvItmsModel.getItemConvUnreadCnt();
        if (TextUtils.isEmpty(strUnReadCnt)) {
            holder.mTvUnReadCnt.setVisibility(View.GONE);
        } else if (Integer.valueOf(strUnReadCnt) == 0) {//未读消息数为0时，不进行显示
            holder.mTvUnReadCnt.setVisibility(View.GONE);
        } else if (Integer.valueOf(strUnReadCnt) <= 99) {//未读消息数（1-99条显示实际的数字）
            holder.mTvUnReadCnt.setVisibility(View.VISIBLE);
            holder.mTvUnReadCnt.setText(strUnReadCnt);
        } else {
            holder.mTvUnReadCnt.setVisibility(View.VISIBLE);
            holder.mTvUnReadCnt.setText("99+");
        }

        // Only status 1 shows the icon; every other value hides it, which also clears the state
        // left by a recycled row.
        if (teachConvItmsModel.getQuestStatus() == 1) {
            holder.mIvQuestionStatus.setVisibility(View.VISIBLE);
        } else {
            holder.mIvQuestionStatus.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    static final class ViewHolder {
        private TextView mTvStartTime;
        private TextView mTvStartContent;
        private TextView mTvLastTime;
        private TextView mTvLastContent;
        private TextView mTvUnReadCnt;
        private ImageView mIvQuestionStatus;
    }
}
