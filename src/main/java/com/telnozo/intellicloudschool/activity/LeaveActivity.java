/*
 * Shows the signed-in user's leave records in a paged list that grows as the user scrolls.
 * `initData` resets to page 1 and calls `loadData(true)`, which replaces the list. Each idle
 * scroll that reaches the footer calls `loadData(false)`, which appends the next page until
 * `mDataList` holds the server's `count`. `RemoteApi.getMyLeave` returns JSON whose rows become
 * maps in `mDataList`, and `MyLeaveAdapter` renders that list. Tapping a row opens
 * `LeaveDetailActivity`, and the add menu opens `LeaveApplyActivity`; `onActivityResult` either
 * reloads the list or updates one row's `image_list`.
 */
package com.telnozo.intellicloudschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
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
import com.telnozo.intellicloudschool.adapter.MyLeaveAdapter;
import com.telnozo.intellicloudschool.adapter.MyLeaveAdapterByModel;
import com.telnozo.intellicloudschool.model.PersonLeaveModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private static final String TAG = "LeaveActivity";
    /**
     * One map per JSON row, keyed exactly as the server sent it. The adapter, the click handler
     * and `onActivityResult` share this list, so its indexes match list positions.
     */
    private List<Map<String, Object>> mDataList;
    private MyLeaveAdapter mLeaveAdapter;
    private View mFooter;
    private FrameLayout mLoading;
    private ListView mLeaveLv;
    /**
     * Next page to request, starting at 1; it is reset by `initData` and only advanced after a
     * page parses successfully.
     */
    private int mPageIndex;
    private int mPageSize;
    /**
     * Set while a request is in flight and cleared in both callbacks, so scroll events cannot
     * start overlapping page loads.
     */
    private boolean mIsLoading;

    /**
     * Server-reported total. Before any response it is 0, so a scroll-triggered `loadData(false)`
     * returns at once because `size() >= 0`.
     */
    private int mTotal = 0;

    private MyLeaveAdapterByModel mLeaveAdapterByModel;

    List<PersonLeaveModel.RowsBean> mDataListByModel = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_leave);

        mDataList = new ArrayList<>();
        // The footer holds the loading spinner and is added as a list footer, so the list counts
        // it as an extra position after the last row.
        mFooter = getLayoutInflater().inflate(R.layout.list_footer,null);
        mLoading = (FrameLayout) mFooter.findViewById(R.id.loading);
        mLeaveLv = (ListView) findViewById(R.id.lv_leave);
        mLeaveLv.addFooterView(mFooter);
        // The spinner stays hidden until `loadData` starts a request.
        mLoading.setVisibility(View.GONE);
        mLeaveAdapter = new MyLeaveAdapter(this, mDataList);
        mLeaveLv.setAdapter(mLeaveAdapter);
        mLeaveLv.setOnScrollListener(this);

        initData();

        mLeaveLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer counts as the last position, so a tap on it indexes one past
                // mDataList and is ignored.
                if (position >= mDataList.size()) {
                    return;
                }
                // The map is cast to `HashMap` so it can go into the bundle with
                // `putSerializable`.
                HashMap data = (HashMap) mDataList.get(position);

                Intent intent = new Intent(LeaveActivity.this, LeaveDetailActivity.class);

                Bundle bundle = new Bundle();

                // Turn every value into its string form before passing the map on
                for (Map.Entry entry: ((Set<Map.Entry>) data.entrySet())){
                    // This map is the same object held in `mDataList`, so the stored row keeps the
                    // string values after the detail screen opens.
                    entry.setValue(entry.getValue().toString());
                }

                // The position travels to the detail screen and back, letting `onActivityResult`
                // update the same row.
                bundle.putInt("position", position);
                bundle.putSerializable("data", data);
                bundle.putBoolean("isAdmin", false);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // Up navigation rebuilds the parent's task stack when the parent is not in this task;
            // otherwise it returns to the existing parent with `CLEAR_TOP`.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }
        if (id == R.id.nav_add) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(),LeaveApplyActivity.class);
            // Request code 1; an OK result reloads the list from page 1.
            startActivityForResult(intent, 1);
        }
        // The add item also falls through to the superclass and returns its result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // `getCount` includes the footer, so `count - 1` is the footer position. For example, 10
        // rows plus the footer gives 11, and the load fires when last visible position 10 is
        // reached at idle.
        if(scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1)
            loadData(false);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode){
                case 1:
                    initData();
                    break;
                case 101:
                    // -1 means the result carried no position, in which case no row is changed.
                    int position = data.getIntExtra("position", -1);
                    String photoList = data.getStringExtra("image_list");
                    if(position != -1)
                        mDataList.get(position).put("image_list", photoList);
                    mLeaveAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void initData() {
        // Pages are always 10 rows.
        this.mPageIndex = 1;
        this.mPageSize = 10;
        loadData(true);
    }

    protected void loadData(final boolean isInit) {

        // Initial loads skip this guard, so a refresh runs even if a page load is in flight or
        // every row is already loaded.
        if (!isInit && (mIsLoading || this.mDataList.size() >= mTotal))
            return;

        mIsLoading = true;
        mLoading.setVisibility(View.VISIBLE);

        RemoteApi.getMyLeave(this.mPageIndex, this.mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Toast.makeText(LeaveActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String responseText) {
                String msg = "";
                if (code != HttpURLConnection.HTTP_OK){
                    msg = "http code：" + code;
                    Convert.hanldHttpCode(code, LeaveActivity.this, LeaveActivity.this);
                } else {
                    try {
                        JSONObject json = new JSONObject(responseText);
                        // The total is refreshed on every successful response, so growth on the
                        // server extends scrolling.
                        mTotal = json.getInt("count");
                        JSONArray rows = json.getJSONArray("rows");

                        // The list is cleared only after a good response, so a failed refresh
                        // leaves the old rows shown.
                        if (isInit) mDataList.clear();

                        for (int i = 0; i < rows.length(); i++) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            JSONObject row = rows.getJSONObject(i);
                            Iterator<?> it = row.keys();
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                // `row.get` keeps JSON types such as numbers and strings; they are
                                // turned into strings only when a row is tapped.
                                map.put(key, row.get(key));
                            }
                            mDataList.add(map);
                        }
                        // The empty view is set only when nothing at all has loaded.
                        if (mDataList.size() == 0) {
                            Convert.setEmptyView(mLeaveLv, LeaveActivity.this);
                        }
                        mLeaveAdapter.notifyDataSetChanged();
                        // Parse errors skip this increment, so the next scroll asks for the same
                        // page again.
                        mPageIndex++;
                    } catch (Exception e) {
                        msg = "程序发生错误：" + e.getMessage();
                    }
                }

                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
                // The flag and spinner are reset on every response path, including HTTP errors and
                // parse failures.
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
            }
        });
    }
}
