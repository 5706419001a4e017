// Part of the stand-in school server: timetables (a teacher's, a class's), lesson exchanges (apply, agree, approve,
// delete, the teacher's and the admin's lists) and substitutions (apply, arrange, agree, approve, revoke, lists, detail),
// with the teacher and approver-group pickers. "today" is the server's date (a "today" key in the data stands for it).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class ScheduleEndpoints {

    static void register(SchoolServer server) {
        server.register("/teacher_info/personal_course_schedule.json", call -> {
            String teacher = call.param("teacher_id") != null ? call.param("teacher_id") : teacherId(call);
            JSONObject answer = timetable(server, call);
            answer.put("class_dict", dict(server, "classes"));
            answer.put("subject_id_name_dict", dict(server, "subjects"));
            JSONArray courses = new JSONArray();
            for (JSONObject c : rows(server, "course_schedules")) {
                if (c.getString("teacher_id").equals(teacher)) {
                    courses.add(new JSONObject().fluentPut("weekday", c.get("weekday")).fluentPut("period", c.get("period_id"))
                            .fluentPut("single_double", c.get("single_double")).fluentPut("subject_id", c.get("subject_id"))
                            .fluentPut("class_id", c.get("class_id")).fluentPut("teacher.id", c.getIntValue("teacher_id"))
                            .fluentPut("class_name", name(server, "classes", c.get("class_id"))));
                }
            }
            JSONArray out = new JSONArray();
            JSONArray in = new JSONArray();
            for (JSONObject e : rows(server, "exchanges")) {
                if (e.get("approve_time") == null) {
                    continue;
                }
                JSONObject[] slots = slots(server, e);
                for (int i = 0; i < 2; i++) {
                    if (slots[i] != null && slots[i].getString("teacher_id").equals(teacher)) {
                        String[] other = i == 0 ? new String[]{"date_two", "period_two"} : new String[]{"date_one", "period_one"};
                        out.add(new JSONArray(Arrays.asList(e.get(i == 0 ? "date_one" : "date_two"), e.get(i == 0 ? "period_one" : "period_two"))));
                        in.add(new JSONObject().fluentPut("change_date", e.get(other[0])).fluentPut("period_id", e.get(other[1]))
                                .fluentPut("subject_id", slots[i].get("subject_id")).fluentPut("class_id", e.get("class_id")));
                    }
                }
            }
            return answer.fluentPut("course_info_list", courses).fluentPut("exchange_out_list", out).fluentPut("exchange_in_list", in);
        });
        server.register("/teacher_info/get_class_course_schedule.json", call -> {
            JSONObject answer = timetable(server, call).fluentPut("teacher_id", Integer.parseInt(teacherId(call)));
            JSONArray courses = new JSONArray();
            for (JSONObject c : rows(server, "course_schedules")) {
                if (c.getString("class_id").equals(call.param("class_id"))) {
                    courses.add(new JSONObject().fluentPut("course_schedule", new JSONObject().fluentPut("weekday", c.get("weekday"))
                            .fluentPut("period_id", c.get("period_id")).fluentPut("single_double", c.get("single_double")))
                            .fluentPut("subject", subject(server, c)).fluentPut("teacher", teacher(server, c)));
                }
            }
            JSONArray exchanges = new JSONArray();
            for (JSONObject e : rows(server, "exchanges")) {
                if (e.get("approve_time") != null && e.getString("class_id").equals(call.param("class_id"))) {
                    // each slot now holds the other slot's lesson
                    JSONObject[] slots = slots(server, e);
                    for (int i = 0; i < 2; i++) {
                        JSONObject moved = slots[1 - i];
                        String suffix = i == 0 ? "_one" : "_two";
                        exchanges.add(new JSONObject().fluentPut("exchange_result", new JSONObject()
                                .fluentPut("change_date", e.get("date" + suffix)).fluentPut("period_id", e.get("period" + suffix)))
                                .fluentPut("teacher", teacher(server, moved)).fluentPut("subject", subject(server, moved)));
                    }
                }
            }
            return answer.fluentPut("class_schedule_list", courses).fluentPut("exchange_list", exchanges);
        });

        server.register("/exchange/my.json", call -> {
            String me = teacherId(call);
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject e : exchanges(server, call)) {
                JSONObject two = slots(server, e)[1];
                if (e.getString("teacher_id").equals(me) || two != null && two.getString("teacher_id").equals(me)) {
                    mine.add(e);
                }
            }
            Map<Object, JSONObject> classes = new LinkedHashMap<>();
            for (JSONObject c : rows(server, "course_schedules")) {
                if (c.getString("teacher_id").equals(me)) {
                    classes.put(c.get("class_id"), new JSONObject().fluentPut("class_id", c.get("class_id"))
                            .fluentPut("class_name", name(server, "classes", c.get("class_id"))));
                }
            }
            return json(exchangePage(server, mine, call).fluentPut("teach_class", classes.values()));
        });
        server.register("/exchange/index.json", call -> json(exchangePage(server, exchanges(server, call), call)));
        server.register("/exchange/apply.json", call -> {
            JSONObject e = new JSONObject();
            for (String key : new String[]{"class_id", "date_one", "period_one", "date_two", "period_two", "reason"}) {
                e.put(key, call.param(key));
            }
            JSONObject[] slots = slots(server, e);
            if (slots[0] == null || !slots[0].getString("teacher_id").equals(teacherId(call))) {
                return new JSONObject().fluentPut("status", 0).fluentPut("error", "只能调出自己的课");
            }
            if (slots[1] == null || slots[1].getString("teacher_id").equals(teacherId(call))) {
                return new JSONObject().fluentPut("status", 0).fluentPut("error", "请选择其他老师的课");
            }
            e.put("id", server.nextId());
            e.put("teacher_id", teacherId(call));
            e.put("apply_time", now());
            server.list("exchanges").add(e);
            return new JSONObject().fluentPut("status", 1);
        });
        server.register("/exchange/agree.json", call -> {
            JSONObject e = server.find("exchanges", "id", call.param("exchange_id"));
            JSONObject two = e == null ? null : slots(server, e)[1];
            if (two == null || !two.getString("teacher_id").equals(teacherId(call)) || e.get("agree_time") != null) {
                return SchoolServer.failed("无权处理该申请");
            }
            return decide(server, e, "agree_time", call.param("agree"));
        });
        server.register("/exchange/approve.json", call -> {
            JSONObject e = server.find("exchanges", "id", call.param("exchange_id"));
            if (e == null || !may(call, "调课") || e.get("agree_time") == null || e.get("approve_time") != null) {
                return SchoolServer.failed("无权审批该申请");
            }
            return decide(server, e, "approve_time", call.param("approve"));
        });
        server.register("/exchange/delete.json", call -> {
            JSONObject e = server.find("exchanges", "id", call.param("id"));
            if (e == null || !e.getString("teacher_id").equals(teacherId(call)) || e.get("approve_time") != null) {
                return SchoolServer.failed("该申请不能删除");
            }
            server.list("exchanges").remove(e);
            return SchoolServer.ok();
        });

        server.register("/api_user/teacher_contact.json", call -> {
            List<JSONObject> teachers = rows(server, "teachers");
            teachers.sort((a, b) -> a.getString("pinyin_of_name").compareTo(b.getString("pinyin_of_name")));
            return new JSONObject().fluentPut("teacher_list", teachers);
        });
        server.register("/course_substitute/get_deal_role_list.json", call -> {
            JSONArray groups = new JSONArray();
            for (JSONObject g : rows(server, "mng_groups")) {
                groups.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("teacher_names", g.get("teacher_names")));
            }
            return new JSONObject().fluentPut("mng_group_list", groups);
        });
        server.register("/course_substitute/my.json", call -> substitutes(server, call, false));
        server.register("/course_substitute/get_list.json", call -> substitutes(server, call, true));
        server.register("/course_substitute/detail.json", call -> {
            JSONObject s = server.find("course_substitutes", "id", call.param("substitution_id"));
            return s == null ? SchoolServer.Reply.status(404)
                    : new JSONObject().fluentPut("data", new JSONObject().fluentPut("data", bean(server, s, call)));
        });
        server.register("/course_substitute/add.json", call -> {
            JSONObject s = substitute(server, call, teacherId(call), call.param("to_teacher_id"));
            if (s == null || server.find("mng_groups", "id", call.param("role_ids")) == null) {
                return SchoolServer.Reply.status(400);
            }
            s.put("apply_reason", call.param("apply_reason"));
            s.put("role_ids", call.param("role_ids"));
            s.put("status", "True".equals(call.param("agreed")) ? 2 : 0);
            server.list("course_substitutes").add(s);
            return SchoolServer.ok();
        });
        server.register("/course_substitute/admin_add.json", call -> {
            JSONObject s = substitute(server, call, call.param("from_teacher_id"), call.param("to_teacher_id"));
            if (s == null || !may(call, "代课管理")) {
                return SchoolServer.Reply.status(400);
            }
            s.put("apply_reason", "");
            s.put("role_ids", "");
            s.put("status", 3);
            server.list("course_substitutes").add(s);
            return SchoolServer.ok();
        });
        server.register("/course_substitute/agree.json", call -> {
            JSONObject s = server.find("course_substitutes", "id", call.param("substitution_id"));
            int status = call.intParam("status", -1);
            if (s == null || s.getIntValue("status") != 0 || !s.getString("to_teacher_id").equals(teacherId(call))
                    || status != 1 && status != 2) {
                return SchoolServer.Reply.status(400);
            }
            s.put("status", status);
            s.put("agree_content", call.param("agree_content"));
            return SchoolServer.ok();
        });
        server.register("/course_substitute/approve.json", call -> {
            JSONObject s = server.find("course_substitutes", "id", call.param("substitution_id"));
            int status = call.intParam("status", -1);
            if (s == null || !canVerify(server, s, teacherId(call)) || status != 3 && status != 4) {
                return SchoolServer.Reply.status(400);
            }
            s.put("status", status);
            s.put("reply_content", call.param("reply_content"));
            return SchoolServer.ok();
        });
        server.register("/course_substitute/delete.json", call -> {
            JSONObject s = server.find("course_substitutes", "id", call.param("substitution_id"));
            boolean pending = s != null && (s.getIntValue("status") == 0 || s.getIntValue("status") == 2);
            if (s == null || !may(call, "代课管理") && !(pending && s.getString("from_teacher_id").equals(teacherId(call)))) {
                return SchoolServer.Reply.status(400);
            }
            server.list("course_substitutes").remove(s);
            return SchoolServer.ok();
        });
    }

    /** The parts of both timetables: today, the term's start, the periods and their times. */
    private static JSONObject timetable(SchoolServer server, SchoolServer.Call call) {
        JSONArray names = new JSONArray();
        JSONObject times = new JSONObject();
        for (JSONObject p : rows(server, "periods")) {
            names.add(new JSONArray(Arrays.asList(p.get("id"), p.get("name"))));
            times.put(p.getString("id"), new JSONArray(Arrays.asList(p.get("start_time"), p.get("end_time"))));
        }
        return new JSONObject().fluentPut("today", today(server).toString()).fluentPut("term_start", server.data.getString("term_start"))
                .fluentPut("period_id_name_list", names).fluentPut("period_id_time_dict", times);
    }

    private static LocalDate today(SchoolServer server) {
        String today = server.data.getString("today");
        return today == null ? LocalDate.now() : LocalDate.parse(today);
    }

    /** The regular lesson of a class on a date and period (the course of that weekday and week parity), or null. */
    static JSONObject course(SchoolServer server, Object classId, Object date, Object period) {
        LocalDate day = LocalDate.parse(String.valueOf(date));
        LocalDate start = LocalDate.parse(server.data.getString("term_start"));
        long week = Math.floorDiv(ChronoUnit.DAYS.between(start.minusDays(start.getDayOfWeek().getValue() - 1), day), 7);
        int parity = week % 2 == 0 ? 1 : 2;
        for (JSONObject c : rows(server, "course_schedules")) {
            if (c.getString("class_id").equals(String.valueOf(classId)) && c.getIntValue("weekday") == day.getDayOfWeek().getValue()
                    && c.getString("period_id").equals(String.valueOf(period))
                    && (c.getIntValue("single_double") == 0 || c.getIntValue("single_double") == parity)) {
                return c;
            }
        }
        return null;
    }

    /** The lessons of an exchange's two slots (the applicant's, the other teacher's). */
    private static JSONObject[] slots(SchoolServer server, JSONObject e) {
        return new JSONObject[]{course(server, e.get("class_id"), e.get("date_one"), e.get("period_one")),
                course(server, e.get("class_id"), e.get("date_two"), e.get("period_two"))};
    }

    /** Exchanges newest first, or only the one asked for by ?id. */
    private static List<JSONObject> exchanges(SchoolServer server, SchoolServer.Call call) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject e : rows(server, "exchanges")) {
            if (call.param("id") == null || e.getString("id").equals(call.param("id"))) {
                all.add(0, e);
            }
        }
        return all;
    }

    private static JSONObject exchangePage(SchoolServer server, List<JSONObject> exchanges, SchoolServer.Call call) {
        JSONArray rows = new JSONArray();
        for (JSONObject e : page(exchanges, call)) {
            JSONObject row = new JSONObject().fluentPut("id", e.get("id")).fluentPut("teacher_id", e.get("teacher_id"))
                    .fluentPut("class_name", name(server, "classes", e.get("class_id"))).fluentPut("reason", e.get("reason"))
                    .fluentPut("agree_time", e.get("agree_time")).fluentPut("approve_time", e.get("approve_time"));
            JSONObject[] slots = slots(server, e);
            for (int i = 0; i < 2; i++) {
                String suffix = i == 0 ? "_one" : "_two";
                row.put("date" + suffix, e.get("date" + suffix));
                row.put("period" + suffix + "_name", name(server, "periods", e.get("period" + suffix)));
                row.put("subject" + suffix + "_name", subject(server, slots[i]).get("name"));
                row.put("teacher" + suffix + "_name", teacher(server, slots[i]).get("name"));
            }
            rows.add(row);
        }
        return new JSONObject().fluentPut("count", exchanges.size()).fluentPut("rows", rows);
    }

    /** Agree or approve ("True") sets the time; a refusal withdraws the request. */
    private static JSONObject decide(SchoolServer server, JSONObject e, String key, String yes) {
        if (!"True".equals(yes)) {
            server.list("exchanges").remove(e);
            return SchoolServer.ok();
        }
        e.put(key, now());
        return SchoolServer.ok().fluentPut(key, e.get(key));
    }

    /** A new substitution of from's lesson (class, date, period) by to; null when the lesson is not from's or to is no other teacher. */
    private static JSONObject substitute(SchoolServer server, SchoolServer.Call call, String from, String to) {
        JSONObject lesson = course(server, call.param("class_id"), call.param("course_date"), call.param("period_id"));
        if (lesson == null || !lesson.getString("teacher_id").equals(from) || server.find("teachers", "id", to) == null
                || String.valueOf(to).equals(from)) {
            return null;
        }
        return new JSONObject().fluentPut("id", server.nextId()).fluentPut("class_id", lesson.get("class_id"))
                .fluentPut("course_date", call.param("course_date")).fluentPut("period_id", lesson.get("period_id"))
                .fluentPut("subject_id", lesson.get("subject_id")).fluentPut("from_teacher_id", from).fluentPut("to_teacher_id", to)
                .fluentPut("apply_time", now()).fluentPut("agree_content", "").fluentPut("reply_content", "");
    }

    /** The teacher's substitutions (theirs or taken over), or all for the admin, newest first, a page of them. */
    private static JSONObject substitutes(SchoolServer server, SchoolServer.Call call, boolean all) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : rows(server, "course_substitutes")) {
            if (all || s.getString("from_teacher_id").equals(teacherId(call)) || s.getString("to_teacher_id").equals(teacherId(call))) {
                list.add(0, s);
            }
        }
        JSONArray beans = new JSONArray();
        for (JSONObject s : page(list, call)) {
            beans.add(bean(server, s, call));
        }
        return new JSONObject().fluentPut("data", new JSONObject().fluentPut("data_list", beans));
    }

    private static JSONObject bean(SchoolServer server, JSONObject s, SchoolServer.Call call) {
        List<String> roles = new ArrayList<>();
        for (String id : s.getString("role_ids").split(",")) {
            JSONObject group = server.find("mng_groups", "id", id.trim());
            if (group != null) {
                roles.add(group.getString("name"));
            }
        }
        return new JSONObject().fluentPut("id", s.get("id")).fluentPut("status", s.get("status"))
                .fluentPut("from_teacher_id", s.getIntValue("from_teacher_id")).fluentPut("to_teacher_id", s.getIntValue("to_teacher_id"))
                .fluentPut("verify_abled", canVerify(server, s, teacherId(call)))
                .fluentPut("class_name", name(server, "classes", s.get("class_id"))).fluentPut("period_name", name(server, "periods", s.get("period_id")))
                .fluentPut("course_date", s.get("course_date")).fluentPut("subject_name", name(server, "subjects", s.get("subject_id")))
                .fluentPut("from_teacher_name", name(server, "teachers", s.get("from_teacher_id")))
                .fluentPut("to_teacher_name", name(server, "teachers", s.get("to_teacher_id")))
                .fluentPut("apply_reason", s.get("apply_reason")).fluentPut("apply_time", s.get("apply_time"))
                .fluentPut("agree_content", s.get("agree_content")).fluentPut("reply_content", s.get("reply_content"))
                .fluentPut("role_names", String.join("，", roles));
    }

    /** A member of one of the approver groups may verify a substitution that the substitute has agreed to. */
    private static boolean canVerify(SchoolServer server, JSONObject s, String teacherId) {
        if (s.getIntValue("status") != 2) {
            return false;
        }
        for (String id : s.getString("role_ids").split(",")) {
            JSONObject group = server.find("mng_groups", "id", id.trim());
            if (group != null && Arrays.asList(group.getString("teacher_ids").split(",")).contains(teacherId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean may(SchoolServer.Call call, String permission) {
        return call.account.getJSONArray("permission").contains(permission);
    }

    private static List<JSONObject> rows(SchoolServer server, String key) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list(key)) {
            rows.add((JSONObject) o);
        }
        return rows;
    }

    private static JSONObject dict(SchoolServer server, String key) {
        JSONObject dict = new JSONObject();
        for (JSONObject row : rows(server, key)) {
            dict.put(row.getString("id"), row.get("name"));
        }
        return dict;
    }

    private static String name(SchoolServer server, String key, Object id) {
        JSONObject row = server.find(key, "id", id);
        return row == null ? "" : row.getString("name");
    }

    private static JSONObject subject(SchoolServer server, JSONObject course) {
        return new JSONObject().fluentPut("name", course == null ? "" : name(server, "subjects", course.get("subject_id")));
    }

    private static JSONObject teacher(SchoolServer server, JSONObject course) {
        return new JSONObject().fluentPut("id", course == null ? 0 : course.getIntValue("teacher_id"))
                .fluentPut("name", course == null ? "" : name(server, "teachers", course.get("teacher_id")));
    }

    private static List<JSONObject> page(List<JSONObject> rows, SchoolServer.Call call) {
        int size = call.intParam("page_size", rows.size());
        int from = Math.max((call.intParam("page_index", 1) - 1) * size, 0);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    /** JSON with its nulls kept: the lists read a JSON null time as "not yet". */
    private static SchoolServer.Reply json(JSONObject answer) {
        return new SchoolServer.Reply(200, "application/json;charset=utf-8",
                JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
    }

    private static String teacherId(SchoolServer.Call call) {
        return call.account.getJSONObject("user_info").getString("teacher_id");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }
}
