/*
 * Lists the classes that home-school records can be filtered by, fetched once through
 * RemoteApi.getHomeSchoolFilter, and opens HomeSchoolActivity for the tapped class. onCreate reads
 * the admin flag, sets up the list with a loading footer and HomeSchoolFilterAdapter, then calls
 * loadData. The response shape depends on that flag: admins receive grades that each hold a class
 * list, while other users receive a map from class id to class name. Both shapes are flattened
 * into mDataList as HomeSchoolFilter items, whose class id, grade id and the admin flag travel to
 * HomeSchoolActivity as intent extras.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.HomeSchoolFilter;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSchoolFilterActivity extends BaseForLoginStateActivity {
    private ListView mHomeSchoolFilterLv;
    private List<HomeSchoolFilter> mDataList;
    private HomeSchoolFilterAdapter mAdapter;
    private View mFooter;
    private FrameLayout mLoading;
    /**
     * Read from the is_Admin extra, defaulting to false; it chooses both the request and which
     * response layout loadData parses.
     */
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isAdmin = getIntent().getBooleanExtra("is_Admin", false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_school_filter);
        //初始化集合等
        mDataList = new ArrayList<>();
        //初始化loading
        mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) mFooter.findViewById(R.id.loading);

        //查找ListView
        mHomeSchoolFilterLv = (ListView) findViewById(R.id.home_school_filter_lv);
        //给ListView加Footer
        mHomeSchoolFilterLv.addFooterView(mFooter);

        mAdapter = new HomeSchoolFilterAdapter();
        mHomeSchoolFilterLv.setAdapter(mAdapter);

        mHomeSchoolFilterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after the data rows, so its position equals mDataList.size();
                // this check ignores taps on it.
                if (position >= mDataList.size()) {
                    return;
                }
                Intent intent = new Intent(HomeSchoolFilterActivity.this, HomeSchoolActivity.class);
                intent.putExtra("grade_id",mDataList.get(position).getGrade_id());
                intent.putExtra("class_id", mDataList.get(position).getClass_id());

                // is_admin is added only for admins; otherwise HomeSchoolActivity uses its default
                // of false.
                if (isAdmin){
                    intent.putExtra("is_admin", isAdmin);
                }

                startActivity(intent);
            }
        });

        loadData();
    }


    public class HomeSchoolFilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_school_filter_layout, parent, false);
            }

            ViewHolder holder = ViewHolder.getViewHolder(convertView);
            // Each row shows only the display name built in loadData.
            holder.mHomeSchoolFilterName.setText(mDataList.get(position).getClassName());

            return convertView;
        }

    }



    /**
     * Runs once from onCreate and only appends, never clearing mDataList, so calling it a second
     * time would list every class twice.
     */
    private void loadData() {
        //Footer 的 loading
        mLoading.setVisibility(View.VISIBLE);
        RemoteApi.getHomeSchoolFilter(isAdmin, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.setVisibility(View.GONE);
                Toast.makeText(HomeSchoolFilterActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int status_code, String response) {
                String msg = "";
                if (status_code != 200) {
                    msg = "http code：" + status_code;
                    Convert.hanldHttpCode(status_code, HomeSchoolFilterActivity.this, HomeSchoolFilterActivity.this);
                } else {
                    // Admin response: grade_class_for_select is an array of grades, each holding
                    // id, name and class_list.
                    if (isAdmin) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray array = json.getJSONArray("grade_class_for_select");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject all_class_json = array.getJSONObject(i);
                                int grade = all_class_json.optInt("id");
                                String grade_name = all_class_json.optString("name");

                                JSONArray grades = all_class_json.optJSONArray("class_list");
                                for (int j = 0; j < grades.length(); j++) {
                                    HomeSchoolFilter singleClass = new HomeSchoolFilter();
                                    JSONObject json_grade = grades.optJSONObject(j);

                                    singleClass.setClass_id(json_grade.optInt("id"));
                                    // The display name joins grade name and class name with no
                                    // separator, so grade "A" with class "1" shows as "A1"; the
                                    // grade id is kept so HomeSchoolActivity receives it.
                                    singleClass.setClassName(grade_name + json_grade.optString("name"));
                                    singleClass.setGrade_id(grade);

                                    mDataList.add(singleClass);
                                }
                            }
                            if (mDataList.size() == 0) { //数据为空
                                Convert.setEmptyView(mHomeSchoolFilterLv, HomeSchoolFilterActivity.this);
                            }

                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            msg = "程序发生错误：" + e.getMessage();
                        }
                    }else {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Non-admin response: my_classes maps class id strings to class names,
                            // giving one HomeSchoolFilter per key; no grade id is set on this
                            // path.
                            JSONObject myClasses = json.getJSONObject("my_classes");
                            Iterator<String> it = myClasses.keys(); //获取所有 key
                            while (it.hasNext()){
                                HomeSchoolFilter singleClass = new HomeSchoolFilter();

                                String key = it.next();
                                String value = myClasses.optString(key);

                                // Integer.valueOf throws NumberFormatException on a non-numeric
                                // key, and the catch below reports it as an error toast.
                                singleClass.setClass_id(Integer.valueOf(key));
                                singleClass.setClassName(value);

                                mDataList.add(singleClass);
                            }
                            if (mDataList.size() == 0) { //数据为空
                                Convert.setEmptyView(mHomeSchoolFilterLv, HomeSchoolFilterActivity.this);
                            }

                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            msg = "程序发生错误：" + e.getMessage();
                        }
                    }
                }
                if (!TextUtils.isEmpty(msg)){
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                mLoading.setVisibility(View.GONE);
            }
        });

    }



    /**
     * Caches the name TextView in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView mHomeSchoolFilterName;
        ViewHolder(View convertView) {
            mHomeSchoolFilterName = (TextView) convertView.findViewById(R.id.home_school_filter_name);
        }
        public static ViewHolder getViewHolder(View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            return holder;
        }
    }
}
