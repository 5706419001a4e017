/*
 * Lists task-manager entries, each with a colored circle showing completed over total counts, a
 * title, a publisher and a publish date. Recycled rows take their ViewHolder back from the view's
 * tag.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.TaskManagerDirModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class TaskManagerDirAdapter extends BaseAdapter {

    private Context mCtx;
    private List<TaskManagerDirModel.DataListBean> mList;
    /**
     * Cycle counter over the 7 colors, moving once per bind in bind order rather than by position.
     */
    private int CurrentColor;
    private int[] colors = new int[]{0xFF51AC55, 0xFF6B6CC6, 0xFF56BD90, 0xFF47B9EA,
            0xFFE8A73B, 0xFFE66D40, 0xFFDC5947};

    public TaskManagerDirAdapter(Context ctx, List<TaskManagerDirModel.DataListBean> list){
        mCtx = ctx;
        mList = list;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public TaskManagerDirModel.DataListBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and has its four views looked up; otherwise the holder comes
        // back from the tag.
        if (convertView == null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_notice, null);
            vh.ctlView = convertView.findViewById(R.id.TextImageView);
            vh.mTvTitle = convertView.findViewById(R.id.title);
            vh.mTvPublisher = convertView.findViewById(R.id.telTextView);
            vh.mTvPublishTime = convertView.findViewById(R.id.time);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Completed and total counts are joined with a slash, so 3 of 10 gives "3/10".
        String numView = getItem(position).getComplete_nums()+"/"+getItem(position).getTolal_nums();
        // After 7 binds the counter holds 7, and %= 7 resets it so colors[0] is used next.
        CurrentColor %= 7;
        vh.ctlView.setFillColor(colors[CurrentColor++]);
        vh.ctlView.setText(numView);
        vh.mTvTitle.setText(getItem(position).getTitle());
        // The publisher name is shown after the "发布人：" label.
        vh.mTvPublisher.setText("发布人："+getItem(position).getPublisher());
        vh.mTvPublishTime.setText(getItem(position).getPublish_date());
        return convertView;
    }

    /**
     * A non-static inner class, so each holder also keeps a reference to its adapter.
     */
    private final class ViewHolder{
        public CircleTextImageView ctlView;
        public TextView mTvTitle, mTvPublisher, mTvPublishTime;
    }
}
