package com.telnozo.intellicloudschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.AppDriver;
import com.telnozo.intellicloudschool.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The teaching-file and feedback jobs, driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TeachJobsTest {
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
    public void browseFoldersFilterAndPreview() {
        driver.start("TeachingResourcesActivity", null);
        // the private folder holds only the teacher's own files
        assertEquals(1, files().getCount());
        assertEquals("《秋天》教案", cell(0, R.id.tv_leave_title));
        driver.run("row lv_dir 2");
        assertEquals(2, files().getCount());
        assertEquals("拼音卡片图集", cell(0, R.id.tv_leave_title));
        driver.run("row lv_teach_source 0");
        assertEquals("该格式文件无法预览", driver.lastToast());
        driver.run("row lv_teach_source 1");
        assertTrue(driver.current() instanceof AttachmentPreviewActivity);
        assertEquals("拼音复习.pptx\n19B", driver.text("tv_attachment_info"));
    }

    @Test
    public void searchByKeyword() {
        driver.start("TeachingResourcesActivity", null);
        driver.run("row lv_dir 2; menu search; type widget_search_input 拼音; click widget_search_btn");
        assertEquals("“拼音”的搜索结果", driver.text("tv_search_keywords"));
        assertEquals(2, ((ListView) driver.view("listView")).getCount());
        driver.run("type widget_search_input 秋天; click widget_search_btn");
        // the folder limits the search: the autumn plan lies in another folder
        assertEquals("无搜索结果", driver.text("tv_empty_search"));
    }

    @Test
    public void uploadPickedFileIntoFolder() {
        driver.start("TeachingResourcesActivity", null);
        driver.run("file 识字教案.docx; menu upload; menu done");
        assertEquals("标题不可为空", ((TextView) driver.topDialog().findViewById(android.R.id.message)).getText().toString());
        driver.run("dialog 确定; type et_title 识字教案; click rl_subject; row lv_single_select 0; click rl_type; row lv_single_select 1; menu done");
        assertEquals("请上传附件(图片或视频)", ((TextView) driver.topDialog().findViewById(android.R.id.message)).getText().toString());
        driver.run("dialog 确定; click rl_file; click rl_img");
        assertTrue(driver.current() instanceof FileActivity);
        driver.run("row file_recycler 0; menu done");
        assertTrue(driver.text("tv_file").endsWith("识字教案.docx"));
        driver.run("menu done");

        assertTrue(driver.current() instanceof TeachingResourcesActivity);
        assertEquals(2, files().getCount());
        assertEquals("识字教案", cell(0, R.id.tv_leave_title));
        JSONArray stored = driver.server.list("teach_files");
        JSONObject file = stored.getJSONObject(stored.size() - 1);
        assertEquals("课件", file.getString("type"));
        assertEquals("识字教案.docx", file.getString("attachment_name"));
    }

    @Test
    public void feedbackWithPictureEmptyTextRefused() {
        driver.start("SuggestActivity", null);
        driver.run("menu done");
        assertEquals("请填写反馈内容", driver.lastToast());
        driver.run("file 截图.png; type sugg_title 课表; type et_sugg_content 课表页面打不开; row grid_sugg_photo 0; row list 1; click 完成(1/1); menu done");
        assertEquals("意见反馈成功，我们会第一时间处理您的意见", driver.lastToast());
        JSONObject proposal = driver.server.list("proposals").getJSONObject(0);
        assertEquals("课表页面打不开", proposal.getString("content"));
        assertTrue(proposal.getString("image_url").endsWith("截图.png"));
    }

    private ListView files() {
        return (ListView) driver.view("lv_teach_source");
    }

    private String cell(int position, int id) {
        return ((TextView) files().getAdapter().getView(position, null, files()).findViewById(id)).getText().toString();
    }
}
