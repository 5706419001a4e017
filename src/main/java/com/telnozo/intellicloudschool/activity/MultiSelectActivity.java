/*
 * Lets the user toggle any number of entries from a string list passed in the launching intent and
 * returns the chosen positions. The caller supplies "title", "list" and "selectedList" extras;
 * selectedList is edited in place by row taps and the select-all action, and the adapter draws a
 * mark beside each position it contains. The done action returns that list under "value" with
 * RESULT_OK, while the up button returns RESULT_CANCELED.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 多选界面
 */

public class MultiSelectActivity extends BaseForLoginStateActivity {
    private ListView dataListView;
    private MultiSelectAdapter adapter;
    private List<String> dataList;
    /**
     * Positions of the checked rows in tap order, not sorted; the contains check before each add
     * keeps it free of duplicates.
     */
    private ArrayList<Integer> selectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_select);

        Bundle bundle = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(bundle.getString("title"));
        selectedList = bundle.getIntegerArrayList("selectedList");
        dataList = bundle.getStringArrayList("list");
        dataListView = (ListView) findViewById(R.id.lv_multi_select);
        dataListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        adapter = new MultiSelectAdapter(this);
        dataListView.setAdapter(adapter);

        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedList.contains(position)) {
                    // The Integer cast selects remove(Object) rather than remove(int index); with
                    // [5] selected, tapping row 5 removes the value 5 instead of trying to remove
                    // index 5.
                    selectedList.remove((Integer) position);
                } else {
                    selectedList.add(position);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    class MultiSelectAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public MultiSelectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so the mark's visibility is set both ways below to clear
                // state left over from a previous position.
                convertView = inflater.inflate(R.layout.item_single_select, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.item_text);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.selected);
            textView.setText(dataList.get(position));
            if (selectedList.contains(position)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            if (item.getItemId() == R.id.all) {
                // Acts as a toggle: when every row is already selected it clears all, otherwise it
                // selects positions 0 to size minus one.
                if (selectedList.size() == dataList.size()) {
                    selectedList.clear();
                } else {
                    selectedList.clear();
                    for (int i = 0; i < dataList.size(); i++) {
                        selectedList.add(i);
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (item.getItemId() == R.id.done) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the chosen positions back under "value".
                bundle.putIntegerArrayList("value", selectedList);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return true;
    }
}
