// Part of the stand-in school server: the endpoints of the app's start path (update check, session check, schools, login, user info).
package server;

import com.alibaba.fastjson.JSONObject;

class StartEndpoints {
    static void register(SchoolServer server) {
        server.registerOpen("/api_user/check_update.json", call -> {
            JSONObject newest = server.data.getJSONObject("newest_version");
            JSONObject result = new JSONObject();
            boolean have = call.intParam("client_version_no", 0) < newest.getIntValue("version_no");
            result.put("have_newest_version", have ? "1" : "0");
            result.put("newest_version_url", newest.getString("url"));
            result.put("newest_complete_version", newest.getString("name"));
            result.put("newest_version_intro", newest.getString("intro"));
            JSONObject answer = SchoolServer.ok();
            answer.put("result", result);
            return answer;
        });
        server.register("/default/is_cookie_expired.json", call -> SchoolServer.ok());
        server.registerOpen("/default/get_school_list.json", call -> {
            JSONObject answer = new JSONObject();
            answer.put("school_list", server.list("schools"));
            return answer;
        });
        server.registerOpen("/default/restful_login.json", call -> {
            for (Object o : server.list("accounts")) {
                JSONObject account = (JSONObject) o;
                if (account.getString("school_abbrev").equals(call.param("school_abbrev"))
                        && account.getString("username").equals(call.param("username"))
                        && account.getString("password").equals(call.param("password"))) {
                    call.login(account);
                    return SchoolServer.ok();
                }
            }
            return SchoolServer.failed("用户名或密码错误");
        });
        server.register("/default/get_user_info.json", call -> {
            JSONObject answer = new JSONObject();
            answer.put("permission", call.account.getJSONArray("permission"));
            answer.put("user_info", call.account.getJSONObject("user_info"));
            return answer;
        });
    }
}
