/*
 * Shows school notices in a list, each row with a round badge holding a shortened type label, a
 * title, an HTML-rendered description and a time. Badge colors come from a fixed palette, handed
 * out in order of first appearance and remembered per label in mHashMap. Because that map outlives
 * updateListView, a label keeps its color when the list is replaced. The SectionIndexer methods
 * locate rows by the first character of each item's string form.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.SchoolNoticeModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.HashMap;
import java.util.List;

public class NoticeAdapter extends BaseAdapter implements SectionIndexer {
    private List<SchoolNoticeModel> list = null;
    private Context mContext;
    private int colorCurrent;
    private HashMap<String,Integer> mHashMap=new HashMap<>();
    /**
     * Seven fill colors assigned in order. The eighth distinct label wraps back to the first.
     */
    private int[] colors = new int[] { -11424683, -9737018, -11092592, -12076566, -1530053, -1675968, -2336441};

    public NoticeAdapter(Context mContext, List<SchoolNoticeModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the backing list and asks the ListView to redraw. The color map and colorCurrent
     * are kept.
     */
    public void updateListView(List list) {
  	this.list = list;
  	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        list.get(position).toString();
        ViewHolder viewHolder;
        if(convertView==null){
            viewHolder=new ViewHolder();

            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_notice,null);
            viewHolder.cilType=(CircleTextImageView) convertView.findViewById(R.id.TextImageView);
            viewHolder.tvTitle= (TextView) convertView.findViewById(R.id.title);
            viewHolder.telText = (TextView) convertView.findViewById(R.id.telTextView);
            viewHolder.tvtime=(TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

       // Labels of three or more characters lose their last two, e.g. a five-character type keeps
       // its first three. Shorter labels are used as they are.
       String type= list.get(position).getType();
        if (type.length()>=3){
            type= type.substring(0, type.length() - 2);
        }
        int mcolor;
        // each type gets the next color from the palette the first time it appears
        if(mHashMap.get(type)==null){
            // Wrapping before use keeps the index inside the palette: with seven colors, the
            // eighth new label gets index 7 % 7 = 0.
            colorCurrent=colorCurrent%colors.length;
            mHashMap.put(type,colors[colorCurrent]);
            colorCurrent++;
        }
        mcolor=mHashMap.get(type);
        Log.i("color test", "getView: "+mcolor);
        viewHolder.cilType.setText(type);
        viewHolder.cilType.setFillColor(mcolor);
        viewHolder.tvTitle.setText(list.get(position).getTitle());
        // The description is parsed as HTML so its markup shows as styled text instead of raw
        // tags.
        Spanned mMm=Html.fromHtml(list.get(position).getDesc());
       viewHolder.telText.setText(mMm);

        viewHolder.tvtime.setText(list.get(position).getTime());

        return convertView;

    }
//  这个类的作用就是优化listview
  final static class ViewHolder{
      TextView tvTitle;
      TextView telText;
      TextView tvtime;
      CircleTextImageView cilType;
  }

    @Override
    public Object[] getSections() {
        return null;
    }

    // the section is the first character of the item's string form
    @Override
    public int getSectionForPosition(int position) {
        // The char is widened to its int code, the same kind of value getPositionForSection
        // compares against.
        return list.get(position).toString().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top and returns the first row whose upper-cased first character equals
        // sectionIndex, or -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).toString();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;

            }
        }

        return -1;
    }

}
