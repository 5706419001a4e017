package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** The leave jobs, each driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LeaveJobsTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.print = false;
    }

    @After
    public void tearDown() {
        driver.server.stop();
    }

    @Test
    public void teacherAppliesWithPhotos() throws Exception {
        shadowOf(driver.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo("a.png");
        photo("b.png");
        driver.login("teacher", "123456");
        driver.start("LeaveActivity", null);
        driver.run("menu nav_add; click rl_leave_type; row lv_single_select 1; click rl_start_part; row lv_single_select 1;"
                + "type et_leave_days 1.5; click rl_receiver; row lv_multi_select 0; row lv_multi_select 1; menu done");
        pickDate("rl_end_time", 1);
        driver.run("menu done");
        assertEquals("请填写请假原因", driver.lastToast());
        driver.run("type et_leave_reason 回家探亲; click leave_add_photo");
        pickPhotos(1, 2);
        driver.run("click 完成(2/9)");
        // the picked photos are bound as rows of the photo grid
        assertEquals(2, ((RecyclerView) driver.view("leave_photo_recycler")).getChildCount());
        driver.run("menu done");

        assertTrue(driver.current() instanceof LeaveActivity);
        JSONArray leaves = driver.server.list("leaves");
        JSONObject leave = leaves.getJSONObject(leaves.size() - 1);
        assertEquals("4", leave.getString("exception"));
        assertEquals("下午", leave.getString("start_day_part"));
        assertEquals("1,2", leave.getString("receiver_id"));
        assertEquals(2, leave.getJSONArray("image_list").size());
        assertEquals("回家探亲", cell(0, R.id.tv_leave_detail));
        assertEquals("未审核", cell(0, R.id.tv_leave_status));

        // the detail shows the uploaded photos, loaded back from the server
        driver.run("row lv_leave 0");
        ImageView photo = ((RecyclerView) driver.view("leave_images")).getChildAt(1).findViewById(R.id.imageView);
        for (int i = 0; i < 50 && !(photo.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the placeholder cross-fades into the photo that Glide loaded
        Drawable loaded = ((TransitionDrawable) photo.getDrawable()).getDrawable(1);
        assertTrue(loaded instanceof GlideBitmapDrawable);
    }

    @Test
    public void applyRefusals() {
        driver.login("teacher", "123456");
        driver.start("LeaveApplyActivity", null);
        driver.run("type et_leave_days 1; menu done");
        assertEquals("请填写请假原因", driver.lastToast());
        driver.run("type et_leave_reason 病假; menu done");
        assertEquals("请选择请假类型", driver.lastToast());
        driver.run("click rl_leave_type; row lv_single_select 0; click rl_start_part; row lv_single_select 1;"
                + "click rl_end_part; row lv_single_select 0; menu done");
        assertEquals("开始时间不能大于结束时间，请重新选择", driver.lastToast());
        driver.run("click rl_end_part; row lv_single_select 1");
        pickDate("rl_start_time", 2);
        driver.run("menu done");
        assertEquals("开始时间不能大于结束时间，请重新选择", driver.lastToast());
        pickDate("rl_end_time", 2);
        driver.run("menu done");
        assertEquals("受理对象错误", driver.lastToast());
        driver.run("type et_leave_days .; menu done");
        assertEquals("请填写请假天数", driver.lastToast());
        assertEquals(13, driver.server.list("leaves").size());
    }

    @Test
    public void myLeavesPageAndOpenDetail() {
        driver.login("teacher", "123456");
        driver.start("LeaveActivity", null);
        assertEquals(10, rows());
        scrollToEnd();
        assertEquals(11, rows());
        scrollToEnd();
        assertEquals(11, rows());
        assertEquals("未审核", cell(0, R.id.tv_leave_status));
        assertEquals("不通过", cell(3, R.id.tv_leave_status));
        assertEquals("通过", cell(10, R.id.tv_leave_status));

        driver.run("row lv_leave 3");
        assertEquals("状态：不通过", driver.text("tv_status"));
        assertEquals("审核备注：当天有公开课", driver.text("tv_reply_content"));
        assertTrue(hasMenu(R.id.change));
        driver.run("back; row lv_leave 2");
        assertEquals("状态：通过", driver.text("tv_status"));
        assertFalse(hasMenu(R.id.change));
    }

    @Test
    public void teacherEditsPendingLeave() {
        driver.login("teacher", "123456");
        driver.start("LeaveActivity", null);
        driver.run("row lv_leave 0; menu change");
        assertEquals("回老家办事", driver.text("et_leave_reason"));
        driver.run("type et_leave_reason; menu done");
        assertEquals("请填写请假原因", driver.lastToast());
        pickDate("rl_start_time", -1);
        driver.run("type et_leave_reason 回老家办理证件; type et_leave_days 2; menu done");

        assertTrue(driver.current() instanceof LeaveDetailActivity);
        assertEquals("请假时间：10-21下午至10-23上午", driver.text("tv_exception_time"));
        assertEquals("请假原因：回老家办理证件", driver.text("tv_apply_reason"));
        JSONObject leave = leave(11);
        assertEquals("2024-10-21", leave.getString("start_date"));
        assertEquals("下午", leave.getString("start_day_part"));
        assertEquals("上午", leave.getString("end_day_part"));
        driver.run("menu home");
        driver.start("LeaveActivity", null);
        assertEquals("回老家办理证件", cell(0, R.id.tv_leave_detail));
        assertEquals("10-21下午至10-23上午(2天)", cell(0, R.id.tv_leave_title));
    }

    @Test
    public void adminIndexPagesToLastPage() {
        driver.login("admin", "123456");
        driver.start("LeaveIndexActivity", null);
        assertEquals(10, rows());
        // the list stops at its footer twice before the next page arrives: that page comes once
        list().setSelection(list().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView.OnScrollListener screen = (AbsListView.OnScrollListener) driver.current();
        screen.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        screen.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        driver.settle(Duration.ofSeconds(2));
        assertEquals(13, rows());
        scrollToEnd();
        assertEquals(13, rows());
        scrollToEnd();
        assertEquals(13, rows());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_canhandle).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_canhandle).getVisibility());

        driver.run("row lv_leave 1");
        assertEquals("赵老师", driver.text("tv_applier"));
        assertFalse(hasMenu(R.id.pass));
        driver.run("back; row lv_leave 0");
        assertTrue(hasMenu(R.id.pass));
    }

    @Test
    public void adminApprovesAndRejectsTeacherSees() {
        driver.login("admin", "123456");
        driver.start("LeaveIndexActivity", null);
        driver.run("row lv_leave 2; menu pass; type tv_approve_reason 同意; menu done");
        assertEquals("状态：通过", driver.text("tv_status"));
        assertFalse(hasMenu(R.id.pass));
        driver.run("back; row lv_leave 3; menu reject; menu done");
        assertEquals("拒绝理由不可为空！", ((TextView) driver.topDialog().findViewById(android.R.id.message)).getText().toString());
        driver.run("dialog 确定; type tv_approve_reason 请先安排代课&调课; menu done; back");
        assertEquals("不通过", cell(3, R.id.tv_leave_status));

        driver.login("teacher", "123456");
        driver.start("LeaveActivity", null);
        assertEquals("通过", cell(0, R.id.tv_leave_status));
        assertEquals("不通过", cell(1, R.id.tv_leave_status));
        driver.run("row lv_leave 1");
        assertEquals("审批人：李校长", driver.text("tv_replier"));
        assertEquals("审核备注：请先安排代课&调课", driver.text("tv_reply_content"));
    }

    private void photo(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the date row's picker and moves its date on by the given days. */
    private void pickDate(String rowId, int days) {
        driver.run("click " + rowId);
        DatePickerDialog dialog = (DatePickerDialog) driver.topDialog();
        DatePicker picker = dialog.getDatePicker();
        Calendar day = new GregorianCalendar(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        day.add(Calendar.DAY_OF_MONTH, days);
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(Duration.ZERO);
    }

    /** Taps the given cells of the photo picker's grid (cell 0 is the camera). */
    private void pickPhotos(int... cells) {
        GridView grid = find(driver.current().getWindow().getDecorView(), GridView.class);
        for (int cell : cells) {
            grid.performItemClick(grid.getChildAt(cell), cell, cell);
        }
        driver.settle(Duration.ZERO);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the screen's own onCreateOptionsMenu offers the item now. */
    private boolean hasMenu(int id) {
        Menu menu = new PopupMenu(driver.app, null).getMenu();
        driver.current().onCreateOptionsMenu(menu);
        return menu.findItem(id) != null;
    }

    private JSONObject leave(int id) {
        return driver.server.find("leaves", "id", id);
    }

    private ListView list() {
        return (ListView) driver.view("lv_leave");
    }

    private int rows() {
        return list().getCount() - list().getFooterViewsCount();
    }

    private View row(int position) {
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getView(position, null, list());
    }

    private String cell(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its footer and lets the scroll come to rest, as a finger would. */
    private void scrollToEnd() {
        list().smoothScrollToPosition(list().getCount() - 1);
        driver.settle(Duration.ofSeconds(2));
    }
}
