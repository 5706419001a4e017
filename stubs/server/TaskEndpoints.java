// Part of the stand-in school server: the task endpoints (a teacher's tasks and replies, the admin's tasks, new tasks,
// the receivers' replies, the check of a reply).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

class TaskEndpoints {
    private static final String[] FLAGS = {"is_forwardable", "have_attachment", "perform_assess", "sms_notice"};

    static void register(SchoolServer server) {
        server.register("/api_user/teacher_mission_index.json", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject mission : missions(server, call)) {
                if (receivers(mission).contains(teacherId(call))) {
                    JSONObject row = mission(server, mission);
                    JSONObject reply = reply(server, mission, teacherId(call));
                    row.put("reply_status", reply == null ? "未回复" : reply.getString("status"));
                    rows.add(row);
                }
            }
            return page(rows, call);
        });
        server.register("/api_user/admin_mission_index.json", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject mission : missions(server, call)) {
                JSONObject row = mission(server, mission);
                int complete = 0;
                for (JSONObject reply : replies(server, mission)) {
                    complete += reply.getString("status").equals("未回复") ? 0 : 1;
                }
                row.put("complete_nums", complete);
                row.put("tolal_nums", receivers(mission).size());
                rows.add(row);
            }
            return page(rows, call);
        });
        server.register("/api_user/mission_reply_list.json", call -> {
            JSONObject mission = server.find("missions", "id", call.param("mission_id"));
            if (mission == null) {
                return SchoolServer.failed("任务不存在");
            }
            List<JSONObject> replies = replies(server, mission);
            if ("teacher".equals(call.param("role"))) {
                replies.removeIf(reply -> !reply.getString("teacher_id").equals(teacherId(call)));
            }
            boolean expired = mission.getString("deadline").compareTo(today()) < 0;
            return SchoolServer.ok().fluentPut("is_expired", expired ? 1 : 0).fluentPut("reply_list", replies);
        });
        server.register("/api_user/add_edit_mission.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray teachers = new JSONArray();
                for (Object o : server.list("teachers")) {
                    JSONObject t = (JSONObject) o;
                    teachers.add(new JSONObject().fluentPut("id", t.get("id")).fluentPut("name", t.get("name")));
                }
                return new JSONObject().fluentPut("teacher_list", teachers);
            }
            if (call.param("title") == null || call.param("title").trim().isEmpty() || call.param("receivers") == null
                    || receivers(new JSONObject().fluentPut("receivers", call.param("receivers"))).isEmpty()) {
                return SchoolServer.failed("请填写标题并选择接收人");
            }
            JSONObject mission = new JSONObject();
            mission.put("id", server.nextId());
            mission.put("title", call.param("title"));
            mission.put("intro", call.param("intro") == null ? "" : call.param("intro"));
            mission.put("deadline", call.param("deadline") == null ? "" : call.param("deadline"));
            mission.put("publisher", call.account.getJSONObject("user_info").getString("name"));
            mission.put("publisher_id", teacherId(call));
            mission.put("publish_date", today());
            mission.put("receivers", call.param("receivers"));
            SchoolServer.Upload first = call.files.isEmpty() ? null : call.files.get(0);
            mission.put("have_attachment", first == null ? 0 : 1);
            mission.put("attachment_name", first == null ? "" : first.name);
            mission.put("attachment_url", first == null ? "" : first.url);
            server.list("missions").add(mission);
            return SchoolServer.ok().fluentPut("insert_id", mission.get("id"));
        });
        server.register("/api_user/add_edit_mission_reply.json", call -> {
            JSONObject mission = server.find("missions", "id", call.param("mission_id"));
            if (mission == null || !receivers(mission).contains(teacherId(call))) {
                return SchoolServer.failed("任务不存在");
            }
            JSONObject reply = reply(server, mission, teacherId(call));
            if (reply != null && reply.getString("status").equals("通过")) {
                return SchoolServer.failed("回复已审核通过，不可修改");
            }
            if (reply == null) {
                reply = new JSONObject().fluentPut("id", server.nextId()).fluentPut("mission_id", mission.get("id"))
                        .fluentPut("teacher_id", teacherId(call)).fluentPut("attachment_list", new JSONArray())
                        .fluentPut("replier_name", call.account.getJSONObject("user_info").getString("name"));
                server.list("mission_replies").add(reply);
            }
            reply.put("status", "待审核");
            reply.put("invalid_reason", "");
            reply.put("complete_date", today());
            reply.put("reply_content", call.param("reply_content") == null ? "" : call.param("reply_content"));
            for (SchoolServer.Upload file : call.files) {
                reply.getJSONArray("attachment_list").add(new JSONObject().fluentPut("id", server.nextId())
                        .fluentPut("url", file.url).fluentPut("name", file.name));
            }
            return SchoolServer.ok();
        });
        server.register("/api_user/verify_mission_reply.json", call -> {
            JSONObject reply = server.find("mission_replies", "id", call.param("reply_id"));
            if (!call.account.getJSONArray("permission").contains("任务管理")) {
                return SchoolServer.failed("无权审核");
            }
            if (reply == null || reply.getString("status").equals("未回复")) {
                return SchoolServer.failed("该教师尚未回复");
            }
            boolean pass = "通过".equals(call.param("status"));
            reply.put("status", pass ? "通过" : "不通过");
            reply.put("invalid_reason", pass || call.param("invalid_reason") == null ? "" : call.param("invalid_reason"));
            return SchoolServer.ok();
        });
    }

    /** The missions, newest first; only the one asked for when ?mission_id is given. */
    private static List<JSONObject> missions(SchoolServer server, SchoolServer.Call call) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("missions")) {
            JSONObject mission = (JSONObject) o;
            if (call.param("mission_id") == null || mission.getString("id").equals(call.param("mission_id"))) {
                rows.add(mission);
            }
        }
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return rows;
    }

    /** A mission as the lists send it: its flags as ints, its receivers' names and its publisher's groups. */
    private static JSONObject mission(SchoolServer server, JSONObject mission) {
        JSONObject row = new JSONObject(new HashMap<>(mission));
        for (String flag : FLAGS) {
            row.put(flag, mission.getIntValue(flag));
        }
        List<String> names = new ArrayList<>();
        for (String id : receivers(mission)) {
            JSONObject teacher = server.find("teachers", "id", id);
            names.add(teacher == null ? id : teacher.getString("name"));
        }
        row.put("receivers_name", String.join(",", names));
        if (!row.containsKey("groups_name")) {
            List<String> groups = new ArrayList<>();
            List<String> ids = new ArrayList<>();
            for (Object o : server.list("mng_groups")) {
                JSONObject group = (JSONObject) o;
                if (Arrays.asList(group.getString("teacher_ids").split(",")).contains(mission.getString("publisher_id"))) {
                    groups.add(group.getString("name"));
                    ids.add(group.getString("id"));
                }
            }
            row.put("groups_name", String.join(",", groups));
            row.put("mission_group_id", String.join(",", ids));
        }
        return row;
    }

    /** One reply per receiver: the stored one, or "未回复". */
    private static List<JSONObject> replies(SchoolServer server, JSONObject mission) {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : receivers(mission)) {
            JSONObject reply = reply(server, mission, id);
            if (reply == null) {
                JSONObject teacher = server.find("teachers", "id", id);
                reply = new JSONObject().fluentPut("id", 0).fluentPut("teacher_id", id).fluentPut("status", "未回复")
                        .fluentPut("replier_name", teacher == null ? id : teacher.getString("name"))
                        .fluentPut("complete_date", "").fluentPut("reply_content", "").fluentPut("invalid_reason", "")
                        .fluentPut("attachment_list", new JSONArray());
            }
            rows.add(reply);
        }
        return rows;
    }

    private static JSONObject reply(SchoolServer server, JSONObject mission, String teacherId) {
        for (Object o : server.list("mission_replies")) {
            JSONObject reply = (JSONObject) o;
            if (reply.getString("mission_id").equals(mission.getString("id")) && reply.getString("teacher_id").equals(teacherId)) {
                return reply;
            }
        }
        return null;
    }

    private static List<String> receivers(JSONObject mission) {
        List<String> ids = new ArrayList<>();
        for (String id : String.valueOf(mission.get("receivers")).split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("null")) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JSONObject page(List<JSONObject> rows, SchoolServer.Call call) {
        int size = Math.max(call.intParam("page_size", rows.size()), 1);
        int from = Math.max((call.intParam("page_index", 1) - 1) * size, 0);
        return new JSONObject().fluentPut("page_num", (rows.size() + size - 1) / size)
                .fluentPut("data_list", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
    }

    private static String teacherId(SchoolServer.Call call) {
        return call.account.getJSONObject("user_info").getString("teacher_id");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
