// Part of the stand-in school server: the endpoints of the app's start path (update check and package, session check, schools, login, user info and head image, the seed's pictures, password change).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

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
        // The newest version's package, as the update download fetches it (a stand-in file of 256 KB).
        byte[] apk = new byte[256 * 1024];
        server.registerOpen(server.data.getJSONObject("newest_version").getString("url"),
                call -> new SchoolServer.Reply(200, "application/vnd.android.package-archive", apk));
        // Each account's head image, at its user_info icon_url: a plain disc in a colour of its own.
        for (Object o : server.list("accounts")) {
            JSONObject info = ((JSONObject) o).getJSONObject("user_info");
            byte[] icon = picture(info.getIntValue("teacher_id") * 0.37f, true);
            server.registerOpen(info.getString("icon_url"), call -> new SchoolServer.Reply(200, "image/png", icon));
        }
        // Every other picture that the seed names (class activities, albums, goods...): a plain square in a colour of its own.
        Set<String> pictures = new TreeSet<>();
        seedPictures(server.data, pictures);
        for (String path : pictures) {
            byte[] square = picture((path.hashCode() & 0xffff) / 65536f, false);
            server.registerOpen(path, call -> new SchoolServer.Reply(200, "image/png", square));
        }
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
        server.register("/default/change_password_api.json", call -> {
            if (!call.account.getString("password").equals(call.param("old_password"))) {
                return SchoolServer.failed("原密码错误");
            }
            if (call.param("new_password").isEmpty()) {
                return SchoolServer.failed("新密码不能为空");
            }
            call.account.put("password", call.param("new_password"));
            return SchoolServer.ok();
        });
    }

    private static void seedPictures(Object node, Set<String> paths) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> entry : ((JSONObject) node).entrySet()) {
                if (!entry.getKey().equals("icon_url")) {
                    seedPictures(entry.getValue(), paths);
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) {
                seedPictures(o, paths);
            }
        } else if (node instanceof String && ((String) node).matches("/static/.*\\.(png|jpg|jpeg)")) {
            paths.add((String) node);
        }
    }

    /** A 64-pixel disc or square of one colour, the hue given. */
    private static byte[] picture(float hue, boolean disc) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(hue % 1, 0.6f, 0.8f));
        if (disc) {
            g.fillOval(0, 0, 64, 64);
        } else {
            g.fillRect(0, 0, 64, 64);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
