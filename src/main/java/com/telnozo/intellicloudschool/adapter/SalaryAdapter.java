/*
 * Lists salary slips held as maps, titling each row from the map's "year" and "month" entries; a
 * month entry of 5 gives "…年5月工资单".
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
import java.util.Map;

public class SalaryAdapter extends BaseAdapter {

    private Context mCtx;
    private List<Map<String, Object>> mMapList;

    public SalaryAdapter(Context mCtx, List<Map<String, Object>> mapList) {
        this.mCtx = mCtx;
        this.mMapList = mapList;
    }

    @Override
    public int getCount() {
        return mMapList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMapList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Only new rows are inflated. No holder is kept, so the title view is looked up again on
        // every bind.
        if (view == null){
            view = LayoutInflater.from(mCtx).inflate(R.layout.item_salary, null);
        }
        Map map = mMapList.get(i);
        TextView mTvName = view.findViewById(R.id.salary_name);
        // Both entries must be present and non-null because toString is called on them; their
        // values can be of any object type.
        mTvName.setText(map.get("year").toString()+"年"+map.get("month").toString()
        +"月工资单");
        return view;
    }
}
