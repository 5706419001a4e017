// Part of the stand-in school server: the points shop (goods, redeem, redeem records, delivery addresses).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class PointsEndpoints {

    static void register(SchoolServer server) {
        server.register("/api_user/goods_list.json", call -> new JSONObject().fluentPut("data_list", server.list("goods")));
        server.register("/api_user/buy.json", call -> {
            JSONObject goods = server.find("goods", "id", call.param("goods_id"));
            int num = call.intParam("num", 0);
            if (goods == null || num < 1) {
                return SchoolServer.failed("兑换数量错误");
            }
            JSONObject address = server.find("addresses", "id", call.param("address_id"));
            if (address == null || !address.getString("teacher_id").equals(LeaveEndpoints.teacherId(call))) {
                return SchoolServer.failed("请选择收货地址");
            }
            JSONObject user = call.account.getJSONObject("user_info");
            int cost = goods.getIntValue("need_point") * num;
            int points = Integer.parseInt(user.getString("app_point"));
            if (cost > points) {
                return SchoolServer.failed("积分不足");
            }
            user.put("app_point", String.valueOf(points - cost));
            server.list("buy_records").add(new JSONObject().fluentPut("id", server.nextId())
                    .fluentPut("teacher_id", LeaveEndpoints.teacherId(call)).fluentPut("name", goods.get("name"))
                    .fluentPut("cost_point", cost).fluentPut("num", num).fluentPut("bug_time", LeaveEndpoints.now()));
            return SchoolServer.ok();
        });
        server.register("/api_user/buy_list.json", call -> {
            List<JSONObject> rows = mine(server, "buy_records", call);
            rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
            return new JSONObject().fluentPut("data_list", LeaveEndpoints.page(rows, call));
        });
        server.register("/api_user/contact_address_list.json", call -> new JSONObject().fluentPut("data_list", mine(server, "addresses", call)));
        server.register("/api_user/add_or_edit_address.json", call -> {
            for (String key : new String[] {"name", "phone", "address"}) {
                if (call.param(key) == null || call.param(key).trim().isEmpty()) {
                    return SchoolServer.failed("请填写完整的收货信息");
                }
            }
            List<JSONObject> addresses = mine(server, "addresses", call);
            JSONObject address = server.find("addresses", "id", call.param("id"));
            if (address == null || !addresses.contains(address)) {
                address = new JSONObject().fluentPut("id", server.nextId()).fluentPut("teacher_id", LeaveEndpoints.teacherId(call));
                server.list("addresses").add(address);
            }
            boolean isDefault = "1".equals(call.param("is_default")) || addresses.isEmpty();
            if (isDefault) {
                for (JSONObject other : addresses) {
                    other.put("is_default", 0);
                }
            }
            address.fluentPut("name", call.param("name")).fluentPut("phone", call.param("phone"))
                    .fluentPut("address", call.param("address")).fluentPut("is_default", isDefault ? 1 : 0);
            return SchoolServer.ok();
        });
    }

    private static List<JSONObject> mine(SchoolServer server, String key, SchoolServer.Call call) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list(key)) {
            if (((JSONObject) o).getString("teacher_id").equals(LeaveEndpoints.teacherId(call))) {
                rows.add((JSONObject) o);
            }
        }
        return rows;
    }
}
