/*
 * Lets the user pick one string from a list passed in by the caller and returns its index. The
 * caller supplies the "title", "list" and "selectIndex" extras. The inner adapter reads dataList
 * and selectIndex from the activity and marks the row at selectIndex. A tap records the position,
 * returns it as "value" with RESULT_OK and closes the screen; the home button returns
 * RESULT_CANCELED.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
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

import java.util.List;

public class SingleSelectActivity extends BaseForLoginStateActivity {
    private int selectIndex;
    private String title;
    private ListView dataListView;
    private SingleSelectAdapter adapter;
    private List<String> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select);
        //抽取选择项
        Bundle data=getIntent().getExtras();
        //设置ActionBar上面的标题，会根据这个标题变换
        ActionBar actionBar= getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(data.getString("title"));
        // Bundle.getInt gives 0 when "selectIndex" is absent, so the first row is marked by
        // default.
        selectIndex=data.getInt("selectIndex");
        dataList=data.getStringArrayList("list");
        //初始化，使用参数selectIndex设置初始的选项，如果有的话
        dataListView=(ListView)findViewById(R.id.lv_single_select);
        // Single-choice mode is set, but the check mark is drawn by the adapter from selectIndex,
        // not from the list's checked state.
        dataListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter=new SingleSelectAdapter(this);
        dataListView.setAdapter(adapter);
        //设置选择事件
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //修改选择项和adapter
                selectIndex=position;
                // Redraws the rows so the mark moves to the tapped row before the screen closes.
                adapter.notifyDataSetInvalidated();
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The result is the position in the list that was passed in, so the caller maps it
                // back to its own list.
                bundle.putInt("value",position);
                intent.putExtras(bundle);
                //设置返回值，并关闭当前活动
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //返回键的处理
        if(item.getItemId()==android.R.id.home){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        // Returns true for every menu item, so all of them count as handled, though only home has
        // an action.
        return true;
    }

    //此处为内部类，自定义SingleSelectAdapter
    class SingleSelectAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public SingleSelectAdapter(Context context) {
            inflater=LayoutInflater.from(context);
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
            // Ids are just positions; the rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A view is inflated only when none is supplied, and the text and
            // the mark are set again on every call, so a reused row never keeps an old mark.
            if (convertView == null) {
                //加载Item的布局
                convertView=inflater.inflate(R.layout.item_single_select,null);
            }
            TextView text=(TextView)convertView.findViewById(R.id.item_text );
            ImageView selected=(ImageView)convertView.findViewById(R.id.selected);
            //设置文本内容
            text.setText(dataList.get(position));
            //设置标识图像是否显示（是否选中）
            if(position==selectIndex){
                selected.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the mark's space reserved in every row.
                selected.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
