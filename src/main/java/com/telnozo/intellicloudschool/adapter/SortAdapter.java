/*
 * Shows a contact list grouped by sort letter, each row holding a colored circle with the name,
 * the name, the phone number, and a letter header. The header shows only on the row whose position
 * equals the first index with the same first letter, so groups appear contiguous only when the
 * list is already sorted by sort letters. updateListView swaps in a new list and triggers a
 * refresh.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.SortModel;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Replaced as a whole by updateListView; every count, item and bind call reads this field.
     */
    private List<SortModel> list = null;
    private Context mContext;
    private int[] colors = new int[]{0xFF51AC55, 0xFF6B6CC6, 0xFF56BD90, 0xFF47B9EA,
            0xFFE8A73B, 0xFFE66D40, 0xFFDC5947};
    /**
     * Moves once per bind, cycling through the 7 colors in bind order rather than by position.
     */
    private int currentColor;

    public SortAdapter(Context mContext, List<SortModel> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SortModel> list) {
        this.list = list;
        // Needed after swapping the reference so the ListView asks again for the count and rebinds
        // the visible rows.
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final SortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item, null);
            viewHolder.ctiImg = (CircleTextImageView) view.findViewById(R.id.TextImageView);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.telText = view.findViewById(R.id.telTextView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            // The header must be hidden explicitly, because a recycled view may have had it
            // visible.
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.ctiImg.setText(list.get(position).getName());
        currentColor %= 7;
        // After 7 binds the counter holds 7, and %= 7 above resets it to index 0.
        viewHolder.ctiImg.setFillColor(colors[currentColor++]);

        viewHolder.tvTitle.setText(this.list.get(position).getName());
        viewHolder.telText.setText(this.list.get(position).getTel());

        return view;

    }

    final static class ViewHolder {
        CircleTextImageView ctiImg;
        TextView tvLetter;
        TextView tvTitle;
        TextView telText;
    }


    @Override
    public Object[] getSections() {
        // No section objects are provided; sections are identified only by char codes through the
        // two methods below.
        return null;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Uses the raw first char of the sort letters, so sort letters must be non-empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose uppercased first letter matches, returning -1 if
        // none does. getView calls this on every bind, so the cost grows with list length.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


}
