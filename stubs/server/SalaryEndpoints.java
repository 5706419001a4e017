// Part of the stand-in school server: the salary endpoint (the viewer's pay slips, newest first, with their items).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class SalaryEndpoints {

    static void register(SchoolServer server) {
        server.register("/salary/my.json", call -> {
            List<JSONObject> salaries = new ArrayList<>();
            JSONArray details = new JSONArray();
            for (Object o : server.list("salaries")) {
                JSONObject salary = (JSONObject) o;
                if (salary.getString("teacher_id").equals(LeaveEndpoints.teacherId(call))) {
                    salaries.add(new JSONObject().fluentPut("id", salary.get("id")).fluentPut("year", salary.get("year"))
                            .fluentPut("month", salary.get("month")));
                    for (Object d : server.list("salary_details")) {
                        if (((JSONObject) d).getIntValue("salary_id") == salary.getIntValue("id")) {
                            details.add(d);
                        }
                    }
                }
            }
            salaries.sort((a, b) -> (b.getIntValue("year") * 12 + b.getIntValue("month")) - (a.getIntValue("year") * 12 + a.getIntValue("month")));
            return new JSONObject().fluentPut("salarys", salaries).fluentPut("details", details);
        });
    }
}
