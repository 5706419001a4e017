package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;
import com.telnozo.intellicloudschool.model.ActiveListModel;
import com.telnozo.intellicloudschool.model.MultAlbumModel;
import com.telnozo.intellicloudschool.model.MySectionPLvModel;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;

/** The class album and class activity jobs, each driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver();
        driver.print = false;
        driver.login("teacher", "123456");
    }

    @After
    public void tearDown() {
        driver.server.stop();
    }

    @Test
    public void teacherPicksAClassForAlbumsAndActivities() {
        // the home tile's request and extras, as IndexFragment makes them for a teacher with several classes
        final String[] answer = new String[1];
        RemoteApi.getClassList(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(int code, String body) {
                answer[0] = body;
            }
        });
        driver.settle(Duration.ZERO);
        ActiveListModel model = JSON.parseObject(answer[0], ActiveListModel.class);
        assertEquals(2, model.getClass_num());
        Bundle extras = new Bundle();
        extras.putSerializable("class_list", model.getClass_list());
        extras.putString("from", "class_album");
        driver.start("ClassListActivity", extras);
        driver.run("row lv_class_list 1");
        assertEquals("3", driver.current().getIntent().getStringExtra("class_id"));
        assertEquals("春游", albumNames().get(0));

        extras.putString("from", "class_active");
        driver.start("ClassListActivity", extras);
        driver.run("row lv_class_list 0");
        assertTrue(driver.current() instanceof ClassActiveActivity);
        assertEquals("秋季运动会", cell(0, R.id.title));
    }

    @Test
    public void aHeadOfOneClassGoesStraightIntoIt() {
        driver.login("admin", "123456");
        driver.launch();
        driver.run("click tb_teacher_auth/班级活动");
        assertTrue(driver.current() instanceof ClassActiveActivity);
        assertEquals("2", driver.current().getIntent().getStringExtra("class_id"));
        driver.run("back; click tb_teacher_auth/班级相册");
        assertTrue(driver.current() instanceof ClassAlbumActivity);
        assertEquals("2", driver.current().getIntent().getStringExtra("class_id"));
    }

    @Test
    public void albumsListCreateAndDelete() {
        driver.start("ClassAlbumActivity", AppDriver.extras("class_id=1"));
        assertEquals("[开学第一课, 秋季运动会]", albumNames().toString());
        driver.run("row ry_album 0; dialog 确定");
        assertEquals("相册名称不能为空", driver.lastToast());
        driver.run("row ry_album 0; type widget_dialog_input 春游; dialog 确定");
        assertEquals("[春游, 开学第一课, 秋季运动会]", albumNames().toString());
        driver.run("hold ry_album 2; dialog 确定");
        assertEquals("[春游, 秋季运动会]", albumNames().toString());
        assertEquals(null, driver.server.find("class_albums", "name", "开学第一课"));
        driver.run("row ry_album 1");
        assertEquals("春游", driver.current().getTitle());
    }

    @Test
    public void photosAddBrowseAndDelete() {
        driver.start("ClassPhotosListActivity", AppDriver.extras("album_id=i:1,album_name=秋季运动会"));
        driver.run("photo a.png; photo b.png; click bt_add_photo; click bt_choose_photo; row list 1; row list 2;"
                + "click 完成(2/9); type et_photo_intro 班级合影; menu done");
        List<MySectionPLvModel> rows = photoRows();
        // today's two photos head the list under their own date, before the seed's two dates
        assertEquals(8, rows.size());
        assertTrue(rows.get(0).isHeader && rows.get(3).isHeader && rows.get(6).isHeader);
        assertEquals("——2024-10-17——", rows.get(6).header);
        driver.run("row ry_album 2");
        TextView intro = (TextView) driver.current().findViewById(R.id.tv_intro);
        assertEquals("班级合影", intro.getText().toString());
        driver.run("back");

        // the first photo of the list goes, and only it
        int first = rows.get(1).t.getId();
        int second = rows.get(2).t.getId();
        driver.run("hold ry_album 1; dialog 确定");
        assertEquals(second, photoRows().get(1).t.getId());
        assertEquals(null, driver.server.find("album_images", "id", first));
        // the last photo of a date goes with its header
        driver.run("hold ry_album 6; dialog 确定");
        assertEquals(5, photoRows().size());
        assertEquals("——2024-10-18——", photoRows().get(2).header);
    }

    @Test
    public void activitiesPageAndAPostHeadsTheFeed() {
        driver.start("ClassActiveActivity", AppDriver.extras("class_id=1"));
        assertEquals(10, feed().getAdapter().getCount() - 1);
        // the seed's pictures show
        assertEquals("秋季运动会", cell(0, R.id.title));
        assertNotNull(((ImageView) feed().getChildAt(0).findViewById(R.id.TextImageView)).getDrawable());
        driver.run("scroll lv_class_active");
        assertEquals(11, feed().getAdapter().getCount() - 1);

        driver.run("photo a.png; photo b.png; menu nav_add; type et_active_title 秋游; menu done");
        assertEquals("请输入活动内容", driver.lastToast());
        driver.run("type et_active_content 去公园秋游; menu done");
        assertEquals("请至少选择一张活动图片", driver.lastToast());
        driver.run("row grid_photo 0; row list 1; row list 2; click 完成(2/9); menu done; wait");
        assertEquals("秋游", cell(0, R.id.title));
        assertEquals("去公园秋游", cell(0, R.id.telTextView));
        assertNotNull(((ImageView) feed().getChildAt(0).findViewById(R.id.TextImageView)).getDrawable());
        JSONObject posted = driver.server.find("class_activities", "title", "秋游");
        assertEquals(2, posted.getJSONArray("images").size());
        // rows further down without a picture, bound in views that scrolled out, show no image of their own
        driver.run("scroll lv_class_active");
        List<String> pictured = Arrays.asList("秋游", "秋季运动会", "参观科技馆");
        for (int i = 0; i < feed().getChildCount() - 1; i++) {
            assertEquals(pictured.contains(cell(i, R.id.title)),
                    ((ImageView) feed().getChildAt(i).findViewById(R.id.TextImageView)).getDrawable() != null);
        }
    }

    private ListView feed() {
        return (ListView) driver.view("lv_class_active");
    }

    private String cell(int row, int id) {
        return ((TextView) feed().getChildAt(row).findViewById(id)).getText().toString();
    }

    private List<String> albumNames() {
        List<String> names = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter) ((RecyclerView) driver.view("ry_album")).getAdapter()).getData()) {
            MultAlbumModel album = (MultAlbumModel) o;
            if (album.getmData() != null) {
                names.add(album.getmData().getName());
            }
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private List<MySectionPLvModel> photoRows() {
        return ((BaseQuickAdapter) ((RecyclerView) driver.view("ry_album")).getAdapter()).getData();
    }
}
