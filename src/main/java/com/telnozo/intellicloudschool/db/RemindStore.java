package com.telnozo.intellicloudschool.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;

import okhttp3.Request;

/**
 * The server's reminds joined into the local message store, for the message tab (all categories) and for
 * MessageDetailActivity (its one category).
 */
public class RemindStore {

    /**
     * The server's new reminds (all categories) join the remind list (RemindPrefsFile_<teacher_id>, "remindList")
     * and the store, unread; each of the given categories that the store holds nothing of yet is filled from its
     * remind history. Then done runs.
     */
    public static void sync(final Context context, final int[] types, final Runnable done) {
        RemoteApi.getMyRemind(new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                fillHistory(context, types, 0, done);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code == 200) {
                    JSONArray reminds = JSON.parseObject(body).getJSONArray("data_list");
                    SharedPreferences prefs = context.getSharedPreferences("RemindPrefsFile_" + teacherId(context), Context.MODE_PRIVATE);
                    JSONArray remindList = JSON.parseArray(prefs.getString("remindList", "[]"));
                    remindList.addAll(reminds);
                    prefs.edit().putString("remindList", remindList.toString()).apply();
                    store(context, reminds);
                }
                fillHistory(context, types, 0, done);
            }
        });
    }

    private static void fillHistory(final Context context, final int[] types, final int index, final Runnable done) {
        if (index == types.length) {
            done.run();
            return;
        }
        DBAdapter dbAdapter = new DBAdapter(context).open();
        Cursor cursor = dbAdapter.getMsgByType(types[index] + "", teacherId(context));
        boolean empty = cursor.getCount() == 0;
        cursor.close();
        dbAdapter.close();
        if (!empty) {
            fillHistory(context, types, index + 1, done);
            return;
        }
        RemoteApi.getRemindHistory(types[index], new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                fillHistory(context, types, index + 1, done);
            }

            @Override
            public void onResponse(int code, String body) {
                if (code == 200) {
                    store(context, JSON.parseObject(body).getJSONArray("data_list"));
                }
                fillHistory(context, types, index + 1, done);
            }
        });
    }

    /** Stores each remind under its category, once. */
    private static void store(Context context, JSONArray reminds) {
        String teacherId = teacherId(context);
        DBAdapter dbAdapter = new DBAdapter(context).open();
        for (int i = 0; i < reminds.size(); i++) {
            JSONObject remind = reminds.getJSONObject(i);
            String type = remind.getString("module_type");
            if (!dbAdapter.isExist(remind.getString("id"), type, teacherId)) {
                dbAdapter.insertMsg(remind.getString("description"), remind.getString("title"), remind.getString("detail"),
                        remind.getString("role"), remind.getString("time"), type, remind.getString("id"), "false", teacherId);
            }
        }
        dbAdapter.close();
    }

    private static String teacherId(Context context) {
        return context.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE).getString("teacher_id", "-1");
    }
}
