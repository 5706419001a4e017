// Part of the stand-in school server: school notices (the teacher's notices, the admin's list, sending one to
// chosen teachers), their attachment files, and the message centre's reminds.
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
        server.register("/api_user/get_my_remind.json", call -> {
            // the reminds not handed to this teacher before; from now on they are handed
            JSONArray delivered = server.data.getJSONObject("reminds_delivered").getJSONArray(teacherId(call));
            if (delivered == null) {
                delivered = new JSONArray();
                server.data.getJSONObject("reminds_delivered").put(teacherId(call), delivered);
            }
            JSONArray fresh = new JSONArray();
            for (Object o : reminds(server, call, 0)) {
                String key = ((JSONObject) o).getString("module_type") + ":" + ((JSONObject) o).getString("id");
                if (!delivered.contains(key)) {
                    delivered.add(key);
                    fresh.add(o);
                }
            }
            return new JSONObject().fluentPut("data_list", fresh);
        });
        server.register("/api_user/get_remind_history.json", call ->
                new JSONObject().fluentPut("data_list", reminds(server, call, call.intParam("module_type", 0))));
        // the seeded notices' attachments: a small file made from the notice's own text
        for (Object o : server.list("notices")) {
            JSONObject notice = (JSONObject) o;
            if (!notice.getString("attachment_url").isEmpty()) {
                byte[] bytes = (notice.getString("title") + "\n" + notice.getString("intro")).getBytes(StandardCharsets.UTF_8);
                server.register(notice.getString("attachment_url"), call -> new SchoolServer.Reply(200, "application/octet-stream", bytes));
            }
        }
    }

    /**
     * The message centre's reminds for the session's teacher, of one module (0: all), made from the platform's
     * state: 1 the notices sent to them, 2 the tasks given to them, 3 their answered leaves (教师) and the leaves
     * waiting for their approval (管理员), 4 their repairs, 5 their lesson exchanges, 6 the substitutions they
     * give or take. Each names the item's id, the role whose detail endpoint shows it, a title and a text.
     */
    private static JSONArray reminds(SchoolServer server, SchoolServer.Call call, int module) {
        String me = teacherId(call);
        JSONArray reminds = new JSONArray();
        for (Object o : server.list("notices")) {
            JSONObject n = (JSONObject) o;
            if (Arrays.asList(n.getString("receiver_ids").split(",")).contains(me)) {
                remind(reminds, module, 1, n.get("id"), "教师", n.getString("title"), n.getString("intro").replaceAll("<[^>]*>", ""), n.getString("publish_time"));
            }
        }
        for (Object o : server.list("missions")) {
            JSONObject m = (JSONObject) o;
            if (Arrays.asList(m.getString("receivers").split(",")).contains(me)) {
                remind(reminds, module, 2, m.get("id"), "教师", m.getString("title"), m.getString("intro"), m.getString("publish_date"));
            }
        }
        for (Object o : server.list("leaves")) {
            JSONObject l = (JSONObject) o;
            if (l.getString("teacher_id").equals(me) && !l.getString("status").equals("未审核")) {
                remind(reminds, module, 3, l.get("id"), "教师", "请假" + l.getString("status"), l.getString("apply_reason"), l.getString("reply_time"));
            } else if (l.getString("status").equals("未审核") && inGroup(server, "mng_groups", l.getString("receiver_id"), me)) {
                remind(reminds, module, 3, l.get("id"), "管理员", l.getString("teacher_name") + "的请假申请", l.getString("apply_reason"), l.getString("apply_time"));
            }
        }
        for (Object o : server.list("repairs")) {
            JSONObject r = (JSONObject) o;
            if (r.getString("teacher_id").equals(me)) {
                remind(reminds, module, 4, r.get("id"), "教师", r.getString("title"), "报修" + r.getString("status"), r.getString("long_apply_time"));
            } else if (inGroup(server, "repair_groups", r.getString("receiver_id"), me)) {
                remind(reminds, module, 4, r.get("id"), "管理员", r.getString("title"), r.getString("teacher_name") + "的报修", r.getString("long_apply_time"));
            }
        }
        for (Object o : server.list("exchanges")) {
            JSONObject e = (JSONObject) o;
            if (e.getString("teacher_id").equals(me)) {
                remind(reminds, module, 5, e.get("id"), "教师", "调课申请", e.getString("reason"), e.getString("apply_time"));
            }
        }
        for (Object o : server.list("course_substitutes")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("from_teacher_id").equals(me) || c.getString("to_teacher_id").equals(me)) {
                remind(reminds, module, 6, c.get("id"), "教师", "代课申请", c.getString("apply_reason"), c.getString("apply_time"));
            }
        }
        // in the order they happened: the app takes a category's last stored remind for its newest
        reminds.sort((a, b) -> String.valueOf(((JSONObject) a).get("time")).compareTo(String.valueOf(((JSONObject) b).get("time"))));
        return reminds;
    }

    private static void remind(JSONArray reminds, int module, int type, Object id, String role, String title, String detail, String time) {
        if (module == 0 || module == type) {
            reminds.add(new JSONObject().fluentPut("id", id).fluentPut("module_type", type).fluentPut("role", role)
                    .fluentPut("title", title).fluentPut("detail", detail).fluentPut("description", title).fluentPut("time", time));
        }
    }

    /** Whether one of the groups named by their ids ("1,2") holds the teacher. */
    private static boolean inGroup(SchoolServer server, String groups, String ids, String teacherId) {
        for (String id : ids.split(",")) {
            JSONObject group = server.find(groups, "id", id.trim());
            if (group != null && Arrays.asList(group.getString("teacher_ids").split(",")).contains(teacherId)) {
                return true;
            }
        }
        return false;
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
