/*
 * Works like SingleSelectActivity, but over SchoolListModel.SchoolListBean items, which arrive as
 * a parcelable list and are shown by school name. The list first scrolls to selectIndex. A SideBar
 * of letters, which is given mTvDialog through setTextView, jumps the list to the first school
 * whose abbreviation starts with the touched letter. A tap returns the position as "value" with
 * RESULT_OK; home returns RESULT_CANCELED.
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
import com.telnozo.intellicloudschool.model.SchoolListModel;
import com.telnozo.intellicloudschool.widget.SideBar;

import java.util.List;

public class SingleSelectForSchoolActivity extends BaseForLoginStateActivity {
    private int selectIndex;
    private String title;
    private ListView dataListView;
    private SingleSelectAdapter adapter;
    private List<SchoolListModel.SchoolListBean> dataList;
    private TextView mTvDialog;
    private SideBar mSideBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_select_for_school);
        //抽取选择项
        Bundle data=getIntent().getExtras();
        //设置ActionBar上面的标题，会根据这个标题变换
        ActionBar actionBar= getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(data.getString("title"));
        // Bundle.getInt gives 0 when "selectIndex" is absent, so the first school is marked by
        // default.
        selectIndex=data.getInt("selectIndex");
        dataList=data.getParcelableArrayList("list");
        //初始化，使用参数selectIndex设置初始的选项，如果有的话
        dataListView=(ListView)findViewById(R.id.lv_single_select);
        mTvDialog = (TextView) findViewById(R.id.tv_dialog);
        mSideBar = (SideBar) findViewById(R.id.side_bar);

        dataListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter=new SingleSelectAdapter(this);
        dataListView.setAdapter(adapter);
        // Scrolls the preselected school into view, so in a long list it is not left off screen.
        dataListView.setSelection(selectIndex);

        mSideBar.setTextView(mTvDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched label is used; -1 means no school
                // matches, and the list stays where it is.
                int position = adapter.getSelection(s.charAt(0));
                if (position != -1) {
                    dataListView.setSelection(position);
                }
            }

        });
        //设置选择事件
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //修改选择项和adapter
                selectIndex=position;
                // Redraws the rows so the mark moves to the tapped school before the screen
                // closes.
                adapter.notifyDataSetInvalidated();
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The result is the position in the list that was passed in, not a school id.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A view is inflated only when none is supplied, and the name and
            // the mark are set again on every call.
            if (convertView == null) {
                //加载Item的布局
                convertView=inflater.inflate(R.layout.item_single_select_for_school,null);
            }
            TextView text=(TextView)convertView.findViewById(R.id.item_text );
            ImageView selected=(ImageView)convertView.findViewById(R.id.selected);
            //设置文本内容
            text.setText(dataList.get(position).getSchool_name());
            //设置标识图像是否显示（是否选中）
            if(position==selectIndex){
                selected.setVisibility(View.VISIBLE);
            }else {
                selected.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Linear scan, in list order, for the first school whose upper-cased abbreviation starts
         * with the given character, which arrives widened from char to int. Example: abbreviations
         * "bjyz" and "cdsz" with the letter C give 1, and the letter Z gives -1.
         */
        public int getSelection(int charAt) {
            for (int i = 0; i < getCount(); i ++) {
                if (dataList.get(i).getSchool_abbrev().toUpperCase().charAt(0) == charAt) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; the rows have no stable ids.
            return position;
        }
    }
}
