/*
 * Lists the classes passed in through the serialized "data" extra, an id-to-name HashMap, as a
 * single-choice list. Tapping a row moves the check mark to it and opens
 * ScheduleExchangeApplyActivity with that class's id and name. Rows are matched to map entries by
 * position in the map's iteration order.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnozo.intellicloudschool.R;

import java.util.HashMap;

public class ScheduleClassSelectActivity extends BaseForLoginStateActivity {

    private HashMap<Integer, String> dataList;
    private ClassSelectAdapter adapter;
    private ListView dataListView;
    /**
     * Position of the checked row; -1 means no row shows the check mark yet.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_class_select);
        dataList = (HashMap<Integer, String>) getIntent().getExtras().getSerializable("data");

        dataListView = (ListView) findViewById(R.id.lv_class_select);
        dataListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ClassSelectAdapter(this);
        dataListView.setAdapter(adapter);

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // Invalidating makes every visible row rebind, so the check mark leaves the old
                // row and appears on the new one.
                adapter.notifyDataSetInvalidated();

                //对象间传递数据 Intent+Bundle
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // keySet() and values() of the same unchanged HashMap iterate in the same entry
                // order, so index selectIndex gives a matching id and name. getView uses the same
                // values order.
                bundle.putInt("class_id", Integer.parseInt(dataList.keySet().toArray()[selectIndex].toString()));
                bundle.putString("class_name", dataList.values().toArray()[selectIndex].toString());
                intent.putExtras(bundle);
                intent.setClass(ScheduleClassSelectActivity.this, ScheduleExchangeApplyActivity.class);
                startActivity(intent);

            }
        });
    }


    class ClassSelectAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ClassSelectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.values().toArray()[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so both visibility states are set below; a reused view could
            // otherwise keep an old check mark.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_single_select, null);
            }
            TextView tvItem = (TextView) convertView.findViewById(R.id.item_text);
            ImageView ivSelected = (ImageView) convertView.findViewById(R.id.selected);
            tvItem.setText(dataList.values().toArray()[position].toString());
            if (position == selectIndex) {
                ivSelected.setVisibility(View.VISIBLE);
            } else {
                ivSelected.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so the home button closes this screen and no item reaches the
     * superclass handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
