/*
 * Shows one class's weekly timetable and lets the signed-in teacher pick one of their own lessons
 * and then another teacher's lesson, so the two can be sent as a swap request. onCreate fetches
 * the schedule, getParamsFromJson stores it in the fields, and initSchedule rebuilds the whole
 * table for the week at offset curWeek. The picks live in selectOrder (0 none, 1 own lesson
 * picked, 2 both picked) together with dateOne/periodOne and dateTwo/periodTwo. Each cell click
 * changes that state and calls initSchedule again to redraw. The floating button posts the request
 * only once selectOrder is 2, and the week menu items and cell clicks rely on getParamsFromJson
 * having filled the fields first.
 */
package com.telnozo.intellicloudschool.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.utils.Convert;
import com.telnozo.intellicloudschool.utils.DensityUtil;
import com.telnozo.intellicloudschool.widget.LoadingDialog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleExchangeApplyActivity extends BaseForLoginStateActivity {

    /**
     * Server's current date as sent in the response, the base that curWeek offsets from when a
     * week is drawn.
     */
    private Calendar today;
    /**
     * First day of the term, used only to work out whether the shown week is an odd or even term
     * week.
     */
    private Calendar termStart;
    private Integer mClassId;
    private String mClassName;
    private LoadingDialog mDialog;
    /**
     * Id of the signed-in teacher from the response. Their own lessons can be the first pick and
     * other teachers' lessons the second.
     */
    private Integer mTeacherId;

    /**
     * Period id to display name, built from the period_id_name_list pairs.
     */
    private Map<Integer, String> periodDict;
    /**
     * Period id to "start-\nend" time text. Sorting its entries by this text sets the order of the
     * table rows.
     */
    private Map<Integer, String> periodTimeDict;

    /**
     * Cell backgrounds: gray for a normal cell, disable for a cell that cannot be picked, select
     * for the first pick and target for the second.
     */
    private Drawable cellDrawable;
    private Drawable cellDisable;
    private Drawable cellSelect;
    private Drawable cellTarget;

    /**
     * Offset in weeks from today's week. The last_week and next_week menu items change it by one.
     */
    private int curWeek = 0;
    /**
     * One map per scheduled course, with keys of the form "table.column" such as
     * "course_schedule.weekday" or "teacher.id".
     */
    private List<Map<String, Object>> courseInfoList;
    /**
     * Dated lesson changes from the server. When one of them matches a cell's date and period, it
     * replaces the regular course in that cell.
     */
    private List<Map<String, Object>> exchangeList;
    /**
     * Selection stage: 0 means nothing is picked, 1 means dateOne/periodOne hold the teacher's own
     * lesson, and 2 means dateTwo/periodTwo also hold the target lesson.
     */
    private Integer selectOrder = 0;
    private Calendar dateOne;
    private Integer periodOne;
    private Calendar dateTwo;
    private Integer periodTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_exchange_apply);
        Resources resources = getResources();
        cellDrawable = resources.getDrawable(R.drawable.table_frame_gray);
        cellDisable = resources.getDrawable(R.drawable.table_frame_disable);
        cellSelect = resources.getDrawable(R.drawable.table_frame_select);
        cellTarget = resources.getDrawable(R.drawable.table_frame_target);
        // The launching intent must carry class_id and class_name. Bundle.getInt gives 0 when the
        // key is absent.
        Bundle bundle = this.getIntent().getExtras();
        mClassId = bundle.getInt("class_id");
        mClassName = bundle.getString("class_name");
        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(mClassName);
        // Loads the schedule as soon as the activity is created. The table is drawn only once this
        // response has been parsed.
        RemoteApi.getClassSchedule(mClassId, new OkHttpClientManager.ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(ScheduleExchangeApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(int status, String responseText) {
                String error = "";
                // A non-200 status is passed to Convert.hanldHttpCode and also shown as a long
                // toast.
                if (status != 200)
                {
                    error = "http code：" + status;
                    Convert.hanldHttpCode(status, ScheduleExchangeApplyActivity.this, ScheduleExchangeApplyActivity.this);
                }
                else
                {
                    // Parsing and drawing share one try block, so a missing JSON key or a failure
                    // inside initSchedule both end up in the error toast.
                    try {
                        JSONObject json = new JSONObject(responseText);
                        getParamsFromJson(json);
                        initSchedule();
                    } catch (Exception e) {
                        error = "程序发生错误：" + e.getMessage();
                    }
                }
                if (!TextUtils.isEmpty(error)){
                    Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The loading dialog is created here but shown only while a swap request is being
        // submitted.
        mDialog = new LoadingDialog(this, "加载中……");
        mDialog.setCanceledOnTouchOutside(false);
        FloatingActionButton bt_exchange = (FloatingActionButton)findViewById(R.id.bt_exchange);
        bt_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request needs both picks. With zero or one pick, only a hint toast is shown.
                if (selectOrder != 2)
                    Toast.makeText(ScheduleExchangeApplyActivity.this, "请先选择调课课程", Toast.LENGTH_SHORT).show();
                else {
                    // Builds the input field for the optional swap reason, with 12 dp of
                    // horizontal padding, inside a two-button dialog.
                    final EditText editText = new EditText(ScheduleExchangeApplyActivity.this);
                    editText.setHint("选填：");
                    editText.setTextSize(15);
                    editText.setPadding(DensityUtil.dip2px(ScheduleExchangeApplyActivity.this, 12), 0, DensityUtil.dip2px(ScheduleExchangeApplyActivity.this, 12), 0);
                    editText.setSingleLine(true);
                    Convert.createModalTwoBtnDialog(editText, ScheduleExchangeApplyActivity.this, "提示", "请输入调课原因", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mDialog.show();
                            // Sends the two picked date/period pairs and the trimmed reason, which
                            // may be empty.
                            RemoteApi.postScheduleExhangeApply(mClassId, dateOne, periodOne, dateTwo, periodTwo, editText.getText().toString().trim(), new OkHttpClientManager.ResultCallback() {

                                @Override
                                public void onError(Request request, Exception e) {
                                    mDialog.dismiss();
                                    Toast.makeText(ScheduleExchangeApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(int statusCode, String responseText) {
                                    String error;
                                    if (statusCode != 200)
                                    {
                                        error = "http code：" + statusCode;
                                        Convert.hanldHttpCode(statusCode, ScheduleExchangeApplyActivity.this, ScheduleExchangeApplyActivity.this);
                                    }
                                    else
                                    {
                                        try {
                                            JSONObject object = new JSONObject(responseText);
                                            // A JSON status of 1 means the request was accepted.
                                            // The screen closes and ScheduleExchangeActivity
                                            // opens, and the return skips the error toast and the
                                            // final dismiss.
                                            if (object.getInt("status") == 1)
                                            {
                                                mDialog.dismiss();
                                                finish();
                                                Intent intent = new Intent();
                                                intent.setClass(ScheduleExchangeApplyActivity.this, ScheduleExchangeActivity.class);
                                                startActivity(intent);
                                                return;
                                            }
                                            // For any other status, the server's error text is the
                                            // message shown to the user.
                                            error = object.getString("error");
                                        } catch (Exception e) {
                                            error = "程序发生错误：" + e.getMessage();
                                        }
                                    }
                                    if (!TextUtils.isEmpty(error)){
                                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
                                    }
                                    // dismiss keeps the dialog instance, which can be shown again
                                    // for a later retry.
                                    mDialog.dismiss();
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        // Cancel does nothing, so both picks stay in place and the user can press
                        // the button again.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_schedule, menu);
        return true;
    }

    /**
     * Returns the days to add to reach targetWeekday within a week that runs from Monday to
     * Sunday. Calendar numbers Sunday as 1, so Sunday is moved to 8 to place it after Saturday
     * (7). Example: from Wednesday (4) to Monday (2) gives -2, and to Sunday gives 8 - 4 = 4. From
     * Sunday (8) to Monday gives -6.
     */
    private int weekdayDiff(int curWeekday, int targetWeekday)
    {
        if (targetWeekday == 1)
            targetWeekday += 7;
        if(curWeekday == 1)
            curWeekday += 7;
        return targetWeekday - curWeekday;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // This ID represents the Home or Up button. In the case of this
            // activity, the Up button is shown. Use NavUtils to allow users
            // to navigate up one level in the application structure.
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
        }
        else if (id == R.id.last_week)
        {
            // Steps one week back. selectOrder and the picks are kept, so the first lesson can be
            // picked in one week and the target in another.
            try {
                curWeek--;
                initSchedule();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "加载课表失败", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        else if (id == R.id.next_week)
        {
            // Steps one week forward, keeping the current picks in the same way as last_week.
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

    private void getParamsFromJson(JSONObject data) throws Exception {
        // Both dates are parsed with the yyyy-MM-dd pattern. A missing key or bad format throws
        // and is reported by the caller in onCreate.
        today = Convert.str2Calendar(data.getString("today"), "yyyy-MM-dd");
        termStart = Convert.str2Calendar(data.getString("term_start"), "yyyy-MM-dd");

        mTeacherId = data.getInt("teacher_id");
        // Each element is a two-item array of period id and period name.
        JSONArray jsonArray = data.getJSONArray("period_id_name_list");
        periodDict = new HashMap<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONArray nameArray = jsonArray.getJSONArray(i);
            periodDict.put(nameArray.getInt(0), nameArray.getString(1));
        }

        // An object keyed by the period id as a string. Each value is a [start, end] array, and
        // only the first five characters of each time are kept. Example: "08:00:00" and "08:45:00"
        // become "08:00-\n08:45". A value shorter than five characters makes substring throw.
        JSONObject tempDict = data.getJSONObject("period_id_time_dict");
        periodTimeDict = new HashMap<>();
        Iterator<?> it = tempDict.keys();
        while (it.hasNext())
        {
            String key = it.next().toString();
            JSONArray timeArray = tempDict.getJSONArray(key);
            periodTimeDict.put(Integer.parseInt(key), timeArray.getString(0).substring(0, 5) + "-\n"
                    + timeArray.getString(1).substring(0, 5));
        }

        // Each entry is an object of nested objects. They are flattened into "outer.inner" keys,
        // such as "course_schedule.period_id" or "subject.name", which initSchedule reads.
        JSONArray jsonArray1 = data.getJSONArray("class_schedule_list");
        courseInfoList = new ArrayList<>();
        for (int i = 0; i < jsonArray1.length(); i++)
        {
            JSONObject object = jsonArray1.getJSONObject(i);
            Iterator<?> it1 = object.keys();
            Map<String, Object> map = new HashMap<>();
            while (it1.hasNext()) {
                String table = it1.next().toString();
                Iterator<?> it2 = object.getJSONObject(table).keys();
                while (it2.hasNext())
                {
                    String key = it2.next().toString();
                    map.put(table + "." + key, object.getJSONObject(table).get(key));
                }
            }
            courseInfoList.add(map);
        }

        // period_id is stored here as a String. initSchedule turns it back into a number with
        // Convert.obj2Integer before comparing it.
        JSONArray jsonArray2 = data.getJSONArray("exchange_list");
        exchangeList = new ArrayList<>();
        for (int i = 0; i < jsonArray2.length();i++)
        {
            JSONObject object = jsonArray2.getJSONObject(i);
            Map<String, Object> map = new HashMap<>();
            String dateStr = object.getJSONObject("exchange_result").getString("change_date");
            map.put("date", dateStr);
            map.put("period_id", object.getJSONObject("exchange_result").getString("period_id"));
            map.put("teacher_name", object.getJSONObject("teacher").getString("name"));
            map.put("subject_name", object.getJSONObject("subject").getString("name"));
            map.put("teacher_id", object.getJSONObject("teacher").getInt("id"));
            exchangeList.add(map);
        }
    }

    private void initSchedule() throws ParseException {
        // Works on a clone so that today keeps the server date while curWeek changes.
        Calendar curDate = (Calendar)today.clone();
        curDate.add(Calendar.DATE, 7 * curWeek);
        int curWeekday = curDate.get(Calendar.DAY_OF_WEEK);

        TextView tv_month = findViewById(R.id.tv_month);
        // Calendar.MONTH starts at 0, hence the + 1. The label comes from the shifted date itself,
        // not from that week's Monday.
        tv_month.setText(curDate.get(Calendar.MONTH) + 1 + "月");

        TextView tv_monday = findViewById(R.id.tv_monday);
        Calendar tempCal = (Calendar)curDate.clone();
        // Each header date is the shifted date moved to that weekday. Example: if the shifted date
        // is Wednesday the 10th, Monday shows 8 and Sunday shows 14.
        tempCal.add(Calendar.DATE, weekdayDiff(curWeekday, Calendar.MONDAY));
        tv_monday.setText("周一\n" + tempCal.get(Calendar.DATE));

        TextView tv_tuesday = findViewById(R.id.tv_tuesday);
        Calendar tempCal1 = (Calendar)curDate.clone();
        tempCal1.add(Calendar.DATE, weekdayDiff(curWeekday, Calendar.TUESDAY));
        tv_tuesday.setText("周二\n" + tempCal1.get(Calendar.DATE));

        TextView tv_wednesday = findViewById(R.id.tv_wednesday);
        Calendar tempCal2 = (Calendar)curDate.clone();
        tempCal2.add(Calendar.DATE, weekdayDiff(curWeekday, Calendar.WEDNESDAY));
        tv_wednesday.setText("周三\n" + tempCal2.get(Calendar.DATE));

        TextView tv_thursday = findViewById(R.id.tv_thursday);
        Calendar tempCal3 = (Calendar)curDate.clone();
        tempCal3.add(Calendar.DATE, weekdayDiff(curWeekday, Calendar.THURSDAY));
        tv_thursday.setText("周四\n" + tempCal3.get(Calendar.DATE));

        TextView tv_friday = findViewById(R.id.tv_friday);
        Calendar tempCal4 = (Calendar)curDate.clone();
        tempCal4.add(Calendar.DATE, weekdayDiff(curWeekday, Calendar.FRIDAY));
        tv_friday.setText("周五\n" + tempCal4.get(Calendar.DATE));

        TextView tv_saturday = findViewById(R.id.tv_saturday);
        Calendar tempCal5 = (Calendar)curDate.clone();
        tempCal5.add(Calendar.DATE, weekdayDiff(curWeekday, Calendar.SATURDAY));
        tv_saturday.setText("周六\n" + tempCal5.get(Calendar.DATE));

        TextView tv_sunday = findViewById(R.id.tv_sunday);
        Calendar tempCal6 = (Calendar)curDate.clone();
        tempCal6.add(Calendar.DATE, weekdayDiff(curWeekday, Calendar.SUNDAY));
        tv_sunday.setText("周日\n" + tempCal6.get(Calendar.DATE));

        // Index 0 is Monday and index 6 is Sunday. Column i in the cell loop reads weekDates.get(i
        // - 1).
        List<Calendar> weekDates = new ArrayList<>();
        weekDates.add(tempCal);
        weekDates.add(tempCal1);
        weekDates.add(tempCal2);
        weekDates.add(tempCal3);
        weekDates.add(tempCal4);
        weekDates.add(tempCal5);
        weekDates.add(tempCal6);

        // Starts from the term start date. It is cloned so that termStart itself is not moved.
        Calendar weekOnedayMonday = (Calendar)termStart.clone();
        // Moves the term start back to the Monday of its week, since Calendar.MONDAY is 2.
        // Example: a term starting on Thursday (5) shifts by 2 - 5 = -3 days. A term starting on
        // Sunday shifts by -6, to the Monday before it, because weekdayDiff treats Sunday as 8.
        weekOnedayMonday.add(Calendar.DATE, weekdayDiff(termStart.get(Calendar.DAY_OF_WEEK), Calendar.MONDAY));
        // days elapsed since the Monday of the first term week, across month boundaries
        long dayDiff = Math.round((curDate.getTimeInMillis() - weekOnedayMonday.getTimeInMillis()) / 86400000.0);
        // Gives 1 or 2 for alternating term weeks, compared against course_schedule.single_double
        // below, where 0 means every week. Example: dayDiff 6 gives (6 / 7) % 2 + 1 = 1, and
        // dayDiff 9 gives (9 / 7) % 2 + 1 = 2.
        int single_double = (int) ((dayDiff / 7) % 2) + 1;

        // Every call rebuilds all rows, so the click listeners and backgrounds always match the
        // current selectOrder.
        TableLayout table = findViewById(R.id.tb_schedule_body);
        table.removeAllViews();//首先移除已有的布局

        // Sorts periods by their time text. Zero-padded times such as "08:00" sort before "10:00",
        // and periods with the same start time are ordered by their end time.
        List<Map.Entry<Integer, String>> timeDictList = new ArrayList<>(periodTimeDict.entrySet());
        Collections.sort(timeDictList, new Comparator<Map.Entry<Integer, String>>() {
            @Override
            public int compare(Map.Entry<Integer, String> stringIntegerEntry, Map.Entry<Integer, String> t1) {
                return stringIntegerEntry.getValue().compareTo(t1.getValue());
            }
        });
        for (Map.Entry<Integer, String> stringIntegerEntry : timeDictList)
        {
            Integer periodId = stringIntegerEntry.getKey();
            // Each period row is a weighted RelativeLayout that holds a TableRow.
            RelativeLayout listItemView = new RelativeLayout(this);
            //定义表格的行布局适配参数
            final TableLayout.LayoutParams rowLayoutParam = new TableLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, 1);
            listItemView.setLayoutParams(rowLayoutParam);
            table.addView(listItemView);
            //创建课程节次的行布局
            TableRow rowView = new TableRow(this);
            RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            rowView.setLayoutParams(rowParams);
            rowView.setOrientation(TableRow.HORIZONTAL);
            listItemView.addView(rowView);
            //创建节次格
            TextView tv_period = new TextView(this);
            // Width 0 with weight 1 makes the period column and the seven day columns share the
            // row width equally.
            TableRow.LayoutParams cellParams = new TableRow.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, 1);
            tv_period.setLayoutParams(cellParams);
            tv_period.setBackgroundDrawable(cellDrawable);
            tv_period.setGravity(Gravity.CENTER);
            tv_period.setTextSize(12);
            tv_period.setText(periodDict.get(periodId) + "\n" + stringIntegerEntry.getValue());
            rowView.addView(tv_period);
            //创建课程内容格
            for (int i = 1; i < Calendar.SATURDAY + 1; i++)
            {
                TextView tv_cell = new TextView(this);
                TableRow.LayoutParams _cellParams = new TableRow.LayoutParams(0, ActionBar.LayoutParams.MATCH_PARENT, 1);
                tv_cell.setLayoutParams(_cellParams);
                tv_cell.setBackgroundDrawable(cellDrawable);
                tv_cell.setGravity(Gravity.CENTER);
                tv_cell.setTextSize(12);
                rowView.addView(tv_cell);
                //填入课程信息
                Boolean isDone = false;
                // Checks every exchange entry without stopping at the first match, so when several
                // match the same cell, the last one wins. The date match uses Calendar.equals
                // against the week date of this column.
                for (Map<String, Object> map : exchangeList)
                {
                    if (Convert.str2Calendar(map.get("date").toString(), "yyyy-MM-dd").equals(weekDates.get(i - 1))
                            && Convert.obj2Integer(map.get("period_id")).equals(periodId))
                    {
                        tv_cell.setText(map.get("subject_name").toString() + "\n" + map.get("teacher_name").toString());
                        tv_cell.setTag(R.id.schedule_cell_teacher, (Integer) map.get("teacher_id"));
                        isDone = true;
                    }
                }
                // The regular timetable is consulted only when no exchange entry filled the cell.
                if (!isDone)
                {
                    for (Map<String, Object> map : courseInfoList)
                    {
                        // A course marked 0 runs every week. Otherwise it must match the odd/even
                        // value computed for the shown week.
                        int single_double_status = Convert.obj2Integer(map.get("course_schedule.single_double"));
                        int weekday = Convert.obj2Integer(map.get("course_schedule.weekday"));
                        int period_id = Convert.obj2Integer(map.get("course_schedule.period_id"));
                        // This loop also does not stop early, so the last matching course decides
                        // the cell's text and teacher tag.
                        if ((single_double_status == 0 || single_double_status == single_double) && weekday == i && period_id == periodId)
                        {
                            tv_cell.setText(map.get("subject.name").toString() + "\n" + map.get("teacher.name").toString());
                            tv_cell.setTag(R.id.schedule_cell_teacher, (Integer) map.get("teacher.id"));
                        }
                    }
                }
                // The date and period tags are set on every cell, including empty ones. The click
                // handlers read them back to record a pick.
                tv_cell.setTag(R.id.schedule_cell_date, weekDates.get(i - 1));
                tv_cell.setTag(R.id.schedule_cell_period, periodId);
                //处理单元格选中状态
                if (selectOrder == 0)
                {
                    // A cell with no teacher tag is an empty slot and is never clickable.
                    if (tv_cell.getTag(R.id.schedule_cell_teacher) != null && Integer.parseInt(tv_cell.getTag(R.id.schedule_cell_teacher).toString()) == mTeacherId) {
                        tv_cell.setBackgroundDrawable(cellDrawable);
                        tv_cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records the teacher's own lesson as the first pick, then redraws
                                // at stage 1.
                                dateOne = (Calendar)v.getTag(R.id.schedule_cell_date);
                                periodOne = (Integer)v.getTag(R.id.schedule_cell_period);
                                selectOrder = 1;
                                try {
                                    initSchedule();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScheduleExchangeApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        tv_cell.setBackgroundDrawable(cellDisable);
                    }
                } else if (selectOrder == 1) {
                    if (((Integer)tv_cell.getTag(R.id.schedule_cell_period)).equals(periodOne) && ((Calendar)tv_cell.getTag(R.id.schedule_cell_date)).equals(dateOne))
                    {
                        tv_cell.setBackgroundDrawable(cellSelect);
                        tv_cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the first pick and returns to stage 0.
                                dateOne = null;
                                periodOne = null;
                                selectOrder = 0;
                                try {
                                    initSchedule();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScheduleExchangeApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else if (tv_cell.getTag(R.id.schedule_cell_teacher) != null && Integer.parseInt(tv_cell.getTag(R.id.schedule_cell_teacher).toString()) != mTeacherId)
                    {
                        tv_cell.setBackgroundDrawable(cellDrawable);
                        tv_cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Records the target lesson, then redraws at stage 2.
                                dateTwo = (Calendar)v.getTag(R.id.schedule_cell_date);
                                periodTwo = (Integer)v.getTag(R.id.schedule_cell_period);
                                selectOrder = 2;
                                try {
                                    initSchedule();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScheduleExchangeApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else {
                        tv_cell.setBackgroundDrawable(cellDisable);
                    }
                } else if (selectOrder == 2){
                    if (((Integer)tv_cell.getTag(R.id.schedule_cell_period)).equals(periodOne) && ((Calendar)tv_cell.getTag(R.id.schedule_cell_date)).equals(dateOne))
                        tv_cell.setBackgroundDrawable(cellSelect);
                    else if (((Integer)tv_cell.getTag(R.id.schedule_cell_period)).equals(periodTwo) && ((Calendar)tv_cell.getTag(R.id.schedule_cell_date)).equals(dateTwo))
                    {
                        tv_cell.setBackgroundDrawable(cellTarget);
                        tv_cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears only the target, which returns to stage 1 while keeping
                                // the first pick.
                                dateTwo = null;
                                periodTwo = null;
                                selectOrder = 1;
                                try {
                                    initSchedule();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScheduleExchangeApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else if (tv_cell.getTag(R.id.schedule_cell_teacher) != null && Integer.parseInt(tv_cell.getTag(R.id.schedule_cell_teacher).toString()) != mTeacherId)
                    {
                        tv_cell.setBackgroundDrawable(cellDrawable);
                        tv_cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dateTwo = (Calendar)v.getTag(R.id.schedule_cell_date);
                                periodTwo = (Integer)v.getTag(R.id.schedule_cell_period);
                                selectOrder = 2;
                                try {
                                    initSchedule();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    Toast.makeText(ScheduleExchangeApplyActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else {
                        tv_cell.setBackgroundDrawable(cellDisable);
                    }
                }

            }
        }
    }
}
