/*
 * Binds task items to rows of a notice-style list view, showing title, a labelled publisher name
 * and publish date. Each row has a circular avatar that holds the item's reply status. The
 * avatar's fill colour comes from a seven-colour cycle shared across all binds, so it follows the
 * order in which rows are bound rather than the item.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.TeacherTaskModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class TeacherTaskAdapter extends BaseAdapter {
    private Context mCx;
    private List<TeacherTaskModel.DataListBean> mTaskData;
    /**
     * Index of the next avatar colour; it keeps its value between getView calls.
     */
    private int CurrentColor;
    /**
     * Seven ARGB colours that avatars cycle through.
     */
    private int[] colors = { 0xff51ac55,0xff6b6cc6,0xff56bd90, 0xff47b9ea, 0xffe8a73b, 0xffe66d40 ,
            0xffdc5947 };


    public TeacherTaskAdapter(Context mCx, List<TeacherTaskModel.DataListBean>
            mTaskData) {
        this.mCx = mCx;
        this.mTaskData = mTaskData;
    }


    @Override
    public int getCount() {
        return mTaskData.size();
    }

    @Override
    public TeacherTaskModel.DataListBean getItem(int position) {
        return mTaskData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCx).inflate(R.layout.item_notice, null);
            holder.ctlView = (CircleTextImageView) convertView.findViewById(R.id.TextImageView);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvPublisher = (TextView) convertView.findViewById(R.id.telTextView);
            holder.tvtime = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Wraps the counter so the index stays within the seven colours: after the seventh bind it
        // resets to 0 and the eighth row reuses the first colour.
        CurrentColor %= 7;
        holder.ctlView.setFillColor(colors[CurrentColor++ ]);
        // The circle shows the reply status text, not the publisher's name.
        holder.ctlView.setText(getItem(position).getReply_status());
        holder.tvTitle.setText(getItem(position).getTitle());
        // The publisher is shown after a fixed label prefix.
        holder.tvPublisher.setText("发布人："+getItem(position).getPublisher());
        holder.tvtime.setText(getItem(position).getPublish_date());
        return convertView;
    }


    /**
     * 静态的ViewHolder类
     */
    static final class ViewHolder {
        CircleTextImageView ctlView;
        TextView tvTitle;
        TextView tvPublisher;
        TextView tvtime;
    }
}
