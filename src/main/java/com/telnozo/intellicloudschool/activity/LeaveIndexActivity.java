/*
 * Lists leave requests page by page for an admin. Each JSON row from RemoteApi.getLeaveIndex is
 * copied into a map in dataList and drawn by LeaveAdapter. When scrolling stops with the footer
 * row visible, the next page is loaded. isLoading blocks overlapping requests, and loadGeneration
 * makes callbacks from before a reset do nothing. Tapping a row opens LeaveDetailActivity in admin
 * mode, and a RESULT_OK from it reloads the list from page 1.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.ColorUtils;
import com.telnozo.intellicloudschool.utils.Convert;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaveIndexActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private ListView leaveLv;
    private List<Map<String, Object>> dataList;
    private LeaveAdapter leaveAdapter;
    private FrameLayout loading;
    private View footer;
    /**
     * Next page to request, starting at 1; it only advances after a page parses.
     */
    private int pageIndex;
    /**
     * Page count taken from the server's page_num; it starts at 2 so the first request passes the
     * check in loadData.
     */
    private int totalPage;
    private int pageSize;
    /**
     * True while a request is running, so scroll events cannot start a second one.
     */
    private boolean isLoading;
    /**
     * Increased by each reset; callbacks compare it with the value captured at request time and
     * drop stale results.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_index);
        dataList = new ArrayList<>();
        footer = getLayoutInflater().inflate(R.layout.list_footer, null);
        loading = (FrameLayout) footer.findViewById(R.id.loading);
        leaveLv = ( ListView ) findViewById(R.id.lv_leave);
        // The footer holds the loading indicator and is also the list's last row, which the scroll
        // check relies on.
        leaveLv.addFooterView(footer);
        leaveAdapter = new LeaveAdapter(this);
        leaveLv.setAdapter(leaveAdapter);
        leaveLv.setOnScrollListener(this);
        initData();
        leaveLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the data size belong to the footer.
                if (position >= dataList.size()) {
                    return;
                }
                HashMap<String, Object> data = ( HashMap<String, Object> ) dataList.get(position);
                Intent intent = new Intent(LeaveIndexActivity.this, LeaveDetailActivity.class);
                Bundle bundle = new Bundle();
                Set<Map.Entry<String, Object>> set = data.entrySet();
                // Each value is replaced by its string form in the map shared with dataList, so
                // the bundle carries only strings. A JSON null becomes the text null, and a nested
                // JSON value becomes its JSON text, which the detail screen parses for image_list.
                for (Map.Entry<String, Object> entry : set) {
                    entry.setValue(entry.getValue().toString());
                }
                bundle.putSerializable("data", data);
                // This list always opens the detail screen in admin mode.
                bundle.putBoolean("isAdmin", true);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // When this screen is not in its own app's task, a new task is built with the parent
            // stack; otherwise the parent is brought back with the screens above it cleared.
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

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // getCount includes the footer, so this fires when the footer row is visible after
        // scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
            loadData();
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Clears the rows and resets paging before the first page loads.
     */
    protected void initData() {
        dataList.clear();
        leaveAdapter.notifyDataSetChanged();
        pageIndex = 1;
        pageSize = 10;
        totalPage = 2;
        // Makes any request still running stale, and clearing isLoading lets the new first-page
        // request start at once.
        loadGeneration++;
        isLoading = false;
        loadData();
    }

    protected void loadData() {
        // Stops once pageIndex passes totalPage, so the last page is loaded too.
        if (pageIndex > totalPage || isLoading) {
            return;
        }
        isLoading = true;
        // Captured so the callbacks can tell whether a reset happened while this request was
        // running.
        final int generation = loadGeneration;
        loading.setVisibility(View.VISIBLE);
        RemoteApi.getLeaveIndex(pageIndex, pageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (generation != loadGeneration) {
                    return;
                }
                isLoading = false;
                loading.setVisibility(View.GONE);
                Toast.makeText(LeaveIndexActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int errorCode, String responseBody) {
                if (generation != loadGeneration) {
                    return;
                }
                isLoading = false;
                String errorMsg = "";
                // Non-200 codes are handed to Convert.hanldHttpCode and leave pageIndex unchanged,
                // so the same page is requested on the next scroll.
                if (errorCode != 200) {
                    errorMsg = "http code：" + errorCode;
                    Convert.hanldHttpCode(errorCode, LeaveIndexActivity.this, LeaveIndexActivity.this);
                }
                else {
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        // totalPage is refreshed from every page, which ends paging once pageIndex
                        // passes it.
                        totalPage = json.getInt("page_num");
                        JSONArray data = json.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            Map<String, Object> map = new HashMap<>();
                            JSONObject obj = data.getJSONObject(i);
                            Iterator it = obj.keys();
                            // Every key of the row object is copied as is, so values keep their
                            // JSON types until a row is opened.
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                Object value = obj.get(key);
                                map.put(key, value);
                            }
                            dataList.add(map);
                        }
                        // The empty view is set only when no rows at all have arrived.
                        if(dataList.size()==0){
                            Convert.setEmptyView(leaveLv,LeaveIndexActivity.this);
                        }
                        leaveAdapter.notifyDataSetChanged();
                        pageIndex++;
                    } catch (Exception e) {
                        errorMsg = "程序发生错误：" + e.getMessage();

                    }
                }
                if (!TextUtils.isEmpty(errorMsg))
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                // Hides the loading indicator on every path of a current response.
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The detail screen returns RESULT_OK only after a change, so the whole list reloads
            // from the first page.
            if (requestCode == 0) {
                initData();
            }
        }
    }

    class LeaveAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Maps a teacher id to its avatar fill color, so one teacher keeps the same color across
         * rows and rebinds.
         */
        private Hashtable<Integer, Integer> iconColorMap;
        private Random random;
        /**
         * Text colors for leave types, handed out in turn through colorCurrent.
         */
        private int colors[] = new int[]{-11424683, -9737018, -11092592,
                -12076566, -1530053, -1675968, -2336441};
        private int colorCurrent;

        public LeaveAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            random = new Random();
            iconColorMap = new Hashtable<>();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //当前正在处理的Item
            final int pos = position;
            View item = convertView;
            // Recycled rows are reused; new ones are inflated without a parent.
            if (item == null) {
                item = inflater.inflate(R.layout.item_leave_admin, null);
            }
            Map<String, Object> map = dataList.get(pos);

            CircleTextImageView applierIv = (CircleTextImageView) item.findViewById(R.id.img_applier);
            TextView titleTv = (TextView) item.findViewById(R.id.tv_leave_title);
            TextView typeTv = (TextView) item.findViewById(R.id.tv_leave_type);
            ImageView canHandleIv = (ImageView) item.findViewById(R.id.iv_canhandle);
            TextView applyTimeTv = (TextView) item.findViewById(R.id.tv_apply_time);
            TextView statusTv = (TextView) item.findViewById(R.id.tv_leave_status);

            String name = map.get("teacher_name").toString();
            // The avatar shows the last two characters of the name. A shorter name is shown
            // whole.
            applierIv.setText(name.substring(Math.max(0, (name.length()) - 2)));
            // teacher_id must be numeric, or parseInt throws.
            Integer teacherId = Integer.parseInt(map.get("teacher_id").toString());
            if (!iconColorMap.containsKey(teacherId)) {
                iconColorMap.put(teacherId, ColorUtils.getInstance().getRandomColor());
            }
            applierIv.setFillColor(iconColorMap.get(teacherId));

            try {
                typeTv.setText(map.get("exception_name").toString());
                // The modulo keeps the index within the seven colors, so a row's color depends on
                // the order of getView calls, not on the row itself.
                colorCurrent = colorCurrent % colors.length;
                typeTv.setTextColor(colors[colorCurrent++]);

            } catch (Exception e) {
                e.printStackTrace();
                typeTv.setText("");
                Toast.makeText(LeaveIndexActivity.this, "不存在的请假类型", Toast.LENGTH_SHORT).show();
            }
            // Builds the same period text as the detail screen: the year is cut from each date,
            // and day parts are added unless the range runs from a 上午 start to a 下午 end.
            String period = map.get("start_date").toString().substring(map.get("start_date").toString().indexOf("-") + 1);
            String end = map.get("end_date").toString().substring(map.get("end_date").toString().indexOf("-") + 1);
            if (period.equals(end)) {
                if (map.get("start_day_part").equals(map.get("end_day_part"))) {
                    period += (map.get("start_day_part").toString());
                }
            } else {
                if (map.get("start_day_part").equals("上午") && map.get("end_day_part").equals("下午")) {
                    period += ("至" + end);
                } else {
                    period += (map.get("start_day_part").toString() + "至" + end + map.get("end_day_part").toString());
                }
            }
            titleTv.setText(period + "(" + map.get("total_days") + "天)");
            // The marker shows for rows the server flags with verify_abled 1, the same flag that
            // enables approval on the detail screen.
            if (map.get("verify_abled").toString().equals("1")) {
                canHandleIv.setVisibility(View.VISIBLE);

            } else {
                canHandleIv.setVisibility(View.GONE);

            }
            applyTimeTv.setText(map.get("apply_time").toString());
            statusTv.setText(map.get("status").toString());

            return item;
        }

        private int getRandomColor() {
            // OR-ing 0xff000000 sets full alpha, so the random RGB value is always opaque.
            return random.nextInt(0xffffff) | 0xff000000;
        }
    }

}
