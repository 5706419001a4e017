package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The repair jobs, each driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RepairJobsTest {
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
    public void teacherReportsWithPhoto() {
        driver.login("teacher", "123456");
        driver.start("RepairActivity", null);
        driver.run("photo tap.png; menu nav_add; type et_phone; menu done");
        assertEquals("请填写联系电话", driver.lastToast());
        driver.run("type et_phone 13800000003; menu done");
        assertEquals("请选择受理对象", driver.lastToast());
        driver.run("click rl_target; row lv_multi_select 0; row lv_multi_select 1; menu done; menu done");
        assertEquals("请填写报修内容", driver.lastToast());
        driver.run("type et_repair_content 三楼水龙头漏水; row grid_photo 0; row list 1; click 完成(1/1); menu done");

        assertTrue(driver.current() instanceof RepairActivity);
        assertEquals(4, rows());
        assertEquals("三楼水龙头漏水", cell(0, R.id.tv_repair_title));
        assertEquals("未确认", cell(0, R.id.tv_status));
        JSONObject repair = driver.server.list("repairs").getJSONObject(11);
        assertEquals("1,2", repair.getString("receiver_id"));
        assertTrue(repair.getString("file_url").startsWith("/uploads/"));
    }

    @Test
    public void detailShowsStatePhotoAndNextAction() {
        driver.login("teacher", "123456");
        driver.start("RepairActivity", null);
        driver.run("photo tap.png; menu nav_add; click rl_target; row lv_multi_select 1; menu done;"
                + "type et_repair_content 网络断了; row grid_photo 0; row list 1; click 完成(1/1); menu done; row lv_repair 0");
        assertEquals("受理状态：未受理", driver.text("tv_received_status"));
        assertEquals("受理对象：信息中心", driver.text("tv_receiver"));
        ImageView photo = (ImageView) driver.view("img_repair");
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        driver.run("click img_repair");
        assertNotNull(driver.topDialog().findViewById(R.id.large_image));
        assertFalse(hasMenu(R.id.done));
        driver.run("back; back; row lv_repair 2");
        assertEquals("受理状态：已受理", driver.text("tv_received_status"));
        assertTrue(hasMenu(R.id.done));
        driver.run("back; row lv_repair 3");
        assertFalse(hasMenu(R.id.done));
        assertEquals(View.INVISIBLE, driver.view("img_repair").getVisibility());

        // the admin may accept what waits for a group of his (总务处), not one waiting for another's (信息中心)
        driver.login("admin", "123456");
        driver.start("RepairAdminActivity", null);
        driver.run("row lv_repair 0");
        assertFalse(hasMenu(R.id.receive));
        driver.run("back; row lv_repair 1");
        assertTrue(hasMenu(R.id.receive));
    }

    @Test
    public void adminPagesAndAccepts() {
        driver.login("admin", "123456");
        driver.start("RepairAdminActivity", null);
        assertEquals(10, rows());
        scrollToEnd();
        assertEquals(11, rows());
        scrollToEnd();
        assertEquals(11, rows());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_canhandle).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.iv_canhandle).getVisibility());

        driver.run("row lv_repair 3; menu receive; menu done");
        assertEquals("请填写备注", driver.lastToast());
        driver.run("type et_remark 周五派人维修; menu done");
        assertEquals("受理状态：已受理", driver.text("tv_received_status"));
        assertEquals("受理备注：周五派人维修", driver.text("tv_receive_remark"));
        assertEquals("受理对象：李校长", driver.text("tv_receiver"));
        assertFalse(hasMenu(R.id.receive));
        driver.run("back");
        assertEquals("已确认", cell(3, R.id.tv_status));
        assertEquals(View.GONE, row(3).findViewById(R.id.iv_canhandle).getVisibility());
        assertEquals("已确认", driver.server.find("repairs", "id", 8).getString("status"));
    }

    @Test
    public void teacherCompletesAcceptedRepair() {
        driver.login("teacher", "123456");
        driver.start("RepairActivity", null);
        driver.run("row lv_repair 1; menu done; menu done");
        assertEquals("请填写备注", driver.lastToast());
        driver.run("type et_remark 已修好; menu done");
        assertEquals("已修好", driver.text("tv_teacher_remark"));
        assertFalse(hasMenu(R.id.done));
        driver.run("back");
        assertEquals("已完成", cell(1, R.id.tv_status));

        driver.login("admin", "123456");
        driver.start("RepairAdminActivity", null);
        scrollToEnd();
        assertEquals("办公室饮水机漏水", cell(9, R.id.tv_repair_title));
        assertEquals("已完成", cell(9, R.id.tv_status));
    }

    /** Whether the screen's own onCreateOptionsMenu offers the item now. */
    private boolean hasMenu(int id) {
        Menu menu = new PopupMenu(driver.app, null).getMenu();
        driver.current().onCreateOptionsMenu(menu);
        return menu.findItem(id) != null;
    }

    private ListView list() {
        return (ListView) driver.view("lv_repair");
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
