/*
 * Fetches salary records from the server, lists them, and opens a detail screen for the record
 * tapped. onCreate builds the list with a loading footer and an adapter over mSalaryList, then
 * calls initData. initData sends one request; the response's "salarys" array fills mSalaryList and
 * its "details" array fills mDetailList. On a tap, the detail rows whose salary_id equals the
 * record's id are copied into a Bundle with a title and passed to SalaryDetailActivity. The
 * network callback and the click handler share the two lists.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.adapter.SalaryAdapter;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SalaryActivity extends AppCompatActivity implements AbsListView.OnScrollListener {

    private View mFooter;
    private ListView mSalaryLv;
    /**
     * Rows behind the adapter. Each map holds one JSON object's keys, including "id", "year" and
     * "month", which the click handler reads.
     */
    private List<Map<String, Object>> mSalaryList;
    /**
     * Detail rows for every record, kept outside the adapter. The click handler filters them by
     * "salary_id".
     */
    private List<Map<String, Object>> mDetailList;
    private SalaryAdapter mSalaryAdapter;

    private FrameLayout mLoading;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);

        mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
        mLoading = (FrameLayout) mFooter.findViewById(R.id.loading);

        mSalaryLv = (ListView) findViewById(R.id.lv_salarys);
        // The footer is added before setAdapter, which older Android versions require. It is
        // passed as not selectable, so it does not produce item clicks.
        mSalaryLv.addFooterView(mFooter, null, false);

        // Stays hidden until initData shows it for the request.
        mLoading.setVisibility(View.GONE);

        mSalaryList = new ArrayList<>();
        mDetailList = new ArrayList<>();
        mSalaryAdapter = new SalaryAdapter(SalaryActivity.this, mSalaryList);
        mSalaryLv.setAdapter(mSalaryAdapter);
        mSalaryLv.setOnScrollListener(this);

        initData();

        mSalaryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The footer sits after the items, so position indexes mSalaryList directly. The
                // HashMap cast holds because onResponse stores HashMap instances.
                HashMap item = (HashMap) mSalaryList.get(position);
                int salaryId = (int) item.get("id");

                Intent intent = new Intent(SalaryActivity.this, SalaryDetailActivity.class);
                Bundle bundle = new Bundle();
                ArrayList<Map<String, Object>> details = new ArrayList<>();
                // Scans every detail on each click. A record with no matching rows sends an empty
                // list.
                for (Map<String, Object> map : mDetailList) {
                    if ((int) map.get("salary_id") == salaryId) {
                        details.add(map);
                    }
                }
                bundle.putSerializable("details", details);
                // The title has the form "<year>年<month>月工资单", built from the record's own fields.
                bundle.putString("salaryName", item.get("year").toString() + "年" + item.get("month").toString() + "月工资单");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void initData() {

        mLoading.setVisibility(View.VISIBLE);

        // The callback fills the shared lists, then refreshes the adapter. Rows are appended
        // without clearing, so this runs once per screen.
        RemoteApi.getSalary(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.setVisibility(View.GONE);
                Toast.makeText(SalaryActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                // Stays empty on success, so no toast is shown. Each failure path in this method
                // sets it.
                String message = "";
                if (code == 200) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        JSONArray salarys = jo.getJSONArray("salarys");
                        JSONArray details = jo.getJSONArray("details");
                        // Each JSON object is copied key by key, so values keep their org.json
                        // types. An integer id arrives as Integer, which the int casts in the
                        // click handler rely on.
                        for (int i = 0; i < salarys.length(); i++) {

                            Map<String,Object> item = new HashMap<>();
                            JSONObject salary = salarys.getJSONObject(i);
                            Iterator<String> iterators = salary.keys();
                            while (iterators.hasNext()) {
                                String key = iterators.next().toString();
                                item.put(key, salary.get(key));
                            }
                            mSalaryList.add(item);
                        }
                        for (int i = 0; i < details.length(); i++) {
                            Map<String, Object> item = new HashMap<>();
                            JSONObject detail = details.getJSONObject(i);
                            Iterator<String> iterators = detail.keys();
                            while (iterators.hasNext()) {
                                String key = iterators.next().toString();
                                item.put(key, detail.get(key));
                            }
                            mDetailList.add(item);
                        }
                        // An empty "salarys" array shows an empty view instead of a blank list.
                        if(mSalaryList.size()==0){
                            Convert.setEmptyView(mSalaryLv,SalaryActivity.this);
                        }
                        mSalaryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        message = "程序发生错误：" + e.getMessage();
                    }
                } else {
                    message = "http code：" + code;
                    // Besides the toast, a non-200 code is also handed to Convert.hanldHttpCode.
                    Convert.hanldHttpCode(code, SalaryActivity.this, SalaryActivity.this);
                }
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                // Reached on every onResponse path, so the spinner never stays visible after a
                // response.
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scroll callbacks are registered but do nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
