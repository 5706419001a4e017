// Part of the stand-in school server: home-school messages (the teacher's to a class's parents, the admin's to
// grades and groups) with each receiver's SMS status, and the entry/exit card records by class.
// No SMS gateway can be had: a receiver's status is what the message holds for that student, else 暂未返回.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class HomeEndpoints {

    static void register(SchoolServer server) {
        server.register("/api_user/teacher_parent_msg_index.json", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject msg : newestFirst(server.list("parent_msgs"), "id")) {
                if (msg.getString("teacher_id").equals(teacherId(call))) {
                    rows.add(pick(msg, "id", "class_name", "title", "intro", "short_send_time", "long_send_time"));
                }
            }
            return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(rows, call)).fluentPut("rows", LeaveEndpoints.page(rows, call));
        });
        server.register("/api_user/teacher_add_parent_msg.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray classes = new JSONArray();
                for (JSONObject cls : teacherClasses(server, teacherId(call))) {
                    JSONArray students = new JSONArray();
                    for (JSONObject stu : students(server, "class_id", cls.getString("id"))) {
                        students.add(pick(stu, "id", "name"));
                    }
                    classes.add(new JSONObject().fluentPut("class_id", cls.get("id")).fluentPut("class_name", cls.get("name"))
                            .fluentPut("stu_list", students));
                }
                return new JSONObject().fluentPut("teacher_class_list", classes);
            }
            JSONObject cls = null;
            for (JSONObject c : teacherClasses(server, teacherId(call))) {
                cls = c.getString("id").equals(call.param("class_id")) ? c : cls;
            }
            if (cls == null) {
                return SchoolServer.failed("班级不存在");
            }
            List<String> receivers = new ArrayList<>();
            for (String id : call.param("receiver_list").split(",")) {
                JSONObject stu = server.find("students", "id", id.trim());
                if (stu != null && stu.getString("class_id").equals(cls.getString("id"))) {
                    receivers.add(id.trim());
                }
            }
            Date now = new Date();
            server.list("parent_msgs").add(new JSONObject().fluentPut("id", server.nextId()).fluentPut("teacher_id", teacherId(call))
                    .fluentPut("class_id", cls.get("id")).fluentPut("class_name", cls.get("name"))
                    .fluentPut("receiver_list", String.join(",", receivers)).fluentPut("title", call.param("title"))
                    .fluentPut("intro", call.param("content")).fluentPut("short_send_time", format("MM-dd HH:mm", now))
                    .fluentPut("long_send_time", format("yyyy-MM-dd HH:mm", now)));
            return SchoolServer.ok();
        });
        server.register("/api_user/check_teacher_parent_sms_status.json", call -> {
            JSONObject msg = server.find("parent_msgs", "id", call.param("notice_id"));
            if (msg == null || !msg.getString("teacher_id").equals(teacherId(call))) {
                return SchoolServer.failed("消息不存在");
            }
            Set<String> ids = new LinkedHashSet<>(Arrays.asList(msg.getString("receiver_list").split(",")));
            return smsStatus(server, msg, ids, call).fluentPut("status", "success");
        });

        server.register("/api_user/parent_msg_index.json", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject msg : newestFirst(server.list("admin_parent_msgs"), "id")) {
                rows.add(pick(msg, "id", "title", "intro", "publisher", "long_publish_time"));
            }
            return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(rows, call)).fluentPut("rows", LeaveEndpoints.page(rows, call));
        });
        server.register("/api_user/admin_add_parent_msg.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray groups = new JSONArray();
                for (Object o : server.list("notice_groups")) {
                    groups.add(pick((JSONObject) o, "id", "name"));
                }
                return new JSONObject().fluentPut("notice_group_list", groups).fluentPut("grade_list", server.list("grades"));
            }
            server.list("admin_parent_msgs").add(new JSONObject().fluentPut("id", server.nextId())
                    .fluentPut("publisher", call.account.getJSONObject("user_info").getString("name"))
                    .fluentPut("grade_id", call.param("grade_id")).fluentPut("group_id", call.param("group_id"))
                    .fluentPut("title", call.param("title")).fluentPut("intro", call.param("content"))
                    .fluentPut("long_publish_time", format("yyyy-MM-dd HH:mm", new Date())));
            return SchoolServer.ok();
        });
        server.register("/api_user/check_parent_notice_sms_status.json", call -> {
            JSONObject msg = server.find("admin_parent_msgs", "id", call.param("notice_id"));
            if (msg == null) {
                return SchoolServer.failed("消息不存在");
            }
            // The receivers are the students of the chosen grades' classes and of the chosen groups.
            Set<String> ids = new LinkedHashSet<>();
            for (String gradeId : msg.getString("grade_id").split(",")) {
                for (Object o : server.list("classes")) {
                    if (((JSONObject) o).getString("grade_id").equals(gradeId.trim())) {
                        for (JSONObject stu : students(server, "class_id", ((JSONObject) o).getString("id"))) {
                            ids.add(stu.getString("id"));
                        }
                    }
                }
            }
            for (String groupId : msg.getString("group_id").split(",")) {
                JSONObject group = server.find("notice_groups", "id", groupId.trim());
                if (group != null) {
                    ids.addAll(Arrays.asList(group.getString("stu_ids").split(",")));
                }
            }
            return smsStatus(server, msg, ids, call);
        });

        // Entry/exit records: a head teacher sees the classes they head, the admin every class.
        server.register("/card_attendance/get_head_teacher_stu_menu.json", call -> {
            JSONObject classes = new JSONObject(true);
            for (Object o : server.list("classes")) {
                if (((JSONObject) o).getString("head_teacher_id").equals(teacherId(call))) {
                    classes.put(((JSONObject) o).getString("id"), ((JSONObject) o).getString("name"));
                }
            }
            return new JSONObject().fluentPut("my_classes", classes);
        });
        server.register("/card_attendance/get_admin_stu_menu.json", call -> {
            JSONArray grades = new JSONArray();
            for (Object g : server.list("grades")) {
                String gradeName = ((JSONObject) g).getString("name");
                JSONArray classes = new JSONArray();
                for (Object o : server.list("classes")) {
                    JSONObject cls = (JSONObject) o;
                    if (cls.getString("grade_id").equals(((JSONObject) g).getString("id"))) {
                        // The app shows the grade's name before the class's, so the class goes without its grade.
                        String name = cls.getString("name");
                        classes.add(new JSONObject().fluentPut("id", cls.get("id"))
                                .fluentPut("name", name.startsWith(gradeName) ? name.substring(gradeName.length()) : name));
                    }
                }
                grades.add(pick((JSONObject) g, "id", "name").fluentPut("class_list", classes));
            }
            return new JSONObject().fluentPut("grade_class_for_select", grades);
        });
        server.register("/card_attendance/head_teacher_pass_list.json", call -> passList(server, call, false));
        server.register("/card_attendance/admin_pass_list.json", call -> passList(server, call, true));
    }

    /** The class's records (or a grade's), newest first, those of a student or receiver named like receiver_name when given. */
    private static JSONObject passList(SchoolServer server, SchoolServer.Call call, boolean admin) {
        String name = call.param("receiver_name");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject record : newestFirst(server.list("pass_records"), "attendance_time")) {
            JSONObject cls = server.find("classes", "id", record.get("class_id"));
            JSONObject stu = server.find("students", "id", record.get("stu_id"));
            boolean visible = admin || cls.getString("head_teacher_id").equals(teacherId(call));
            boolean inClass = call.intParam("class_id", -1) <= 0 || cls.getString("id").equals(call.param("class_id"));
            boolean inGrade = call.intParam("grade_id", -1) <= 0 || cls.getString("grade_id").equals(call.param("grade_id"));
            boolean named = name == null || record.getString("receiver_name").contains(name) || stu.getString("name").contains(name);
            if (visible && inClass && inGrade && named) {
                rows.add(record);
            }
        }
        return new JSONObject().fluentPut("count", rows.size()).fluentPut("page_num", LeaveEndpoints.pages(rows, call))
                .fluentPut("rows", LeaveEndpoints.page(rows, call));
    }

    /** One page of the receivers' parents with the SMS status the message holds for each. */
    private static JSONObject smsStatus(SchoolServer server, JSONObject msg, Set<String> studentIds, SchoolServer.Call call) {
        JSONObject statuses = msg.getJSONObject("sms_status");
        List<JSONObject> rows = new ArrayList<>();
        for (String id : studentIds) {
            JSONObject stu = server.find("students", "id", id.trim());
            if (stu != null) {
                String status = statuses == null ? null : statuses.getString(stu.getString("id"));
                rows.add(new JSONObject().fluentPut("name", stu.get("parent_name")).fluentPut("phone", stu.get("parent_phone"))
                        .fluentPut("status", status == null ? "暂未返回" : status));
            }
        }
        return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(rows, call))
                .fluentPut("sms_status_list", LeaveEndpoints.page(rows, call));
    }

    /** The classes a teacher heads or teaches, by id. */
    private static List<JSONObject> teacherClasses(SchoolServer server, String teacherId) {
        List<JSONObject> classes = new ArrayList<>();
        for (Object o : server.list("classes")) {
            JSONObject cls = (JSONObject) o;
            boolean teaches = cls.getString("head_teacher_id").equals(teacherId);
            for (Object s : server.list("course_schedules")) {
                teaches |= ((JSONObject) s).getString("teacher_id").equals(teacherId)
                        && ((JSONObject) s).getString("class_id").equals(cls.getString("id"));
            }
            if (teaches) {
                classes.add(cls);
            }
        }
        return classes;
    }

    private static List<JSONObject> students(SchoolServer server, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("students")) {
            if (((JSONObject) o).getString(field).equals(value)) {
                rows.add((JSONObject) o);
            }
        }
        return rows;
    }

    private static List<JSONObject> newestFirst(JSONArray array, String key) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : array) {
            rows.add((JSONObject) o);
        }
        rows.sort((a, b) -> key.equals("id") ? b.getIntValue(key) - a.getIntValue(key) : b.getString(key).compareTo(a.getString(key)));
        return rows;
    }

    private static JSONObject pick(JSONObject row, String... keys) {
        JSONObject picked = new JSONObject(true);
        for (String key : keys) {
            picked.put(key, row.get(key));
        }
        return picked;
    }

    private static String teacherId(SchoolServer.Call call) {
        return call.account.getJSONObject("user_info").getString("teacher_id");
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
