// Part of the stand-in school server: the leave endpoints (types and receivers, apply, edit, my leaves, admin index, approve).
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

class LeaveEndpoints {
    private static final String IMAGE_HOST = "http://campus-portal.example";

    static void register(SchoolServer server) {
        server.register("/api_user/apply_leave.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray groups = new JSONArray();
                for (Object o : server.list("mng_groups")) {
                    JSONObject g = (JSONObject) o;
                    groups.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name"))
                            .fluentPut("teacher_names", g.get("teacher_names")));
                }
                return new JSONObject().fluentPut("leave_type_list", server.list("leave_types")).fluentPut("mng_group_list", groups);
            }
            JSONObject leave = new JSONObject();
            leave.put("id", server.nextId());
            leave.put("teacher_id", call.account.getJSONObject("user_info").getString("teacher_id"));
            leave.put("teacher_name", call.account.getJSONObject("user_info").getString("name"));
            leave.put("apply_time", now());
            leave.put("status", "未审核");
            leave.put("replier_name", "");
            leave.put("reply_time", "");
            leave.put("reply_content", "");
            leave.put("image_list", new JSONArray());
            String error = fill(server, leave, call);
            if (error != null) {
                return SchoolServer.failed(error);
            }
            server.list("leaves").add(leave);
            return SchoolServer.ok().fluentPut("insert_id", leave.get("id"));
        });
        server.register("/api_user/edit_apply.json", call -> {
            JSONObject leave = server.find("leaves", "id", call.param("apply_id"));
            if (leave == null || !leave.getString("teacher_id").equals(teacherId(call))) {
                return SchoolServer.failed("申请不存在");
            }
            if (leave.getString("status").equals("通过")) {
                return SchoolServer.failed("申请已通过，不可修改");
            }
            JSONObject edited = new JSONObject(new HashMap<>(leave));
            String error = fill(server, edited, call);
            if (error != null) {
                return SchoolServer.failed(error);
            }
            leave.putAll(edited);
            leave.put("status", "未审核");
            leave.put("replier_name", "");
            leave.put("reply_time", "");
            leave.put("reply_content", "");
            return SchoolServer.ok().fluentPut("receiver_name", leave.get("receiver_name")).fluentPut("image_list", leave.get("image_list"));
        });
        server.register("/api_user/my_leave.json", call -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject leave : leaves(server, call)) {
                if (leave.getString("teacher_id").equals(teacherId(call))) {
                    mine.add(leave);
                }
            }
            List<JSONObject> page = page(mine, call);
            return new JSONObject().fluentPut("count", mine.size()).fluentPut("page_num", pages(mine, call)).fluentPut("rows", page);
        });
        server.register("/api_user/apply_index.json", call -> {
            List<JSONObject> all = leaves(server, call);
            return new JSONObject().fluentPut("page_num", pages(all, call)).fluentPut("data", page(all, call));
        });
        server.register("/api_user/verify_apply.json", call -> {
            JSONObject leave = server.find("leaves", "id", call.param("apply_id"));
            if (leave == null || !canVerify(server, leave, teacherId(call))) {
                return SchoolServer.failed("无权审核该申请");
            }
            leave.put("status", "2".equals(call.param("status")) ? "通过" : "不通过");
            leave.put("replier_name", call.account.getJSONObject("user_info").getString("name"));
            leave.put("reply_time", now());
            leave.put("reply_content", call.param("reply_content") == null ? "" : call.param("reply_content"));
            return SchoolServer.ok().fluentPut("reply_time", leave.get("reply_time"));
        });
    }

    /** Copies the form (type, days and parts, reason, receivers, new images) into the leave; returns the refusal, if any. */
    private static String fill(SchoolServer server, JSONObject leave, SchoolServer.Call call) {
        JSONObject type = server.find("leave_types", "key", call.param("exception"));
        if (type == null) {
            return "请假类型错误";
        }
        List<String> names = new ArrayList<>();
        for (String id : String.valueOf(call.param("receiver_id")).split(",")) {
            JSONObject group = server.find("mng_groups", "id", id.trim());
            if (group != null) {
                names.add(group.getString("name"));
            }
        }
        if (names.isEmpty()) {
            return "请选择审核人";
        }
        leave.put("exception", type.getString("key"));
        leave.put("start_date", call.param("start_date"));
        leave.put("end_date", call.param("end_date"));
        leave.put("start_day_part", "1".equals(call.param("start_day_part")) ? "下午" : "上午");
        leave.put("end_day_part", "1".equals(call.param("end_day_part")) ? "下午" : "上午");
        double days = Double.parseDouble(call.param("total_days"));
        leave.put("total_days", days == Math.rint(days) ? (Object) (long) days : days);
        leave.put("apply_reason", call.param("apply_reason"));
        leave.put("receiver_id", call.param("receiver_id"));
        leave.put("receiver_name", String.join("，", names));
        JSONArray images = new JSONArray(new ArrayList<>(leave.getJSONArray("image_list")));
        for (SchoolServer.Upload file : call.files) {
            images.add(new JSONObject().fluentPut("thumbnail_url", IMAGE_HOST + file.url));
        }
        leave.put("image_list", images);
        return null;
    }

    /** A receiver group member may verify a leave while it waits. */
    private static boolean canVerify(SchoolServer server, JSONObject leave, String teacherId) {
        if (!leave.getString("status").equals("未审核")) {
            return false;
        }
        for (String id : leave.getString("receiver_id").split(",")) {
            JSONObject group = server.find("mng_groups", "id", id.trim());
            if (group != null && Arrays.asList(group.getString("teacher_ids").split(",")).contains(teacherId)) {
                return true;
            }
        }
        return false;
    }

    /** Every leave, newest first, as the viewer sees it (with its type name and verify_abled); only the one asked for when ?id is given. */
    private static List<JSONObject> leaves(SchoolServer server, SchoolServer.Call call) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("leaves")) {
            JSONObject leave = (JSONObject) o;
            if (call.param("id") != null && !leave.getString("id").equals(call.param("id"))) {
                continue;
            }
            JSONObject row = new JSONObject(new HashMap<>(leave));
            row.put("exception_name", server.find("leave_types", "key", leave.get("exception")).get("name"));
            row.put("verify_abled", canVerify(server, leave, teacherId(call)) ? "1" : "0");
            rows.add(row);
        }
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return rows;
    }

    static List<JSONObject> page(List<JSONObject> rows, SchoolServer.Call call) {
        int size = call.intParam("page_size", rows.size());
        int from = (call.intParam("page_index", 1) - 1) * size;
        return rows.subList(Math.min(Math.max(from, 0), rows.size()), Math.min(Math.max(from, 0) + size, rows.size()));
    }

    static int pages(List<JSONObject> rows, SchoolServer.Call call) {
        int size = Math.max(call.intParam("page_size", rows.size()), 1);
        return (rows.size() + size - 1) / size;
    }

    private static String teacherId(SchoolServer.Call call) {
        return call.account.getJSONObject("user_info").getString("teacher_id");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
