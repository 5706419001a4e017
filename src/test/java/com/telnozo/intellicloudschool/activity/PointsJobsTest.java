package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The salary and points-shop jobs, each driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {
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
    public void salaryByMonthOpensSlip() {
        driver.login("teacher", "123456");
        driver.start("SalaryActivity", null);
        assertEquals("2024年10月工资单", rowText("lv_salarys", 0, R.id.salary_name));
        assertEquals("2024年9月工资单", rowText("lv_salarys", 1, R.id.salary_name));
        driver.run("row lv_salarys 1");
        assertEquals("姓名：王老师", driver.text("teacher_name"));
        // income items after the income header, deductions after the deduction header
        TableLayout table = (TableLayout) driver.view("tb_salary");
        assertEquals(5, table.getChildCount());
        assertEquals("绩效工资", ((TextView) ((TableRow) table.getChildAt(2)).getChildAt(0)).getText().toString());
        assertEquals("五险一金", ((TextView) ((TableRow) table.getChildAt(4)).getChildAt(0)).getText().toString());
        assertEquals("6300", driver.text("tv_money_in"));
        assertEquals("980.5", driver.text("tv_money_out"));
        assertEquals("5319.5", driver.text("tv_money_total"));

        driver.login("admin", "123456");
        driver.start("SalaryActivity", null);
        assertEquals(View.VISIBLE, ((ListView) driver.view("lv_salarys")).getEmptyView().getVisibility());
    }

    @Test
    public void shopShowsPointsAndQuantityIsBounded() {
        driver.login("teacher", "123456");
        driver.start("PointRewardActivity", null);
        assertEquals("120积分", driver.text("tv_point_sum"));
        driver.run("row rv_goods_list 1; click ib_reduce");
        assertEquals("笔记本套装", driver.text("tv_goods_name"));
        assertEquals("1", driver.text("tv_goods_count"));
        driver.run("click ib_increase; click ib_increase");
        assertEquals("积分不足", driver.text("btn_reward"));
        assertFalse(driver.view("btn_reward").isEnabled());
        // a finger can't press it: no order for more points than the user has
        driver.run("click btn_reward");
        assertTrue(driver.current() instanceof GoodsDetailActivity);
        driver.run("click ib_reduce");
        assertEquals("兑换", driver.text("btn_reward"));
        assertTrue(driver.view("btn_reward").isEnabled());
    }

    @Test
    public void redeemLowersPointsAndIsRecorded() {
        driver.login("teacher", "123456");
        driver.start("PointRewardActivity", null);
        driver.run("row rv_goods_list 1; click ib_increase; click btn_reward");
        assertEquals("王老师  13800000003\n学府路1号实验小学", driver.text("tv_address"));
        assertEquals("合计：100积分", driver.text("tv_sum_cost_point"));
        driver.run("click btn_reward");

        assertTrue(driver.current() instanceof PointRewardActivity);
        assertEquals("20积分", driver.text("tv_point_sum"));
        assertEquals("20", driver.app.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE).getString("app_point", ""));
        driver.run("click rl_reward_record");
        assertEquals("笔记本套装", rowText("lv_reward_record", 0, R.id.tv_name));
        assertEquals("x2", rowText("lv_reward_record", 0, R.id.tv_count));
        assertEquals("50", rowText("lv_reward_record", 0, R.id.tv_point));
        assertEquals(3, ((ListView) driver.view("lv_reward_record")).getAdapter().getCount() - 1);
    }

    @Test
    public void addressesAddEditAndChooseDefault() {
        driver.login("teacher", "123456");
        driver.start("PointRewardActivity", null);
        driver.run("row rv_goods_list 1; click btn_reward; click rl_receive_address; menu nav_add; type et_name 王丽; type et_address 光明路8号; dialog 保存");
        assertEquals("请填写完整的收货信息", driver.lastToast());
        driver.run("menu nav_add; type et_name 王丽; type et_phone 13900000003; type et_address 光明路8号; dialog 保存;"
                + "menu nav_add; type et_name 王老师; type et_phone 13800000003; type et_address 学府路1号实验小学传达室; dialog 保存");
        ListView list = (ListView) driver.view("lv_address");
        assertEquals(4, list.getCount());
        list.getAdapter().getView(2, null, list).findViewById(R.id.iv_update_address).performClick();
        driver.run("type et_address 光明路18号; dialog 保存; row lv_address 2");

        assertEquals("光明路18号", rowText("lv_address", 2, R.id.tv_address));
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_is_defult).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_is_defult).getVisibility());
        JSONObject address = driver.server.list("addresses").getJSONObject(2);
        assertEquals(1, address.getIntValue("is_default"));
        assertEquals("王丽", address.getString("name"));
        // the order form takes the new default
        driver.run("back");
        assertEquals("王丽  13900000003\n光明路18号", driver.text("tv_address"));
    }

    private String rowText(String listId, int position, int id) {
        ListView list = (ListView) driver.view(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
