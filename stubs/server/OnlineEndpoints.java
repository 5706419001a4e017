// Part of the stand-in school server: the online Q&A endpoint (a parent's questions to a teacher, by page).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class OnlineEndpoints {
    static void register(SchoolServer server) {
        server.register("/parent_api/get_conversaton_list.json", call -> {
            List<JSONObject> questions = new ArrayList<>();
            for (Object o : server.list("questions")) {
                JSONObject question = (JSONObject) o;
                if (question.getString("stu_id").equals(call.param("stu_id"))
                        && question.getString("teacher_id").equals(call.param("teacher_id"))) {
                    questions.add(question);
                }
            }
            // the newest question first
            questions.sort((a, b) -> b.getString("start_time").compareTo(a.getString("start_time")));
            int size = Math.max(call.intParam("page_size", 18), 1);
            int from = Math.max(call.intParam("page_index", 1) - 1, 0) * size;
            List<JSONObject> page = questions.subList(Math.min(from, questions.size()), Math.min(from + size, questions.size()));
            return new JSONObject().fluentPut("page_num", (questions.size() + size - 1) / size).fluentPut("data", page);
        });
    }
}
