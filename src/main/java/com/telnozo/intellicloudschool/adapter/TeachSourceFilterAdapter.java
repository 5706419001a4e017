/*
 * Feeds a list view with rows built from a list of TeachSourceFilterModel, picking one of two
 * layouts per row by isDir(): a directory row that shows only a name, and a file row that shows a
 * publisher avatar, title, subject, type, time, attachment name and an optional source-type label.
 * getItemViewType and getViewTypeCount together let the list reuse each layout only for rows of
 * the same kind. That is what makes the tag casts in getView safe to rely on. A map owned by the
 * adapter gives each publisher name a random avatar colour the first time it is seen and reuses it
 * afterwards.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.TeachSourceFilterModel;
import com.telnozo.intellicloudschool.utils.ColorUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.HashMap;
import java.util.List;

public class TeachSourceFilterAdapter extends BaseAdapter {

    private static final int TYPE_DIR = 0;
    /**
     * TYPE_FILE works out to 1, and view types must run from 0 to getViewTypeCount() - 1, which is
     * why the count below is TYPE_FILE + 1 = 2.
     */
    private static final int TYPE_FILE = TYPE_DIR + 1;

    private Context mCtx;
    private List<TeachSourceFilterModel> modelList;

    /**
     * Maps a publisher name to its avatar fill colour; entries are added in getView and never
     * removed, so a name keeps the same colour across scrolling and rebinding for as long as the
     * adapter lives.
     */
    private HashMap<String,Integer> mHash;

    public TeachSourceFilterAdapter(Context context, List<TeachSourceFilterModel> modelDatas) {
        mCtx = context;
        modelList = modelDatas;
        mHash = new HashMap<String, Integer>();
    }

    @Override
    public int getItemViewType(int position) {
        if (modelList.get(position).isDir()) {
            return TYPE_DIR;
        } else {
            return TYPE_FILE;
        }
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    @Override
    public TeachSourceFilterModel getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirViewHolder dir_holder;
        FileViewHolder file_holder;
        // The list only hands back a convertView that was created for the same view type, so each
        // branch can cast the tag to its own holder class.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_DIR:
                if (convertView == null) {
                    dir_holder = new DirViewHolder();
                    convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_dir, null);
                    dir_holder.mTvName = (TextView) convertView.findViewById(R.id.dir_name);

                    convertView.setTag(dir_holder);
                } else {
                    dir_holder = (DirViewHolder) convertView.getTag();
                }
                // Only the directory name is bound; a recycled directory row has no other state to
                // reset.
                dir_holder.mTvName.setText(getItem(position).getDirName());
                break;

            case TYPE_FILE:
                if (convertView == null) {
                    file_holder = new FileViewHolder();
                    convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_teache_source,
                            null);
                    file_holder.ctlPublisher = (CircleTextImageView) convertView.findViewById(R.id
                            .img_applier);
                    file_holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_leave_title);
                    file_holder.tvSubject = (TextView) convertView.findViewById(R.id.tv_leave_type);
                    file_holder.tvType = (TextView) convertView.findViewById(R.id.tv_leave_detail);
                    file_holder.tvPublisheTime = (TextView) convertView.findViewById(R.id
                            .tv_apply_time);

                    file_holder.tvAttachmentName = (TextView) convertView.findViewById(R.id.tv_attachment_name);

                    file_holder.tvSourceType = (TextView) convertView.findViewById(R.id.tv_source_type);
                    // Reads the layout's own text colour once, at inflation and before any
                    // setTextColor call, so a recycled row can fall back to it for source values
                    // outside the two coloured cases.
                    file_holder.sourceTypeDefaultColor = file_holder.tvSourceType.getTextColors().getDefaultColor();
                    convertView.setTag(file_holder);


                } else {
                    file_holder = (FileViewHolder) convertView.getTag();
                }

                // A publisher's colour is created on first sight and must exist before the
                // fill-colour lookup further down, which reads it back from the map by the same
                // name.
                if(!mHash.containsKey(getItem(position).getmPublisher())) {
                    mHash.put(getItem(position).getmPublisher(), ColorUtils.getInstance().getRandomColor());
                }
                // Visibility is set in both branches because a recycled row may still carry the
                // label state of the row it showed before; a null or empty source hides the label.
                if(TextUtils.isEmpty(getItem(position).getmSourceType())){
                    file_holder.tvSourceType.setVisibility(View.GONE);
                }else{
                    file_holder.tvSourceType.setVisibility(View.VISIBLE);
                    String source = getItem(position).getmSourceType();
                    // Any other source value uses the layout's default text colour.
                    int color = file_holder.sourceTypeDefaultColor;
                    // The String switch compares with equals, so only an exact match of the first
                    // listed value gives green (0xff00cc66) and of the second gives purple
                    // (0xffcc33ff).
                    switch (source){
                        case "私有资源":
                            color = 0xff00cc66;
                            break;
                        case "公共资源":
                            color = 0xffcc33ff;
                            break;
                        default:
                            break;
                    }
                    // The label text is a fixed prefix followed by the raw source value.
                    file_holder.tvSourceType.setText("类型:" +source);
                    file_holder.tvSourceType.setTextColor(color);
                }

                // Convert.dip2px turns 16 dp into pixels for the current screen density, and the
                // size is re-applied on every bind.
                file_holder.ctlPublisher.setTextSize(Convert.dip2px(mCtx,16));//设置文字大小，单位px
                file_holder.ctlPublisher.setFillColor(mHash.get
                        (getItem(position).getmPublisher()));
                file_holder.ctlPublisher.setText(getItem(position).getmPublisher());

                file_holder.tvTitle.setText(getItem(position).getmTitle());
                file_holder.tvSubject.setText(getItem(position).getmSubjectName());
                file_holder.tvType.setText(getItem(position).getmType());
                file_holder.tvPublisheTime.setText(getItem(position).getmPublisheTime());
                file_holder.tvAttachmentName.setText(getItem(position).getmAttachmentName());

                break;
        }

        return convertView;

    }

    @Override
    public int getViewTypeCount() {
        // Returns 2, one per layout, matching the two values getItemViewType can return.
        return TYPE_FILE + 1;
    }


    /**
     * Holds the single name view of a directory row so it is looked up once per inflation.
     */
    private class DirViewHolder {
        TextView mTvName;
    }

    /**
     * Caches the file row's views plus the label's default colour, which is captured only when the
     * row is first inflated.
     */
    static final class FileViewHolder {
        CircleTextImageView ctlPublisher;
        TextView tvTitle;
        TextView tvSubject;
        TextView tvType;
        TextView tvPublisheTime;
        TextView tvAttachmentName;
        TextView tvSourceType;
        int sourceTypeDefaultColor;
    }
}
