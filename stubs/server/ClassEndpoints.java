// Part of the stand-in school server: class albums and class activities (the head teacher's classes, activities, albums, photos).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class ClassEndpoints {
    static void register(SchoolServer server) {
        server.register("/api_user/get_header_teacher_class_list.json", call -> {
            JSONArray mine = new JSONArray();
            for (Object o : server.list("classes")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("head_teacher_id").equals(call.account.getJSONObject("user_info").getString("teacher_id"))) {
                    mine.add(new JSONObject().fluentPut("id", c.get("id")).fluentPut("name", c.get("name")));
                }
            }
            return new JSONObject().fluentPut("class_num", mine.size()).fluentPut("class_list", mine);
        });
        server.register("/api_user/get_class_activity.json", call -> {
            List<JSONObject> rows = rows(server, "class_activities", "class_id", call.param("class_id"));
            rows.sort((a, b) -> b.getString("pub_time").compareTo(a.getString("pub_time")));
            return new JSONObject().fluentPut("page_num", pages(rows, call)).fluentPut("rows", page(rows, call));
        });
        server.register("/api_user/add_class_activity.json", call -> {
            if (server.find("classes", "id", call.param("class_id")) == null) {
                return SchoolServer.failed("班级不存在");
            }
            if (call.files.isEmpty()) {
                return SchoolServer.failed("请至少选择一张活动图片");
            }
            JSONArray images = new JSONArray();
            for (SchoolServer.Upload file : call.files) {
                images.add(file.url);
            }
            server.list("class_activities").add(new JSONObject().fluentPut("id", server.nextId())
                    .fluentPut("class_id", Integer.valueOf(call.param("class_id"))).fluentPut("title", call.param("title"))
                    .fluentPut("outline", call.param("content")).fluentPut("pub_time", now("yyyy-MM-dd HH:mm"))
                    .fluentPut("surface", images.get(0)).fluentPut("images", images));
            return SchoolServer.ok();
        });
        server.register("/api_user/get_class_album.json", call -> {
            List<JSONObject> albums = new ArrayList<>();
            for (JSONObject album : rows(server, "class_albums", "class_id", call.param("class_id"))) {
                List<JSONObject> images = rows(server, "album_images", "album_id", album.get("id"));
                albums.add(new JSONObject().fluentPut("id", album.get("id")).fluentPut("name", album.get("name"))
                        .fluentPut("latest_image_url", images.isEmpty() ? "" : images.get(0).get("image")));
            }
            return new JSONObject().fluentPut("page_num", pages(albums, call)).fluentPut("data", page(albums, call));
        });
        server.register("/api_user/add_class_album.json", call -> {
            String name = call.param("name") == null ? "" : call.param("name").trim();
            if (name.isEmpty()) {
                return SchoolServer.failed("相册名称不能为空");
            }
            if (server.find("classes", "id", call.param("class_id")) == null) {
                return SchoolServer.failed("班级不存在");
            }
            int id = server.nextId();
            server.list("class_albums").add(new JSONObject().fluentPut("id", id)
                    .fluentPut("class_id", Integer.valueOf(call.param("class_id"))).fluentPut("name", name));
            return SchoolServer.ok().fluentPut("insert_id", id);
        });
        server.register("/api_user/delete_class_album.json", call -> {
            JSONObject album = server.find("class_albums", "id", call.param("album_id"));
            if (album == null) {
                return SchoolServer.failed("相册不存在");
            }
            server.list("class_albums").remove(album);
            server.list("album_images").removeAll(rows(server, "album_images", "album_id", album.get("id")));
            return SchoolServer.ok();
        });
        server.register("/api_user/get_album_image_list.json", call -> {
            List<JSONObject> images = rows(server, "album_images", "album_id", call.param("album_id"));
            images.sort((a, b) -> b.getString("update_date").compareTo(a.getString("update_date")));
            JSONArray groups = new JSONArray();
            JSONObject group = null;
            for (JSONObject image : page(images, call)) {
                if (group == null || !group.getString("update_date").equals(image.getString("update_date"))) {
                    group = new JSONObject().fluentPut("update_date", image.get("update_date")).fluentPut("image_list", new JSONArray());
                    groups.add(group);
                }
                group.getJSONArray("image_list").add(new JSONObject().fluentPut("id", image.get("id")).fluentPut("image", image.get("image"))
                        .fluentPut("thumbnail", image.get("thumbnail")).fluentPut("intro", image.get("intro")));
            }
            return new JSONObject().fluentPut("page_num", pages(images, call)).fluentPut("data", groups);
        });
        server.register("/api_user/add_class_image.json", call -> {
            if (server.find("class_albums", "id", call.param("album_id")) == null) {
                return SchoolServer.failed("相册不存在");
            }
            if (call.files.isEmpty()) {
                return SchoolServer.failed("请至少选择一张图片");
            }
            for (SchoolServer.Upload file : call.files) {
                server.list("album_images").add(new JSONObject().fluentPut("id", server.nextId())
                        .fluentPut("album_id", Integer.valueOf(call.param("album_id"))).fluentPut("image", file.url)
                        .fluentPut("thumbnail", file.url).fluentPut("intro", call.param("intro"))
                        .fluentPut("update_date", now("yyyy-MM-dd")));
            }
            return SchoolServer.ok();
        });
        server.register("/api_user/delete_class_image.json", call -> {
            List<String> ids = Arrays.asList(String.valueOf(call.param("image_ids")).split(","));
            boolean removed = server.list("album_images").removeIf(o -> ids.contains(((JSONObject) o).getString("id")));
            return removed ? SchoolServer.ok() : SchoolServer.failed("图片不存在");
        });
    }

    /** The rows of a list whose field holds the value, newest (highest id) first. */
    private static List<JSONObject> rows(SchoolServer server, String key, String field, Object value) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object o : server.list(key)) {
            if (String.valueOf(((JSONObject) o).get(field)).equals(String.valueOf(value))) {
                rows.add((JSONObject) o);
            }
        }
        rows.sort((a, b) -> b.getIntValue("id") - a.getIntValue("id"));
        return rows;
    }

    private static List<JSONObject> page(List<JSONObject> rows, SchoolServer.Call call) {
        int size = Math.max(call.intParam("page_size", rows.size()), 1);
        int from = Math.min(Math.max(call.intParam("page_index", 1) - 1, 0) * size, rows.size());
        return rows.subList(from, Math.min(from + size, rows.size()));
    }

    private static int pages(List<JSONObject> rows, SchoolServer.Call call) {
        int size = Math.max(call.intParam("page_size", rows.size()), 1);
        return (rows.size() + size - 1) / size;
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }
}
