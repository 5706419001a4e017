// Part of the stand-in school server: meeting attendance (meetings, their QR codes, sign-in, status, retroactive
// applications) and overtime (apply, my list, delete, the admin's index, verify, statistics).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

class AttendanceEndpoints {
    /** What a meeting's QR code holds: the address the app opens to sign in. */
    private static final String SIGN_IN_URL = "http://campus-portal.example/attendence_check/sign_in.json";

    static void register(SchoolServer server) {
        server.register("/api_user/add_conference.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray teachers = new JSONArray();
                for (Object o : server.list("teachers")) {
                    JSONObject t = (JSONObject) o;
                    teachers.add(new JSONObject().fluentPut("id", t.get("id")).fluentPut("name", t.get("name")));
                }
                return new JSONObject().fluentPut("teacher_list", teachers);
            }
            String title = call.param("title");
            List<String> ids = new ArrayList<>();
            for (String id : String.valueOf(call.param("teacher_ids")).split(",")) {
                if (server.find("teachers", "id", id.trim()) != null) {
                    ids.add(id.trim());
                }
            }
            if (title == null || title.trim().isEmpty()) {
                return SchoolServer.failed("请填写会议名称");
            }
            if (ids.isEmpty()) {
                return SchoolServer.failed("请选择参会人员");
            }
            JSONObject conference = new JSONObject();
            conference.put("id", server.nextId());
            conference.put("publisher", call.account.getJSONObject("user_info").getString("name"));
            conference.put("title", title);
            conference.put("start_time", LeaveEndpoints.now());
            conference.put("teacher_ids", String.join(",", ids));
            conference.put("code", UUID.randomUUID().toString().substring(0, 8));
            server.list("conferences").add(conference);
            return SchoolServer.ok().fluentPut("insert_id", conference.get("id"));
        });
        server.register("/attendence_check/index.json", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : conferences(server)) {
                int pending = 0;
                for (Object o : server.list("conference_applies")) {
                    JSONObject apply = (JSONObject) o;
                    if (apply.getIntValue("conference_id") == c.getIntValue("id") && apply.getString("status").equals("未审核")) {
                        pending++;
                    }
                }
                int signed = 0;
                for (String t : attendees(c)) {
                    signed += sign(server, c, t) == null ? 0 : 1;
                }
                rows.add(new JSONObject().fluentPut("id", c.get("id")).fluentPut("publisher", c.get("publisher"))
                        .fluentPut("title", c.get("title")).fluentPut("start_time", c.get("start_time"))
                        .fluentPut("apply_number", pending).fluentPut("sign_in_number", signed)
                        .fluentPut("teacher_number", attendees(c).size()));
            }
            return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(rows, call)).fluentPut("rows", LeaveEndpoints.page(rows, call));
        });
        server.registerOpen("/attendence_check/display_qrcode", call -> {
            JSONObject c = server.find("conferences", "id", call.param("conference_id"));
            if (c == null) {
                return SchoolServer.Reply.status(404);
            }
            BitMatrix matrix = new QRCodeWriter().encode(SIGN_IN_URL + "?conference_id=" + c.get("id") + "&code=" + c.get("code"),
                    BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new SchoolServer.Reply(200, "image/png", png.toByteArray());
        });
        server.register("/attendence_check/sign_in.json", call -> {
            JSONObject c = server.find("conferences", "id", call.param("conference_id"));
            String me = LeaveEndpoints.teacherId(call);
            if (c == null || !c.getString("code").equals(call.param("code"))) {
                return SchoolServer.failed("无效的签到二维码");
            }
            if (!attendees(c).contains(me)) {
                return SchoolServer.failed("您不在本次会议的参会名单中");
            }
            if (sign(server, c, me) != null) {
                return SchoolServer.failed("您已签到，无需重复签到");
            }
            if (!c.getString("start_time").startsWith(LeaveEndpoints.now().substring(0, 10))) {
                return SchoolServer.failed("签到已结束，请申请补签");
            }
            for (Object o : server.list("conference_signs")) {
                JSONObject s = (JSONObject) o;
                if (s.getIntValue("conference_id") == c.getIntValue("id") && String.valueOf(call.param("imei")).equals(s.getString("imei"))) {
                    return SchoolServer.failed("该设备已为其他教师签到");
                }
            }
            JSONObject s = new JSONObject().fluentPut("conference_id", c.get("id")).fluentPut("teacher_id", me)
                    .fluentPut("sign_in_time", LeaveEndpoints.now()).fluentPut("imei", call.param("imei"));
            server.list("conference_signs").add(s);
            return SchoolServer.ok().fluentPut("title", c.get("title")).fluentPut("sign_in_time", s.get("sign_in_time"));
        });
        server.register("/attendence_check/teacher_list.json", call -> {
            String me = LeaveEndpoints.teacherId(call);
            String today = LeaveEndpoints.now().substring(0, 10);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : conferences(server)) {
                if (!attendees(c).contains(me)) {
                    continue;
                }
                JSONObject apply = apply(server, c, me);
                String status = apply == null ? "" : apply.getString("status");
                boolean signed = sign(server, c, me) != null || status.equals("审核通过");
                rows.add(new JSONObject().fluentPut("conference_id", c.get("id")).fluentPut("publisher", c.get("publisher"))
                        .fluentPut("title", c.get("title")).fluentPut("start_time", c.get("start_time"))
                        .fluentPut("apply_status", status).fluentPut("is_signed", signed)
                        .fluentPut("sign_in_enabled", !signed && c.getString("start_time").startsWith(today))
                        .fluentPut("apply_enabled", !signed));
            }
            return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(rows, call))
                    .fluentPut("conference_list", LeaveEndpoints.page(rows, call));
        });
        server.register("/attendence_check/status.json", call -> {
            JSONObject c = server.find("conferences", "id", call.param("conference_id"));
            JSONArray list = new JSONArray();
            for (String t : c == null ? new ArrayList<String>() : attendees(c)) {
                JSONObject sign = sign(server, c, t);
                JSONObject apply = apply(server, c, t);
                String filter = call.param("sign_in") == null ? "" : call.param("sign_in");
                if (filter.isEmpty() || filter.equals(sign == null ? "0" : "1")) {
                    list.add(new JSONObject().fluentPut("name", server.find("teachers", "id", t).get("name"))
                            .fluentPut("is_sign_in", sign != null).fluentPut("sign_in_time", sign == null ? "" : sign.get("sign_in_time"))
                            .fluentPut("apply_status", apply == null ? "" : apply.get("status"))
                            .fluentPut("apply_time", apply == null ? "" : apply.get("apply_time")));
                }
            }
            JSONArray menu = new JSONArray();
            menu.add(new JSONObject().fluentPut("name", "全部").fluentPut("value", ""));
            menu.add(new JSONObject().fluentPut("name", "已签到").fluentPut("value", "1"));
            menu.add(new JSONObject().fluentPut("name", "未签到").fluentPut("value", "0"));
            return new JSONObject().fluentPut("attendence_list", list).fluentPut("select_menu", menu);
        });
        server.register("/attendence_check/apply.json", call -> {
            JSONObject c = server.find("conferences", "id", call.param("conference_id"));
            String me = LeaveEndpoints.teacherId(call);
            if (call.param("reason") == null || call.param("reason").trim().isEmpty()) {
                return SchoolServer.failed("请填写补签理由");
            }
            if (c == null || !attendees(c).contains(me)) {
                return SchoolServer.failed("您不在本次会议的参会名单中");
            }
            if (sign(server, c, me) != null || apply(server, c, me) != null) {
                return SchoolServer.failed("您已签到或已申请过补签");
            }
            server.list("conference_applies").add(new JSONObject().fluentPut("apply_id", server.nextId())
                    .fluentPut("conference_id", c.get("id")).fluentPut("teacher_id", me)
                    .fluentPut("teacher_name", call.account.getJSONObject("user_info").getString("name"))
                    .fluentPut("reason", call.param("reason")).fluentPut("apply_time", LeaveEndpoints.now()).fluentPut("status", "未审核"));
            return SchoolServer.ok();
        });
        server.register("/attendence_check/apply_list.json", call -> {
            List<JSONObject> rows = new ArrayList<>();
            for (Object o : server.list("conference_applies")) {
                JSONObject apply = (JSONObject) o;
                if (apply.getString("conference_id").equals(call.param("conference_id"))) {
                    rows.add(apply);
                }
            }
            return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(rows, call)).fluentPut("apply_list", LeaveEndpoints.page(rows, call));
        });
        server.register("/attendence_check/process_apply.json", call -> {
            JSONObject apply = server.find("conference_applies", "apply_id", call.param("apply_id"));
            if (apply == null || !apply.getString("status").equals("未审核")) {
                return SchoolServer.failed("该申请已处理");
            }
            apply.put("status", "1".equals(call.param("pass")) ? "审核通过" : "审核未通过");
            return SchoolServer.ok();
        });
        server.register("/attendence_check/delete.json", call -> {
            JSONObject c = server.find("conferences", "id", call.param("conference_id"));
            if (c == null) {
                return SchoolServer.failed("会议不存在");
            }
            server.list("conferences").remove(c);
            server.list("conference_signs").removeIf(s -> ((JSONObject) s).getIntValue("conference_id") == c.getIntValue("id"));
            server.list("conference_applies").removeIf(s -> ((JSONObject) s).getIntValue("conference_id") == c.getIntValue("id"));
            return SchoolServer.ok();
        });

        server.register("/api_user/apply_overtime.json", call -> {
            if (call.method.equals("GET")) {
                JSONArray groups = new JSONArray();
                for (Object o : server.list("mng_groups")) {
                    JSONObject g = (JSONObject) o;
                    groups.add(new JSONObject().fluentPut("id", g.get("id")).fluentPut("name", g.get("name"))
                            .fluentPut("teacher_names", g.get("teacher_names")));
                }
                return new JSONObject().fluentPut("hours_list", server.list("hours_list")).fluentPut("mng_group_list", groups);
            }
            String receivers = receiverNames(server, call.param("receiver_id"));
            int hours = call.intParam("overtime_hours", 0);
            if (call.param("apply_reason") == null || call.param("apply_reason").trim().isEmpty()) {
                return SchoolServer.failed("备注信息不可为空");
            }
            if (call.param("work_date") == null || !server.list("hours_list").contains(hours)) {
                return SchoolServer.failed("加班日期或时长错误");
            }
            if (receivers.isEmpty()) {
                return SchoolServer.failed("提交对象不可为空");
            }
            JSONObject row = new JSONObject();
            row.put("id", server.nextId());
            row.put("teacher_id", LeaveEndpoints.teacherId(call));
            row.put("teacher_name", call.account.getJSONObject("user_info").getString("name"));
            row.put("apply_time", LeaveEndpoints.now());
            row.put("work_date", call.param("work_date"));
            row.put("overtime_hours", hours);
            row.put("apply_reason", call.param("apply_reason"));
            row.put("receiver_id", call.param("receiver_id"));
            row.put("status", "未审核");
            row.put("replier_name", "");
            row.put("reply_time", "");
            row.put("reply_content", "");
            server.list("overtimes").add(row);
            return SchoolServer.ok().fluentPut("insert_id", row.get("id")).fluentPut("receiver_name", receivers)
                    .fluentPut("apply_time", row.get("apply_time")).fluentPut("long_apply_time", row.get("apply_time"));
        });
        server.register("/api_user/my_overtime.json", call -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject row : overtimes(server, call)) {
                if (row.getString("teacher_id").equals(LeaveEndpoints.teacherId(call))) {
                    mine.add(row);
                }
            }
            return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(mine, call)).fluentPut("rows", LeaveEndpoints.page(mine, call));
        });
        server.register("/api_user/delete_overtime.json", call -> {
            JSONObject row = server.find("overtimes", "id", call.param("apply_id"));
            if (row == null || !row.getString("teacher_id").equals(LeaveEndpoints.teacherId(call)) || !row.getString("status").equals("未审核")) {
                return SchoolServer.failed("只能删除本人未审核的申请");
            }
            server.list("overtimes").remove(row);
            return SchoolServer.ok();
        });
        server.register("/api_user/overtime_index.json", call -> {
            List<JSONObject> all = overtimes(server, call);
            return new JSONObject().fluentPut("page_num", LeaveEndpoints.pages(all, call)).fluentPut("data", LeaveEndpoints.page(all, call));
        });
        server.register("/api_user/verify_overtime.json", call -> {
            JSONObject row = server.find("overtimes", "id", call.param("apply_id"));
            if (row == null || !LeaveEndpoints.canVerify(server, row, LeaveEndpoints.teacherId(call))) {
                return SchoolServer.failed("无权审核该申请");
            }
            row.put("status", "审核通过".equals(call.param("status")) ? "审核通过" : "审核未通过");
            row.put("replier_name", call.account.getJSONObject("user_info").getString("name"));
            row.put("reply_time", LeaveEndpoints.now());
            return SchoolServer.ok();
        });
        server.register("/api_user/overtime_sta.json", call -> {
            Map<String, JSONObject> byName = new LinkedHashMap<>();
            for (Object o : server.list("overtimes")) {
                JSONObject row = (JSONObject) o;
                String date = row.getString("work_date");
                if (row.getString("status").equals("审核通过") && date.compareTo(String.valueOf(call.param("start_date"))) >= 0
                        && date.compareTo(String.valueOf(call.param("end_date"))) <= 0) {
                    JSONObject total = byName.computeIfAbsent(row.getString("teacher_name"),
                            name -> new JSONObject().fluentPut("name", name).fluentPut("total_hours", 0).fluentPut("total_apply", 0));
                    total.put("total_hours", total.getIntValue("total_hours") + row.getIntValue("overtime_hours"));
                    total.put("total_apply", total.getIntValue("total_apply") + 1);
                }
            }
            return new JSONObject().fluentPut("data", new ArrayList<>(byName.values()));
        });
    }

    /** Every meeting, newest first. */
    private static List<JSONObject> conferences(SchoolServer server) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("conferences")) {
            rows.add((JSONObject) o);
        }
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return rows;
    }

    private static List<String> attendees(JSONObject conference) {
        return Arrays.asList(conference.getString("teacher_ids").split(","));
    }

    private static JSONObject sign(SchoolServer server, JSONObject conference, String teacherId) {
        return match(server.list("conference_signs"), conference, teacherId);
    }

    private static JSONObject apply(SchoolServer server, JSONObject conference, String teacherId) {
        return match(server.list("conference_applies"), conference, teacherId);
    }

    private static JSONObject match(JSONArray rows, JSONObject conference, String teacherId) {
        for (Object o : rows) {
            JSONObject row = (JSONObject) o;
            if (row.getIntValue("conference_id") == conference.getIntValue("id") && row.getString("teacher_id").equals(teacherId)) {
                return row;
            }
        }
        return null;
    }

    private static String receiverNames(SchoolServer server, String ids) {
        List<String> names = new ArrayList<>();
        for (String id : String.valueOf(ids).split(",")) {
            JSONObject group = server.find("mng_groups", "id", id.trim());
            if (group != null) {
                names.add(group.getString("name"));
            }
        }
        return String.join("，", names);
    }

    /** Every overtime application, newest first, as the viewer sees it (with receivers, times and verify_abled). */
    private static List<JSONObject> overtimes(SchoolServer server, SchoolServer.Call call) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list("overtimes")) {
            JSONObject row = new JSONObject(new HashMap<>((JSONObject) o));
            row.put("receiver_name", receiverNames(server, row.getString("receiver_id")));
            row.put("apply_format_time", row.get("apply_time"));
            row.put("long_apply_time", row.get("apply_time"));
            row.put("verify_abled", LeaveEndpoints.canVerify(server, row, LeaveEndpoints.teacherId(call)) ? 1 : 0);
            rows.add(row);
        }
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return rows;
    }
}
