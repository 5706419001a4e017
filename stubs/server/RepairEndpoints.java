// Part of the stand-in school server: the repair endpoints (receiver groups, report, a teacher's repairs, the admin index, accept, complete).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class RepairEndpoints {

    static void register(SchoolServer server) {
        server.register("/api_user/add_repair.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray groups = new JSONArray();
                for (Object o : server.list("repair_groups")) {
                    JSONObject g = (JSONObject) o;
                    groups.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name"))
                            .fluentPut("teacher_names", g.get("teacher_names")));
                }
                return new JSONObject().fluentPut("teacher_phone", user(call).getString("phone")).fluentPut("mng_group_list", groups);
            }
            List<String> names = new ArrayList<>();
            for (String id : String.valueOf(call.param("receiver_id")).split(",")) {
                JSONObject group = server.find("repair_groups", "id", id.trim());
                if (group != null) {
                    names.add(group.getString("name"));
                }
            }
            if (names.isEmpty()) {
                return SchoolServer.failed("请选择受理对象");
            }
            if (call.param("title") == null || call.param("title").trim().isEmpty()) {
                return SchoolServer.failed("请填写报修内容");
            }
            JSONObject repair = new JSONObject();
            repair.put("id", server.nextId());
            repair.put("title", call.param("title"));
            repair.put("teacher_id", LeaveEndpoints.teacherId(call));
            repair.put("teacher_name", user(call).getString("name"));
            repair.put("teacher_phone", call.param("teacher_phone"));
            repair.put("long_apply_time", LeaveEndpoints.now());
            repair.put("receiver_id", call.param("receiver_id"));
            repair.put("receiver_name", String.join("，", names));
            repair.put("status", "未确认");
            repair.put("admin_remark", "");
            repair.put("teacher_remark", "");
            repair.put("file_url", call.files.isEmpty() ? "" : call.files.get(0).url);
            server.list("repairs").add(repair);
            return SchoolServer.ok();
        });
        server.register("/api_user/teacher_repair_index.json", call -> index(server, call, true));
        server.register("/api_user/admin_repair_index.json", call -> index(server, call, false));
        server.register("/api_user/admin_verify_repair.json", call -> {
            JSONObject repair = server.find("repairs", "id", call.param("repair_id"));
            if (repair == null || !canVerify(server, repair, LeaveEndpoints.teacherId(call))) {
                return SchoolServer.failed("无权受理该报修");
            }
            repair.put("status", "已确认");
            repair.put("admin_remark", call.param("admin_remark"));
            repair.put("receiver_name", user(call).getString("name"));
            return SchoolServer.ok();
        });
        server.register("/api_user/teacher_complete_repair.json", call -> {
            JSONObject repair = server.find("repairs", "id", call.param("repair_id"));
            if (repair == null || !repair.getString("teacher_id").equals(LeaveEndpoints.teacherId(call))
                    || !repair.getString("status").equals("已确认")) {
                return SchoolServer.failed("该报修不能完成");
            }
            repair.put("status", "已完成");
            repair.put("teacher_remark", call.param("teacher_remark"));
            return SchoolServer.ok();
        });
    }

    /** Repairs newest first, the viewer's own (teacher) or all (admin), with verify_abled; only the one asked for when ?id is given. */
    private static JSONObject index(SchoolServer server, SchoolServer.Call call, boolean mine) {
        String viewer = LeaveEndpoints.teacherId(call);
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("repairs")) {
            JSONObject repair = (JSONObject) o;
            if ((mine && !repair.getString("teacher_id").equals(viewer))
                    || (call.param("id") != null && !repair.getString("id").equals(call.param("id")))) {
                continue;
            }
            JSONObject row = new JSONObject(new HashMap<>(repair));
            row.put("verify_abled", canVerify(server, repair, viewer) ? "1" : "0");
            rows.add(row);
        }
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(rows, call)).fluentPut("data_list", LeaveEndpoints.page(rows, call));
    }

    /** A member of a receiver group may accept a repair that waits. */
    private static boolean canVerify(SchoolServer server, JSONObject repair, String teacherId) {
        if (!repair.getString("status").equals("未确认")) {
            return false;
        }
        for (String id : repair.getString("receiver_id").split(",")) {
            JSONObject group = server.find("repair_groups", "id", id.trim());
            if (group != null && Arrays.asList(group.getString("teacher_ids").split(",")).contains(teacherId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject user(SchoolServer.Call call) {
        return call.account.getJSONObject("user_info");
    }
}
