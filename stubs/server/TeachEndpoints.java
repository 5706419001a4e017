// Part of the stand-in school server: teaching files (folders, a folder's files, search, the upload form and
// upload, the files themselves) and the feedback box.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TeachEndpoints {
    static void register(SchoolServer server) {
        server.register("/api_user/new_get_teacher_teach_file_folder.json", call -> {
            JSONArray folders = new JSONArray();
            for (Object o : server.list("teach_folders")) {
                JSONObject f = (JSONObject) o;
                folders.add(new JSONObject().fluentPut("dir_id", f.get("dir_id")).fluentPut("dir_type", f.get("dir_type"))
                        .fluentPut("class_id", f.get("class_id")).fluentPut("dir_name", f.get("name")));
            }
            return new JSONObject().fluentPut("forder_list", folders);
        });
        server.register("/api_user/new_get_teach_file_list.json", call -> new JSONObject()
                .fluentPut("page_num", 1).fluentPut("data_list", files(server, call, null)));
        server.register("/api_user/search_teach_file_list.json", call -> SchoolServer.ok()
                .fluentPut("data_list", files(server, call, call.param("keywords"))));
        server.register("/api_user/add_teach_file.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray subjects = new JSONArray();
                for (Object o : server.list("subjects")) {
                    JSONObject s = (JSONObject) o;
                    subjects.add(new JSONObject().fluentPut("id", s.get("id")).fluentPut("name", s.get("name")));
                }
                return new JSONObject().fluentPut("subject_list", subjects).fluentPut("type_list", server.list("teach_file_types"))
                        .fluentPut("unit_list", server.list("teach_units"));
            }
            JSONObject folder = server.find("teach_folders", "dir_id", call.param("dir_id"));
            JSONObject subject = server.find("subjects", "id", call.param("subject_id"));
            if (folder == null || subject == null || call.files.isEmpty() || call.param("title").isEmpty()) {
                return SchoolServer.failed("上传信息不完整");
            }
            SchoolServer.Upload upload = call.files.get(0);
            JSONObject file = new JSONObject();
            file.put("id", server.nextId());
            file.put("dir_id", folder.get("dir_id"));
            file.put("class_id", folder.get("class_id"));
            file.put("file_type", folder.get("dir_type"));
            file.put("title", call.param("title"));
            file.put("subject_id", subject.get("id"));
            file.put("belong_unit", call.param("belong_unit"));
            file.put("type", call.param("type"));
            file.put("instruction", call.param("instruction"));
            file.put("tags", call.param("tags"));
            file.put("teacher_id", teacherId(call));
            file.put("publisher", call.account.getJSONObject("user_info").getString("name"));
            file.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            file.put("attachment_name", upload.name);
            file.put("attachment_url", upload.url);
            server.list("teach_files").add(file);
            return SchoolServer.ok();
        });
        server.register("/proposal/api_add.json", call -> {
            if (call.param("content") == null || call.param("content").trim().isEmpty()) {
                return SchoolServer.failed("请填写反馈内容");
            }
            server.list("proposals").add(new JSONObject().fluentPut("teacher_id", teacherId(call))
                    .fluentPut("title", call.param("title")).fluentPut("content", call.param("content"))
                    .fluentPut("image_url", call.files.isEmpty() ? "" : call.files.get(0).url));
            return SchoolServer.ok();
        });
        // the seeded files: a small file made from the entry's own text
        for (Object o : server.list("teach_files")) {
            JSONObject file = (JSONObject) o;
            byte[] bytes = (file.getString("title") + "\n" + file.getString("instruction")).getBytes(StandardCharsets.UTF_8);
            server.register(file.getString("attachment_url"), call -> new SchoolServer.Reply(200, "application/octet-stream", bytes));
        }
    }

    /**
     * The files the teacher may see (a private folder holds only the teacher's own), newest first, limited to the
     * folder given by dir_id and to titles, tags or file names holding the keywords when given.
     */
    private static JSONArray files(SchoolServer server, SchoolServer.Call call, String keywords) {
        JSONArray rows = new JSONArray();
        for (Object o : server.list("teach_files")) {
            JSONObject file = (JSONObject) o;
            boolean mine = !file.getString("file_type").equals("私有资源") || file.getString("teacher_id").equals(teacherId(call));
            boolean inFolder = call.param("dir_id") == null || file.getString("dir_id").equals(call.param("dir_id"));
            boolean matches = keywords == null || (file.getString("title") + file.getString("tags") + file.getString("attachment_name")).contains(keywords);
            if (mine && inFolder && matches) {
                JSONObject subject = server.find("subjects", "id", file.get("subject_id"));
                rows.add(0, new JSONObject().fluentPut("new_teach_file", new JSONObject().fluentPut("id", file.get("id"))
                        .fluentPut("publisher", file.get("publisher")).fluentPut("title", file.get("title"))
                        .fluentPut("type", file.get("type")).fluentPut("publish_time", file.get("publish_time"))
                        .fluentPut("subject_name", subject.get("name")).fluentPut("attachment_name", file.get("attachment_name"))
                        .fluentPut("attachment_url", file.get("attachment_url")).fluentPut("file_type", file.get("file_type"))));
            }
        }
        return rows;
    }

    private static String teacherId(SchoolServer.Call call) {
        return call.account.getJSONObject("user_info").getString("teacher_id");
    }
}
