/*
 * Shows one teacher's timetable for a single week as a grid, with class periods as rows and Monday
 * to Sunday as columns. onCreate requests the schedule from the server, and the callback parses
 * the JSON into the lookup maps and lists through getParamsFromJson. It then draws the grid with
 * initSchedule. The menu moves curWeek back or forward one week and redraws from the same parsed
 * data, so initSchedule must only run after a successful parse. When started with the "approve"
 * extra, tapping a regular course cell sends that course back to the caller as the activity result
 * and closes this screen.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleActivity extends BaseForLoginStateActivity {

    /**
     * Regular weekly courses, one map per JSON object, with every JSON key copied unchanged (such
     * as "weekday", "period", "single_double", "subject_id", "class_name").
     */
    private List<Map<String, Object>> courseInfoList;
    private Map<Integer, String> classDict;
    private Map<Integer, String> subjectDict;
    /**
     * Period id to its display time, already formatted as start, dash, newline, end; initSchedule
     * sorts the rows by these strings.
     */
    private Map<Integer, String> periodTimeDict;
    private Map<Integer, String> periodDict;
    /**
     * Lessons swapped away, each holding only "date" (yyyy-MM-dd text) and "period_id"; a matching
     * cell is left blank.
     */
    private List<Map<String, Object>> exchangeOutList;
    /**
     * Lessons swapped in, copied key by key from JSON; initSchedule reads "change_date",
     * "period_id", "subject_id" and "class_id".
     */
    private List<Map<String, Object>> exchangeInList;
    private Calendar today;
    private Calendar termStart;
    /**
     * Week offset from the server's "today": 0 is the current week, -1 the previous one, and each
     * step moves the shown week by 7 days.
     */
    private int curWeek = 0;
    private boolean mApprove;
    private int mTeacherId;

    private TableLayout mTabHeader;
    /**
     * Height of the header row, taken from an unconstrained measure in onCreate and subtracted
     * from mHeight before dividing the rest into row heights.
     */
    private int mTabHeight;

    private Drawable cellDisable;
    private Drawable cellSelect;

    private final static String TAG = "ScheduleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        cellDisable = getResources().getDrawable(R.drawable.table_frame_disable);
        cellSelect = getResources().getDrawable(R.drawable.table_frame_select);

        mApprove = getIntent().getBooleanExtra("approve", false);
        // -1 when the extra is absent; the value is passed straight to getMyCourseSchedule.
        mTeacherId = getIntent().getIntExtra("teacher_id", -1);

        mTabHeader = (TableLayout) findViewById(R.id.tab_header);
        // measure(0, 0) uses an UNSPECIFIED spec of size 0, so the header reports its natural
        // height before any layout pass has run.
        mTabHeader.measure(0, 0);
        mTabHeight = mTabHeader.getMeasuredHeight();
        RemoteApi.getMyCourseSchedule(mTeacherId, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ScheduleActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int code, String response) {
                Log.i(TAG, "onResponse: body:"+response);
                Log.i(TAG, "onResponse: code:"+code);
                String msg = "";
                // On a non-200 status the body is not parsed, so the grid stays empty. A toast
                // shows the code, and Convert.hanldHttpCode also receives it.
                if (code != 200) {
                    msg = "http code：" + code;
                    Convert.hanldHttpCode(code, ScheduleActivity.this, ScheduleActivity.this);

                } else {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        getParamsFromJson(jsonObj);
                        // initSchedule needs every field getParamsFromJson sets, so a failure in
                        // parsing skips drawing entirely.
                        initSchedule();
                    } catch (ParseException e) {
                        msg = "无可加载的课表";
                    } catch (Exception e) {
                        msg = "程序发生错误：" + e.getMessage();
                    }
                }
                // msg stays empty only on full success, so exactly one toast appears per failed
                // response.
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_schedule, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation either rebuilds the parent task when this activity runs in a foreign
            // task, or returns to the existing parent, clearing everything above it.
            Intent upIntent = NavUtils.getParentActivityIntent(this);
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, upIntent);
            }

            return true;

        } else if (id == R.id.last_week) {
            try {
                // curWeek changes before the redraw, so it keeps its new value even when
                // initSchedule throws and the failure toast appears.
                curWeek--;
                initSchedule();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "加载课表失败", Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (id == R.id.next_week) {
            try {
                curWeek++;
                initSchedule();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "加载课表失败", Toast.LENGTH_SHORT).show();
            }
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills every data field from the schedule response. Any missing key or wrong JSON type
     * throws, and fields assigned before the failure keep their new values. Numeric map keys come
     * in as JSON object names, so a non-numeric name throws NumberFormatException.
     */
    private void getParamsFromJson(JSONObject jsonObj) throws Exception {
        today = Convert.str2Calendar(jsonObj.getString("today"), "yyyy-MM-dd");
        termStart = Convert.str2Calendar(jsonObj.getString("term_start"), "yyyy-MM-dd");
        // Each entry is a two-element array of [period id, period name].
        JSONArray tmpPeriodDict = jsonObj.getJSONArray("period_id_name_list");
        periodDict = new HashMap<>();
        for (int i = 0; i < tmpPeriodDict.length(); i++) {
            JSONArray item = tmpPeriodDict.getJSONArray(i);
            periodDict.put(item.getInt(0), item.getString(1));
        }

        JSONObject tmpPeriodTimeDict = jsonObj.getJSONObject("period_id_time_dict");
        Iterator<String> keys;
        periodTimeDict = new HashMap<>();

        // 节次时间格式为 "HH:mm-\nHH:mm"
        keys = tmpPeriodTimeDict.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            JSONArray item = tmpPeriodTimeDict.getJSONArray(key);
            // Only the first 5 characters of each time are kept, so "08:00:00" and "08:45:00"
            // become "08:00-\n08:45". A time shorter than 5 characters throws.
            periodTimeDict.put(Integer.parseInt(key),
                    item.getString(0).substring(0, 5) + "-\n" + item.getString(1).substring(0, 5));
        }

        JSONObject tmpClassDict = jsonObj.getJSONObject("class_dict");
        classDict = new HashMap<>();

        keys = tmpClassDict.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            classDict.put(Integer.parseInt(key), tmpClassDict.getString(key));
        }

        JSONObject tmpSubjectDict = jsonObj.getJSONObject("subject_id_name_dict");
        subjectDict = new HashMap<>();
        keys = tmpSubjectDict.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            subjectDict.put(Integer.parseInt(key), tmpSubjectDict.getString(key));
        }

        JSONArray tmpCourseInfoList = jsonObj.getJSONArray("course_info_list");
        courseInfoList = new ArrayList<>();
        for (int i = 0; i < tmpCourseInfoList.length(); i++) {
            JSONObject tmpCourseInfo = tmpCourseInfoList.getJSONObject(i);
            Map<String, Object> courseInfo = new HashMap<>();
            keys = tmpCourseInfo.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Values are stored as the raw JSON objects, so later code converts them with
                // Convert.obj2Integer or toString.
                courseInfo.put(key, tmpCourseInfo.get(key));
            }
            courseInfoList.add(courseInfo);

        }

        JSONArray tmpExchangeOutList = jsonObj.getJSONArray("exchange_out_list");
        exchangeOutList = new ArrayList<>();

        for (int i = 0; i < tmpExchangeOutList.length(); i++) {
            // Each swapped-out entry is a two-element array of [date string, period id].
            JSONArray exchangeOut = tmpExchangeOutList.getJSONArray(i);
            Map<String, Object> exchangeMap = new HashMap<>();
            exchangeMap.put("date", exchangeOut.getString(0));
            exchangeMap.put("period_id", exchangeOut.getInt(1));
            exchangeOutList.add(exchangeMap);
        }

        JSONArray tmpExchangeInList = jsonObj.getJSONArray("exchange_in_list");
        exchangeInList = new ArrayList<>();

        for (int i = 0; i < tmpExchangeInList.length(); i++) {
            JSONObject tmpExchangeIn = tmpExchangeInList.getJSONObject(i);
            Map<String, Object> exchangeInInfo = new HashMap<>();
            keys = tmpExchangeIn.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                exchangeInInfo.put(key, tmpExchangeIn.get(key));
            }
            exchangeInList.add(exchangeInInfo);
        }
    }

    //设置课表
    private void initSchedule() throws ParseException {
        // The body area below the header is split into 7 equal row heights; for example, mHeight
        // 1400 and header 140 give rows of 180. The divisor stays 7 whatever the number of
        // periods.
        int cellHeight = (mHeight - mTabHeight) / 7;
        Log.e("mag", mHeight + "     " + cellHeight);
        // Clone so that moving by curWeek never changes today itself; startDay is the same weekday
        // as today, shifted by whole weeks.
        Calendar startDay = (Calendar) today.clone();
        startDay.add(Calendar.DATE, 7 * curWeek);

        //标题
        TextView tvSchTitle = (TextView) findViewById(R.id.tv_month);
        // The month title follows startDay, not Monday, so a week spanning two months shows the
        // month of today's weekday.
        tvSchTitle.setText((startDay.get(Calendar.MONTH) + 1) + "月");

        TextView tvSchMonday = (TextView) findViewById(R.id.tv_monday);
        Calendar monday = (Calendar) startDay.clone();
        // weekdayDiff treats Sunday as day 8, so each day is found within the Monday-to-Sunday
        // week containing startDay. For a Wednesday startDay, Monday is -2 days away and Sunday
        // +4.
        monday.add(Calendar.DATE, weekdayDiff(startDay.get(Calendar.DAY_OF_WEEK), Calendar.MONDAY));
        tvSchMonday.setText("周一\n" + (monday.get(Calendar.DATE))); //设置内容

        TextView tvSchTuesday = (TextView) findViewById(R.id.tv_tuesday);
        Calendar tuesday = (Calendar) startDay.clone();
        tuesday.add(Calendar.DATE, weekdayDiff(startDay.get(Calendar.DAY_OF_WEEK), Calendar.TUESDAY));
        tvSchTuesday.setText("周二\n" + tuesday.get(Calendar.DATE));

        TextView tvSchWednesday = (TextView) findViewById(R.id.tv_wednesday);
        Calendar wednesday = (Calendar) startDay.clone();
        wednesday.add(Calendar.DATE, weekdayDiff(startDay.get(Calendar.DAY_OF_WEEK), Calendar.WEDNESDAY));
        tvSchWednesday.setText("周三\n" + wednesday.get(Calendar.DATE));

        TextView tvSchThursday = (TextView) findViewById(R.id.tv_thursday);
        Calendar thursday = (Calendar) startDay.clone();
        thursday.add(Calendar.DATE, weekdayDiff(startDay.get(Calendar.DAY_OF_WEEK), Calendar.THURSDAY));
        tvSchThursday.setText("周四\n" + thursday.get(Calendar.DATE));

        TextView tvSchFriday = (TextView) findViewById(R.id.tv_friday);
        Calendar friday = (Calendar) startDay.clone();
        friday.add(Calendar.DATE, weekdayDiff(startDay.get(Calendar.DAY_OF_WEEK), Calendar.FRIDAY));
        tvSchFriday.setText("周五\n" + friday.get(Calendar.DATE));

        TextView tvSchSaturday = (TextView) findViewById(R.id.tv_saturday);
        Calendar saturday = (Calendar) startDay.clone();
        // Calendar.SUNDAY + 6 equals 7, which is Calendar.SATURDAY.
        saturday.add(Calendar.DATE, weekdayDiff(startDay.get(Calendar.DAY_OF_WEEK), Calendar.SUNDAY + 6));
        tvSchSaturday.setText("周六\n" + saturday.get(Calendar.DATE));

        TextView tvSchSunday = (TextView) findViewById(R.id.tv_sunday);
        Calendar sunday = (Calendar) startDay.clone();

        sunday.add(Calendar.DATE, weekdayDiff(startDay.get(Calendar.DAY_OF_WEEK), Calendar.SUNDAY));
        tvSchSunday.setText("周日\n" + sunday.get(Calendar.DATE));

        // 一周日期，依次为周一到周日
        final List<Calendar> dayList = new ArrayList<>();
        dayList.add(monday); //星期一
        dayList.add(tuesday); // 星期二
        dayList.add(wednesday); //星期三
        dayList.add(thursday); //星期四
        dayList.add(friday); //星期五
        dayList.add(saturday); //星期六
        dayList.add(sunday); //星期日

        //计算单双周：1 为单周，2 为双周
        Calendar s = (Calendar) termStart.clone();
        // Moves the term start back to the Monday of its week: weekdayDiff gives -2 for a Wednesday
        // (4), and -6 for a Sunday, which it treats as day 8.
        s.add(Calendar.DATE, weekdayDiff(s.get(Calendar.DAY_OF_WEEK), Calendar.MONDAY));
        // Rounding to whole days absorbs an hour gained or lost when the two instants straddle a
        // daylight-saving change.
        long dayDiff = Math.round((startDay.getTimeInMillis() - s.getTimeInMillis()) / 86400000d);
        // For example, dayDiff 6 (the first Sunday) gives (6 / 7) % 2 + 1 = 1, an odd week, and
        // dayDiff 10 gives (10 / 7) % 2 + 1 = 2, an even week. Courses with single_double 0 ignore this value.
        int singleDouble = (int) (dayDiff / 7 % 2) + 1;


        TableLayout tbSchedule = (TableLayout) findViewById(R.id.tb_schedule_body);
        //将当前tabelLayout界面上表格全部清空
        tbSchedule.removeAllViews();


        Drawable drawable = getResources().getDrawable(R.drawable.table_frame_gray);
        // 按上课时间排序节次
        List<Map.Entry<Integer, String>> periodTimeList = new ArrayList<>(periodTimeDict.entrySet());

        // The times are zero-padded "HH:mm" strings, so comparing them as strings orders rows by
        // start time: "08:00" sorts before "13:30".
        Collections.sort(periodTimeList, new Comparator<Map.Entry<Integer, String>>() {
            public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        // 每个节次一行
        for (Map.Entry<Integer, String> periodTimeEntry : periodTimeList) {
            int i = periodTimeEntry.getKey();

            // Each row is a weighted RelativeLayout holding a TableRow whose height is fixed at
            // cellHeight.
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tbSchedule.addView(relativeLayout);

            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            tableRow.setOrientation(LinearLayout.HORIZONTAL);
            relativeLayout.addView(tableRow);

            TextView tvPeriodTime = new TextView(this);
            tvPeriodTime.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tvPeriodTime.setBackgroundDrawable(drawable.getConstantState().newDrawable());
            tvPeriodTime.setGravity(Gravity.CENTER);
            tvPeriodTime.setTextSize(12);
            // The first column shows the period name from periodDict above its time range; an id
            // missing from periodDict prints "null".
            tvPeriodTime.setText(periodDict.get(i) + "\n" + periodTimeEntry.getValue());
            tableRow.addView(tvPeriodTime);

            // Columns 1 to 7 are Monday to Sunday, and dayList.get(j - 1) is that column's date.
            // The server's course weekday values are therefore expected as 1 for Monday through 7
            // for Sunday.
            for (int j = 1; j < 8; j++) {  // j表示列
                TextView tvSchInfo = new TextView(this);
                tvSchInfo.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                tvSchInfo.setBackgroundDrawable(drawable.getConstantState().newDrawable());
                tvSchInfo.setGravity(Gravity.CENTER);
                tvSchInfo.setTextSize(12);
                tableRow.addView(tvSchInfo);
                // Cell priority: a swapped-out lesson leaves the cell blank; otherwise a
                // swapped-in lesson is shown; only if neither applies is the regular course looked
                // up.
                boolean hasExchanged = false;
                for (Map<String, Object> exchange : exchangeOutList) {
                    // Calendar.equals compares the instant and the calendar settings. The parsed
                    // date must therefore land on the same instant as the dayList day built from
                    // today, not just the same calendar date.
                    if (Convert.str2Calendar(exchange.get("date").toString(), "yyyy-MM-dd").equals(dayList.get(j - 1))
                            && Convert.obj2Integer(exchange.get("period_id")) == i) {
                        //j - 1 ： 0,1,2,3,4,5,6 分别表示周一到周日
                        hasExchanged = true;
                        break;
                    }
                }
                if (!hasExchanged) {
                    boolean hasSwapIn = false;
                    // There is no break, so when several swap-ins match, the last one in the list
                    // decides the text.
                    for (Map<String, Object> exchange : exchangeInList) {
                        if (Convert.str2Calendar(exchange.get("change_date").toString(), "yyyy-MM-dd").equals(
                                dayList.get(j - 1))
                                && Convert.obj2Integer(exchange.get("period_id")) == i) {
                            tvSchInfo
                                    .setText(subjectDict.get(Convert
                                            .obj2Integer(exchange.get("subject_id")))
                                            + "\n" +
                                            classDict.get(Convert.obj2Integer(exchange.get("class_id"))));
                            hasSwapIn = true;
                        }
                    }
                    if (!hasSwapIn) {
                        for (final Map<String, Object> course : courseInfoList) {
                            int scope = Convert.obj2Integer(course.get("single_double"));
                            int weekday = Convert.obj2Integer(course.get("weekday"));
                            int period_id = Convert.obj2Integer(course.get("period"));

                            // Shows the course when it runs every week (scope 0) or when its scope
                            // matches this week's parity. For example, scope 2 appears only when
                            // singleDouble is 2.
                            if ((scope == 0 || scope == singleDouble)
                                    && weekday == j && period_id == i) {
                                tvSchInfo
                                        .setText(subjectDict.get(Convert
                                                .obj2Integer(course
                                                        .get("subject_id")))
                                                + "\n" +
                                                course.get("class_name").toString());
                                if (mApprove) {
                                    // The tags hold the course's "teacher.id" value and the column
                                    // date. The click handler below reads the course map directly,
                                    // not these tags.
                                    tvSchInfo.setTag(R.id.schedule_cell_teacher, (Integer) course.get("teacher.id"));
                                    tvSchInfo.setTag(R.id.schedule_cell_date, dayList.get(j - 1));
                                    tvSchInfo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The date is taken again from the course's own
                                            // weekday. It matches column j because only courses
                                            // with weekday == j reach here.
                                            int weekday = Integer.parseInt(course.get("weekday").toString());
                                            Calendar calendar = dayList.get(weekday - 1);
                                            Date tempDate = calendar.getTime();
                                            SimpleDateFormat sdf = new SimpleDateFormat(
                                                    "yyyy-MM-dd");
                                            String subject_date_time = sdf.format(tempDate);
                                            Intent intent = new Intent(
                                                    ScheduleActivity.this,
                                                    ScheduleTakeApplyActivity.class);
                                            intent.putExtra("class_name",
                                                    course.get("class_name").toString());
                                            intent.putExtra("subject_time",
                                                    periodDict.get(Integer.parseInt(course.get("period").toString())));
                                            intent.putExtra("subject_name",
                                                    subjectDict.get(Integer.parseInt(course.get("subject_id").toString())));
                                            intent.putExtra("subject_date_time", subject_date_time);
                                            intent.putExtra("subject_id", Integer.parseInt(course.get("subject_id").toString()));
                                            intent.putExtra("period_id", Integer.parseInt(course.get("period").toString()));
                                            intent.putExtra("class_id", Integer.parseInt(course.get("class_id").toString()));
                                            // Returns the chosen lesson's class, subject, period
                                            // and yyyy-MM-dd date to whoever started this screen,
                                            // then closes.
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }


            }
        }


    }

    // 星期差，周日按一周的最后一天计算
    private int weekdayDiff(int d1, int d2) {
        if (d2 == 1) {
            d2 += 7;
        }
        if (d1 == 1) {
            d1 += 7;
        }
        return d2 - d1;
    }



}
