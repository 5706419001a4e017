/*
 * Shows the teacher's home messages as a paged list that loads the next page when it is scrolled
 * to the bottom. initData resets paging to page 1 with 10 rows. loadData then calls
 * RemoteApi.getTeacherHomeMsg, turns each JSON row into a HashMap appended to mDataList, and
 * MsgAdapter renders that list while a footer spinner shows requests in flight. Tapping a row
 * sends its map, with every value turned into a string, to TeacherHomeDetailActivity. The add menu
 * item opens TeacherHomeAddActivity, and a RESULT_OK from it reloads from page 1. The scroll
 * listener and the network callbacks share mPageIndex, mTotalPage and mIsLoading.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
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

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherHomeActivity extends BaseForLoginStateActivity implements AbsListView.OnScrollListener {
    private ListView mMsgLv;
    /**
     * Row maps parsed from the server's "rows" array, shared by the adapter, the click handler and
     * loadData. loadData only ever stores HashMap instances, which the click handler relies on
     * when it casts.
     */
    private List<Map<String, Object>> mDataList;
    private MsgAdapter mMsgAdapter;

    /**
     * Footer that holds the loading FrameLayout. It is added to the ListView, so it counts in the
     * list's item count but not in the adapter's.
     */
    private View mFooter;
    private FrameLayout mLoading;
    private int mPageSize;//每页显示记录数
    private int mPageIndex;//页码
    /**
     * Page count from the latest response's "page_num". loadData stops once mPageIndex passes it.
     */
    private int mTotalPage;//总页数
    /**
     * True while a request is in flight. It blocks scroll-triggered loads but not initial ones.
     */
    private boolean mIsLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);

        mDataList = new ArrayList<>();

        //解析ListView底部View
        mFooter = getLayoutInflater().inflate(R.layout.list_footer,null);
        mLoading = (FrameLayout)mFooter.findViewById(R.id.loading);

        mMsgLv = (ListView) findViewById(R.id.lv_msg);
        mMsgLv.addFooterView(mFooter);

        mMsgAdapter = new MsgAdapter(this);
        mMsgLv.setAdapter(mMsgAdapter);
        mMsgLv.setOnScrollListener(this);
        // initData runs after the adapter and scroll listener are attached, so the first page
        // renders through mMsgAdapter.
        initData();

        mMsgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits at position mDataList.size(), so a tap on it is ignored here.
                if (position >= mDataList.size()) {
                    return;
                }
                HashMap<String,Object> train = (HashMap<String,Object>)mDataList.get(position);

                Intent intent = new Intent(TeacherHomeActivity.this,TeacherHomeDetailActivity.class);
                Bundle bundle = new Bundle();
                //所有数据转为String类型
                for(Map.Entry<String,Object> entry : train.entrySet())
                {
                    // Values are replaced inside the stored map, so this row in mDataList holds
                    // strings from now on. getView still works because it calls toString on every
                    // value.
                    entry.setValue(entry.getValue().toString());
                }
                // HashMap is Serializable, so the whole row travels as the "data" extra.
                bundle.putSerializable("data",train);

                intent.putExtras(bundle);
                // Request code 0 has no case in onActivityResult, so returning from the detail
                // screen does not reload the list.
                startActivityForResult(intent,0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure. For
            // more details, see the Navigation pattern on Android Design:
            //
            // http://developer.android.com/design/patterns/navigation.html#up-vs-back
            //
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                // This activity is NOT part of this app's task, so create a new task
                // when navigating up, with a synthesized back stack.
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                // This activity is part of this app's task, so simply
                // navigate up to the logical parent activity.
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }
            return true;
        }else if (id == R.id.nav_add) {
            Intent toAdd = new Intent();
            toAdd.setClass(getApplicationContext(), TeacherHomeAddActivity.class);
            // Request code 1 is matched in onActivityResult to reload after an add. This branch
            // then falls through to super.onOptionsItemSelected.
            startActivityForResult(toAdd,1);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getCount includes the footer, so when the last visible position equals count minus 1, the
     * footer is on screen as scrolling stops. loadData(false) then asks for the next page, subject
     * to its guards.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //滑动后停下且滑动到底部
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1){
            loadData(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            //从新增数据返回
            case 1:{
                // Any other result code from the add screen leaves the list as it is.
                if (resultCode == RESULT_OK){
                    //初始化加载数据直接加载第一页
                    initData();
                }
                break;
            }
        }
    }

    /**
     * Sets mTotalPage to 1 so that the guard in loadData lets the first request through. The list
     * itself is cleared only when that request succeeds.
     */
    protected void initData(){
        mPageIndex = 1;
        mPageSize = 10;
        mTotalPage = 1;
        loadData(true);
    }

    protected void loadData(final boolean isInit){
        // Example: with page_num 3, once pages 1, 2 and 3 have succeeded, mPageIndex is 4 and
        // further scrolls return here. isInit skips the in-flight check, so a reload after an add
        // can start while a scroll load is pending.
        if (mPageIndex > mTotalPage || (!isInit && mIsLoading)){
            return;
        }
        mIsLoading = true;
        mLoading.setVisibility(View.VISIBLE);

        RemoteApi.getTeacherHomeMsg(mPageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network error does not advance mPageIndex, so the next scroll to the bottom
                // retries the same page.
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
                Toast.makeText(TeacherHomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int httpCode, String response) {
                String errorMsg = "";
                // A non-200 code also leaves mPageIndex unchanged, and its message is toasted
                // below after Convert.hanldHttpCode has handled the code.
                if( httpCode != 200 ) {
                    errorMsg = "http code："+httpCode;
                    Convert.hanldHttpCode(httpCode,TeacherHomeActivity.this,TeacherHomeActivity.this);
                }else {
                    try{
                        //获取总页数
                        JSONObject jObj = new JSONObject(response);
                        // Updated from every successful response, so the stopping point follows
                        // the server's latest count.
                        mTotalPage = jObj.getInt("page_num");

                        JSONArray jRows = jObj.getJSONArray("rows");

                        if (isInit){
                            // The list is cleared only after a successful first-page response, so
                            // a failed reload keeps the old rows on screen.
                            mDataList.clear();
                        }

                        for (int i=0; i< jRows.length(); i++){
                            Map<String, Object> map = new HashMap<String, Object>();

                            JSONObject json = jRows.getJSONObject(i);
                            // Every key of the row is copied as it is, so values keep their JSON
                            // types until a click turns them into strings.
                            Iterator it = json.keys();
                            while(it.hasNext()){
                                String key = it.next().toString();
                                map.put(key, json.get(key));
                            }
                            mDataList.add(map);
                        }

                        //判断是否有数据
                        if (mDataList.size() == 0){
                            // The empty view is set only when the list is still empty after this
                            // page's rows have been merged.
                            Convert.setEmptyView(mMsgLv, TeacherHomeActivity.this);
                        }
                        //数据适配器告知数据变化
                        mMsgAdapter.notifyDataSetChanged();
                        // The page advances only when parsing finishes without an exception. A
                        // parse error leaves the index unchanged, so the same page is requested
                        // again.
                        mPageIndex++;

                    }catch(Exception e)
                    {
                        errorMsg = "程序发生错误："+e.getMessage();
                    }

                }

                // Non-200 codes and parse errors both end in one long toast. The loading flag and
                // the footer spinner are reset on every response path.
                if( !TextUtils.isEmpty(errorMsg) ){
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG ).show();
                }
                mIsLoading = false;
                mLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adapter over mDataList. Its count leaves out the footer, which the ListView handles itself.
     */
    class MsgAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        /**
         * Maps each class name to one color for the adapter's lifetime, so every row of the same
         * class gets the same avatar color.
         */
        private Hashtable<String,Integer> iconColorMap;//头像颜色字典
        private Random random;

        public MsgAdapter(Context context){
            this.inflater = LayoutInflater.from(context);
            random = new Random();
            this.iconColorMap = new Hashtable<>();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            //获取集合中指定索引的对象
            return mDataList.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled row views are reused, but their child views are looked up by id on every
            // call.
            if (convertView == null){
                //给convertView赋值,去掉这句导致报空值异常
                convertView = inflater.inflate(R.layout.item_home_msg,null);
            }
            Map<String,Object> map = (Map<String,Object>)mDataList.get(i);
            CircleTextImageView imgMsgClass = (CircleTextImageView)convertView.findViewById(R.id.img_msg_class);
            //在适配器中给控件赋值
            TextView txtMsgTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
            TextView txtMsgContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
            TextView txtPubTime = (TextView) convertView.findViewById(R.id.tv_pub_time);

            // Every row needs class_name, title, intro and short_send_time keys, since each is
            // read with toString. intro is rendered as HTML.
            String className = map.get("class_name").toString();
            if (!iconColorMap.containsKey(className)){
                iconColorMap.put(className,ColorUtils.getInstance().getRandomColor());
            }
            imgMsgClass.setText(className);
            imgMsgClass.setFillColor(iconColorMap.get(className));
            txtMsgTitle.setText(map.get("title").toString());
            txtMsgContent.setText(Html.fromHtml(map.get("intro").toString()));
            txtPubTime.setText(map.get("short_send_time").toString());

            return convertView;
        }

        /**
         * nextInt(256*256*256-1) returns 0 to 0xFFFFFE, so pure white is never drawn. ORing with
         * 0xff000000 sets full alpha, so 0x00FF8800 becomes 0xFFFF8800.
         */
        private int getRandomColor(){
            int iColor = 0 ;
            iColor = random.nextInt(256 * 256 * 256 - 1) | 0xff000000 ;//随机RGB值，并设为不透明
            return iColor;
        }
    }
}
