/*
 * Lists every course-exchange request for an administrator as a paged list from
 * RemoteApi.getScheduleExchangeAdmin, ten rows per request. onCreate attaches a footer, the
 * adapter and the scroll listener, then initData resets paging and calls loadData. Each successful
 * response appends JSON rows as maps to mDataList, which ExchangeAdapter reads directly. Stopping
 * a scroll with the footer in view fetches the next page. Tapping a row records its position and
 * opens ScheduleExchangeDetailActivity with isAdmin true.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleExchangeAdminActivity extends BaseForLoginStateActivity implements
		AbsListView.OnScrollListener {
	 /**
	  * Holds the index of the last tapped row in mDataList, or -1 before any tap.
	  */
	 private int current_position=-1;

	//我已有的调代课申请
				private int mPageIndex;
				private int mPageSize;
				private int mTotal;
				private List<Map<String, Object>> mDataList;
				private ListView mExchangeLv;
				private ExchangeAdapter mAdapter;
				private View mFooter;
				private FrameLayout mLoading;
				/**
				 * True while a request is in flight. loadData returns early while it is set, so
				 * the same page is not requested twice.
				 */
				private boolean mLoadingData;
				@Override
				protected void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					setContentView(R.layout.activity_schedule_exchange_admin);
					mDataList=new ArrayList<>();//dataList:Map<String,Object>
					mFooter = getLayoutInflater().inflate(R.layout.list_footer, null);
					mLoading=(FrameLayout)mFooter.findViewById(R.id.loading);

					mExchangeLv = (ListView) findViewById(R.id.lv_exchange);
					mExchangeLv.addFooterView(mFooter, null, false);
					mAdapter = new ExchangeAdapter(this);
					mExchangeLv.setAdapter(mAdapter);
					mExchangeLv.setOnScrollListener(this);
					initData();
					mExchangeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							//传递单条信息-》直接传递过去数据就实现了~
							current_position=position;
							// Position indexes mDataList directly; the footer, the last item, is not
							// selectable.
							HashMap<String,Object> goDetailinfo=(HashMap<String,Object>)mDataList.get(position);
							Intent inent_exchangeDetail=new Intent(ScheduleExchangeAdminActivity.this, ScheduleExchangeDetailActivity.class);
							Bundle bundle_exchangeDetail=new Bundle();
							//遍历所有
							Set<Map.Entry<String, Object>> entrySetInfo = goDetailinfo.entrySet();
							for (Map.Entry<String, Object> entry : entrySetInfo) {
								// Converts every value in place to its string so the Bundle holds
								// only Strings. This also changes the row held in mDataList, and
								// JSON nulls become "null".
								entry.setValue(entry.getValue().toString()) ;
							}
							bundle_exchangeDetail.putBoolean("isAdmin",true);
							bundle_exchangeDetail.putSerializable("data", goDetailinfo);
							inent_exchangeDetail.putExtras(bundle_exchangeDetail);
							ScheduleExchangeAdminActivity.this.startActivity(inent_exchangeDetail);
						}
					});
				}

				@Override
				public boolean onOptionsItemSelected(MenuItem item) {
					int id = item.getItemId();
					//noinspection SimplifiableIfStatement
					if (id == android.R.id.home) {
						// For Up, the parent task is rebuilt when this screen was started outside
						// it. Otherwise the app returns to the existing parent with CLEAR_TOP.
						Intent upIntent = NavUtils.getParentActivityIntent(this);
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
				protected void initData(){
					mDataList.clear();
					mPageIndex=1;
					mPageSize=10;
					// The seed of 3 only lets the first loadData pass the size check; the first
					// response replaces it with the server count. With a count of 25 and a page
					// size of 10, pages 1 to 3 are fetched.
					mTotal=3;
					loadData();
				}

				protected void loadData(){
					if(mLoadingData||mDataList.size()>=mTotal)
						return;
					mLoadingData=true;
					RemoteApi.getScheduleExchangeAdmin(mPageIndex, mPageSize, new OkHttpClientManager.ResultCallback() {
						@Override
						public void onError(Request request, Exception e) {
							mLoadingData=false;
							mLoading.setVisibility(View.GONE);
							Toast.makeText(ScheduleExchangeAdminActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(int code, String response) {
							// Cleared before parsing, so the flag is free again even when parsing
							// throws below.
							mLoadingData=false;
							String msg = "";
							if (code == 200) {
								try {
									JSONObject jsonObject = new JSONObject(response);
									mTotal = jsonObject.getInt("count");
									JSONArray jsonArray = jsonObject.getJSONArray("rows");
									for (int i = 0; i < jsonArray.length(); i++) {
										Map<String, Object> item = new HashMap<String, Object>();
										JSONObject obj = jsonArray.getJSONObject(i);
										Iterator<String> it = obj.keys();
										while (it.hasNext()) {
											String key = it.next().toString();
											Object value = obj.get(key);
											// JSON nulls are stored as JSONObject.NULL, whose
											// toString() "null" is what getView tests.
											item.put(key, value);
										}
										mDataList.add(item);
									}
									if (mDataList.size() == 0) {
										Convert.setEmptyView(mExchangeLv, ScheduleExchangeAdminActivity.this);
									}
									mAdapter.notifyDataSetChanged();
									// Not reached when parsing throws, so the same page is
									// requested on the next scroll.
									mPageIndex++;
								} catch (Exception e) {
									msg = "程序发生错误：" + e.getMessage();
								}
							} else {
								msg = "http code：" + code;
								// Non-200 codes get a toast with the code and are also passed to
								// Convert.hanldHttpCode.
								Convert.hanldHttpCode(code, ScheduleExchangeAdminActivity.this, ScheduleExchangeAdminActivity.this);
							}

							if (!TextUtils.isEmpty(msg))
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
							mLoading.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The ListView count includes the footer, so this fires when scrolling stops
					// with the footer as the last visible item.
					if((scrollState==SCROLL_STATE_IDLE)&&(view.getLastVisiblePosition()==view.getCount()-1)){
						loadData();
					}
				}

				//适配器
				class ExchangeAdapter extends BaseAdapter {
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
						if (view == null) {
							// Recycled views are reused, and every field below is rewritten for
							// the current row.
							view = inflater.inflate(R.layout.item_schedule_exchange, null);
						}
						Map<String,Object> item = mDataList.get(i);
						TextView classV = (TextView) view.findViewById(R.id.tv_class);//班级
						TextView statusV = (TextView) view.findViewById(R.id.tv_status);//状态
						TextView timeOneV = (TextView) view.findViewById(R.id.tv_time_one);//调课时间（一）
						TextView courseOneV = (TextView) view.findViewById(R.id.tv_course_one);//调课课程（一）
						TextView timeTwoV = (TextView) view.findViewById(R.id.tv_time_two);//调课时间（二）
						TextView courseTwoV = (TextView) view.findViewById(R.id.tv_course_two);//调课课程（二）
						TextView reason = (TextView) view.findViewById(R.id.reason);//原因
						// An empty reason shows a placeholder; otherwise the text is prefixed with
						// a label.
						reason.setText(TextUtils.isEmpty(item.get("reason").toString())?"无":"申请原因: "+item.get("reason").toString());
						classV.setText(item.get("class_name").toString());
						String statusStr="";
						int color=Color.BLACK;
						// The admin ladder has no own-request case. approve_time set shows green,
						// agree_time set shows rgb(221,0,0), and anything else shows red.
						if(!item.get("approve_time").toString().equals("null")) {
							statusStr = "已批准";
							color=Color.GREEN;
						}
						else {
							if(!item.get("agree_time").toString().equals("null")) {
								statusStr = "已同意";
								color=Color.rgb(221,0,0);
							}
							else {
								statusStr="未处理";
								color=Color.RED;
							}
						}
						statusV.setText(statusStr);
						statusV.setTextColor(color);
						// Date and period name are joined with no separator, and subject and
						// teacher are joined with "|".
						timeOneV.setText(item.get("date_one").toString()+item.get("period_one_name").toString());
						courseOneV.setText(item.get("subject_one_name").toString()+"|"+item.get("teacher_one_name").toString());
						timeTwoV.setText(item.get("date_two").toString()+item.get("period_two_name").toString());
						courseTwoV.setText(item.get("subject_two_name").toString()+"|"+item.get("teacher_two_name").toString());
						return view;
					}
					private int getRandomColor(){
						return 0xff000000 | random.nextInt(0x00ffffff);
					}
				}

			}
