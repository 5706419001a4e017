/*
 * Feeds a list of name strings to a list widget, one item_dir row per string, using the position
 * as each row's id. getView reuses a recycled row when one is passed in and only replaces its
 * text.
 */
package com.telnozo.intellicloudschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;

import java.util.List;

public class DirAdapter extends BaseAdapter {

    private Context mCtx;
    private List<String> mNameList;

    public DirAdapter(Context ctx, List<String> nameList) {
        this.mCtx = ctx;
        this.mNameList = nameList;
    }

    @Override
    public int getCount() {
        return mNameList.size();
    }

    @Override
    public String getItem(int position) {
        return mNameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_dir,
                    null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.dir_name);
        // A reused row may still show another position's name, so its text is always reset here.
        name.setText(getItem(position));

        return convertView;
    }
}
