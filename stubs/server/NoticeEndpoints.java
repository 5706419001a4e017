// Part of the stand-in school server: school notices (the teacher's notices, the admin's list, sending one to
// chosen teachers) and their attachment files.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NoticeEndpoints {
    static void register(SchoolServer server) {
        server.register("/api_user/teacher_notice_index.json", call -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject notice : notices(server, call.param("notice_id"))) {
                if (Arrays.asList(notice.getString("receiver_ids").split(",")).contains(teacherId(call))) {
                    mine.add(notice);
                }
            }
            return page(mine, call);
        });
        server.register("/api_user/notice_index.json", call -> page(notices(server, call.param("id")), call));
        server.register("/api_user/add_notice.json", call -> {
            if (!call.account.getJSONArray("permission").contains("通知公告")) {
                return SchoolServer.failed("无权发布通知");
            }
            if (call.method.equals("GET")) {
                JSONArray teachers = new JSONArray();
                for (Object o : server.list("teachers")) {
                    JSONObject t = (JSONObject) o;
                    teachers.add(new JSONObject().fluentPut("id", t.get("id")).fluentPut("name", t.get("name")));
                }
                return new JSONObject().fluentPut("notice_type_list", server.list("notice_types")).fluentPut("teacher_list", teachers);
            }
            List<String> receivers = new ArrayList<>();
            for (String id : String.valueOf(call.param("receiver_id")).split(",")) {
                if (server.find("teachers", "id", id.trim()) != null) {
                    receivers.add(id.trim());
                }
            }
            if (receivers.isEmpty()) {
                return SchoolServer.failed("请选择接收人");
            }
            JSONObject notice = new JSONObject();
            notice.put("id", server.nextId());
            notice.put("title", call.param("title"));
            notice.put("intro", call.param("intro"));
            notice.put("notice_type", call.param("notice_type"));
            notice.put("publisher", call.account.getJSONObject("user_info").getString("name"));
            notice.put("publish_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            notice.put("attachment_name", "");
            notice.put("attachment_url", "");
            notice.put("receiver_ids", String.join(",", receivers));
            server.list("notices").add(notice);
            return SchoolServer.ok().fluentPut("insert_id", notice.get("id"));
        });
        // the seeded notices' attachments: a small file made from the notice's own text
        for (Object o : server.list("notices")) {
            JSONObject notice = (JSONObject) o;
            if (!notice.getString("attachment_url").isEmpty()) {
                byte[] bytes = (notice.getString("title") + "\n" + notice.getString("intro")).getBytes(StandardCharsets.UTF_8);
                server.register(notice.getString("attachment_url"), call -> new SchoolServer.Reply(200, "application/octet-stream", bytes));
            }
        }
    }

    /** The notices, newest first; only the one asked for when an id is given. */
    private static List<JSONObject> notices(SchoolServer server, String id) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("notices")) {
            JSONObject notice = (JSONObject) o;
            if (id == null || notice.getString("id").equals(id)) {
                rows.add(notice);
            }
        }
        rows.sort((a, b) -> b.getString("publish_time").compareTo(a.getString("publish_time")));
        return rows;
    }

    private static JSONObject page(List<JSONObject> rows, SchoolServer.Call call) {
        int size = Math.max(call.intParam("page_size", rows.size()), 1);
        int from = Math.max(call.intParam("page_index", 1) - 1, 0) * size;
        return new JSONObject().fluentPut("page_num", (rows.size() + size - 1) / size)
                .fluentPut("rows", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private static String teacherId(SchoolServer.Call call) {
        return call.account.getJSONObject("user_info").getString("teacher_id");
    }
}
