/*
 * Shows the signed-in teacher's course-exchange requests as a paged list that loads from
 * RemoteApi.getMyScheduleExchange. onCreate reads the teacher id, adds a footer spinner, attaches
 * ExchangeAdapter and calls initData, which resets paging and calls loadData. Each successful
 * response appends JSON rows as maps to mDataList, updates mTotal and collects classes into
 * mClassList. The adapter reads mDataList directly. Stopping a scroll with the footer in view
 * requests the next page. Tapping a row opens ScheduleExchangeDetailActivity as a non-admin, and
 * the add menu opens ScheduleClassSelectActivity with the collected classes.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import com.telnozo.intellicloudschool.utils.Convert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleExchangeActivity extends BaseForLoginStateActivity implements
		AbsListView.OnScrollListener{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	//我已有的调代课申请
				private int mPageIndex;
				private int mPageSize;
				/**
				 * initData seeds this with 3 so the first loadData passes the size check (0 < 3).
				 * After that, every successful response replaces it with the server's "count".
				 */
				private int mTotal;//总记录数
				private boolean mIsLoading;
				/**
				 * Read from the "UserPrefsFile" preferences with "-1" as the default. getView
				 * compares it with each row's teacher_id to tell this teacher's own requests
				 * apart.
				 */
				private String mTeacherId;
				private List<Map<String, Object>> mDataList;
				/**
				 * Maps class_id to class_name, built from the "teach_class" array of every loaded
				 * page. The LinkedHashMap keeps first-seen order, and a repeated class_id
				 * overwrites its name in place.
				 */
				private LinkedHashMap<Integer, String> mClassList;
				private ListView mExchangeLv;
				private ExchangeAdapter mAdapter;
				private View mFooter;
				private  FrameLayout mLoading;
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(R.layout.activity_schedule_exchange);
					SharedPreferences sharedPreferences=getSharedPreferences("UserPrefsFile",MODE_PRIVATE);
					mTeacherId=sharedPreferences.getString("teacher_id","-1");
					mDataList=new ArrayList<>();//dataList:Map<String,Object>
					mClassList=new LinkedHashMap<Integer, String>();
					mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
					mLoading=(FrameLayout)mFooter.findViewById(R.id.loading);

					mExchangeLv = (ListView) findViewById(R.id.lv_exchange);
					// The footer holds the loading spinner and is added with isSelectable false.
					// It is added before setAdapter, which older platform versions require for
					// footers.
					mExchangeLv.addFooterView(mFooter, null, false);
					mAdapter = new ExchangeAdapter(this);
					mExchangeLv.setAdapter(mAdapter);
					mExchangeLv.setOnScrollListener(this);
					// Runs after the adapter and scroll listener are attached, because the
					// response callback calls mAdapter.notifyDataSetChanged.
					initData();
					mExchangeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							//传递单条信息-》直接传递过去数据就实现了~
							HashMap<String,Object> goDetailinfo=(HashMap<String,Object>)mDataList.get(position);
							// The cast holds because loadData stores every row as a HashMap.
							Intent inent_exchangeDetail=new Intent(ScheduleExchangeActivity.this, ScheduleExchangeDetailActivity.class);
							Bundle bundle_exchangeDetail=new Bundle();
							//遍历所有
							Set<Map.Entry<String, Object>> entrySetInfo = goDetailinfo.entrySet();
							for (Map.Entry<String, Object> entry : entrySetInfo) {
								// Replaces each value in place with its string form, so the map is
								// changed inside mDataList as well. The Bundle then carries only
								// Strings, and JSON nulls become "null". getView still works
								// afterwards because it calls toString on every value.
								entry.setValue(entry.getValue().toString()) ;
							}
							// false tells the detail screen it was opened from the teacher's own
							// list; the admin list passes true.
							bundle_exchangeDetail.putBoolean("isAdmin", false);
							bundle_exchangeDetail.putSerializable("data", goDetailinfo);
							inent_exchangeDetail.putExtras(bundle_exchangeDetail);
							ScheduleExchangeActivity.this.startActivity(inent_exchangeDetail);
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
					int id = item.getItemId();

					//noinspection SimplifiableIfStatement
					if (id == android.R.id.home) {
						finish();
						return true;
					}
					if(id==R.id.nav_add)
					{
						Intent intent=new Intent();
						Bundle bundle= new Bundle();
						// Passes whatever classes have been collected so far, so the map is empty
						// if no page has loaded yet. There is no return here, so control still
						// reaches super.onOptionsItemSelected.
						bundle.putSerializable("data", mClassList);
						intent.putExtras(bundle);
						intent.setClass(getApplicationContext(),ScheduleClassSelectActivity.class);
						startActivity(intent);
					}

					return super.onOptionsItemSelected(item);
				}

				protected void initData(){
					mDataList.clear();
					mPageIndex=1;
					// With a page size of 2 and a server count of 5, pages 1, 2 and 3 are fetched.
					// After the third, size 5 >= 5 and loadData stops.
					mPageSize=2;
					mTotal=3;
					loadData();
				}

				protected void loadData(){
					// Stops once every known row is loaded, or while a request is still in flight,
					// so scrolling again cannot ask for the same page twice.
					if(mIsLoading || mDataList.size()>=mTotal)
						return;
					mIsLoading=true;
					// The spinner stays visible until one of the callbacks below hides it.
					mLoading.setVisibility(View.VISIBLE);
					RemoteApi.getMyScheduleExchange(mPageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
						@Override
						public void onError(Request request, Exception e) {

							mIsLoading=false;
							mLoading.setVisibility(View.GONE);
							Toast.makeText(ScheduleExchangeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(int code, String response) {
							String msg = "";
							if (code == 200) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									// The count replaces the seeded total. A count of 0 with no
									// rows makes the next scroll return early at the size check.
									mTotal=jsonObject.getInt("count");
									JSONArray jsonArray = jsonObject.getJSONArray("rows");
									for (int i=0; i<jsonArray.length(); i++) {
										Map<String, Object> item = new HashMap<String, Object>();
										JSONObject obj = jsonArray.getJSONObject(i);
										Iterator<String> it = obj.keys();
										while (it.hasNext()) {
											String key = it.next().toString();
											// Every key is copied as is. JSON nulls are stored as
											// JSONObject.NULL, whose toString() is "null", and
											// getView tests for that.
											Object value = obj.get(key);
											item.put(key, value);
										}
										mDataList.add(item);
									}
									// Only reached with an empty list when the very first page
									// returns no rows.
									if(mDataList.size()==0) {
										Convert.setEmptyView(mExchangeLv, ScheduleExchangeActivity.this);
									}

									JSONArray teachClassArray=jsonObject.getJSONArray("teach_class");
									for (int i = 0;i<teachClassArray.length();i++){
										JSONObject obj = teachClassArray.getJSONObject(i);
										mClassList.put(obj.getInt("class_id"),obj.getString("class_name"));
									}
									mAdapter.notifyDataSetChanged();
									// Skipped when parsing throws, so the same page index is
									// requested again on the next scroll.
									mPageIndex++;
								}
								catch (Exception e) {
									msg = "程序发生错误："+e.getMessage();
								}
							}
							else {
								msg = "http code："+code;
								// Non-200 codes get both a toast with the code and whatever
								// Convert.hanldHttpCode does for that code.
								Convert.hanldHttpCode(code,ScheduleExchangeActivity.this,ScheduleExchangeActivity.this);
							}
							if (!TextUtils.isEmpty(msg))
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							// Cleared after every response, successful or not, so a later scroll
							// can fetch again.
							mIsLoading=false;
							mLoading.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The ListView's count includes the footer. For example, with 2 rows the count
					// is 3, so the condition holds when position 2 (the footer) is the last
					// visible item and scrolling has stopped.
					if((scrollState==SCROLL_STATE_IDLE)&&(view.getLastVisiblePosition()==view.getCount()-1)){
						loadData();
					}
				}

				//适配器
				class ExchangeAdapter extends BaseAdapter {
					private static final int NORMAL_TYPE =0 ;
					private static final int SIDE_SLIP_TYPE=1;
					private static final int TYPE_COUNT=2;
					private LayoutInflater inflater;
					private Random random;
					private Hashtable<String,Integer> iconColorMap;
					public ExchangeAdapter(Context context) {
						inflater = LayoutInflater.from(context);
						random=new Random();
						iconColorMap=new Hashtable<String, Integer>();
					}
					@Override
					public int getCount() {
						// Only the data rows are counted; the ListView adds the footer itself.
						return mDataList.size();
					}
					@Override
					public Object getItem(int i) {
						return mDataList.get(i);
					}
					@Override
					public long getItemId(int position) {return position;}
					@Override
					public View getView(int i, View view, ViewGroup viewGroup) {
						Map<String,Object> item = mDataList.get(i);
						// getItemViewType returns NORMAL_TYPE for every position, so each row goes
						// through the first branch.
						final int type=getItemViewType(i);
						if(type==NORMAL_TYPE) {
							if (view == null) {
								// A recycled view is reused as is, and every field is set again
								// below so nothing from its previous row remains.
								view = inflater.inflate(R.layout.item_schedule_exchange, null);
							}
							TextView classV = (TextView) view.findViewById(R.id.tv_class);//班级
							TextView statusV = (TextView) view.findViewById(R.id.tv_status);//状态
							TextView timeOneV = (TextView) view.findViewById(R.id.tv_time_one);//调课时间（一）
							TextView courseOneV = (TextView) view.findViewById(R.id.tv_course_one);//调课课程（一）
							TextView timeTwoV = (TextView) view.findViewById(R.id.tv_time_two);//调课时间（二）
							TextView courseTwoV = (TextView) view.findViewById(R.id.tv_course_two);//调课课程（二）
							//原因
							TextView reason = (TextView) view.findViewById(R.id.reason);//原因

							classV.setText(item.get("class_name").toString());
							String statusStr="";
							int color=Color.BLACK;
							// Status is checked in order: approve_time set, then agree_time set,
							// then this teacher's own request, otherwise unhandled. For example, a
							// row with approve_time "null", a set agree_time and any teacher_id
							// shows the second label in rgb(0,187,0).
							if(!item.get("approve_time").toString().equals("null")) {
								statusStr = "已批准";
								color=Color.GREEN;
							}
							else {
								if(!item.get("agree_time").toString().equals("null")) {
									statusStr = "已同意";
									color=Color.rgb(0,187,0);
								}
								else {
									if(item.get("teacher_id").toString().equals(mTeacherId)) {
										statusStr = "已申请";
										color=Color.RED;
									}
									else{
										statusStr="未处理";
										color=Color.BLACK;
									}
								}
							}
							// An empty reason shows a placeholder; otherwise the reason text is
							// prefixed with a label.
							reason.setText(TextUtils.isEmpty(item.get("reason").toString())?"无":"申请原因: "+item.get("reason").toString());

							statusV.setText(statusStr);
							statusV.setTextColor(color);
							// Date and period name are joined with no separator.
							timeOneV.setText(item.get("date_one").toString()+item.get("period_one_name").toString());
							courseOneV.setText(item.get("subject_one_name").toString()+"|"+item.get("teacher_one_name").toString());
							timeTwoV.setText(item.get("date_two").toString()+item.get("period_two_name").toString());
							courseTwoV.setText(item.get("subject_two_name").toString()+"|"+item.get("teacher_two_name").toString());
						}
						else if(type==SIDE_SLIP_TYPE){
							if (view == null) {
								view = inflater.inflate(R.layout.item_schedule_exchange_slip, null);
							}
							TextView classV = (TextView) view.findViewById(R.id.tv_class);//班级
							TextView statusV = (TextView) view.findViewById(R.id.tv_status);//状态
							TextView timeOneV = (TextView) view.findViewById(R.id.tv_time_one);//调课时间（一）
							TextView courseOneV = (TextView) view.findViewById(R.id.tv_course_one);//调课课程（一）
							TextView timeTwoV = (TextView) view.findViewById(R.id.tv_time_two);//调课时间（二）
							TextView courseTwoV = (TextView) view.findViewById(R.id.tv_course_two);//调课课程（二）

							classV.setText(item.get("class_name").toString());
							String statusStr="";
							if(!item.get("approve_time").toString().equals("null")) {
								statusStr = "已批准";
							}
							else {
								if(!item.get("agree_time").toString().equals("null")) {
									statusStr = "已同意";
								}
								else {
									if(item.get("teacher_id").toString().equals(mTeacherId)) {
										statusStr = "已申请";
									}
									else{
										statusStr="未处理";
									}
								}
							}
							statusV.setText(statusStr);
							timeOneV.setText(item.get("date_one").toString()+item.get("period_one_name").toString());
							courseOneV.setText(item.get("subject_one_name").toString()+"|"+item.get("teacher_one_name").toString());
							timeTwoV.setText(item.get("date_two").toString()+item.get("period_two_name").toString());
							courseTwoV.setText(item.get("subject_two_name").toString()+"|"+item.get("teacher_two_name").toString());
						}
						return view;
					}
					private int getRandomColor(){
						return 0xff000000 | random.nextInt(0x00ffffff);
					}
					@Override
					public int getViewTypeCount()
					{
						// Returns 1, the value of SIDE_SLIP_TYPE. That matches getItemViewType
						// reporting a single type.
						return SIDE_SLIP_TYPE;
					}
					@Override
					public int getItemViewType(int position) {
						return NORMAL_TYPE;
					}
				}

			}
