package com.telnozo.intellicloudschool.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnozo.intellicloudschool.activity.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the screens: HTTP code handling, toasts, dialogs, dates, sizes, permissions.
 */
public class Convert {

    /**
     * 401/403/303 mean the session cookie is gone: the user is sent to the login screen.
     * Any other code is shown as a toast.
     */
    public static void hanldHttpCode(int code, Context ctx, Activity act) {
        if (code == 401 || code == 403 || code == 303) {
            Context c = act != null ? act : ctx;
            Intent intent = new Intent(c, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            c.startActivity(intent);
        } else {
            ToastUtil("服务器异常，错误码：" + code, ctx);
        }
    }

    public static void ToastUtil(String msg, Context ctx) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void CustomToast(String msg, Context ctx) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void CustomBottomToast(String msg, Context ctx) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dip2px(ctx, 64));
        toast.show();
    }

    public static void ToastNetErrorUtil(Context ctx) {
        ToastUtil("网络异常，请检查网络连接", ctx);
    }

    /** Built, not shown: the message's details can't be had. */
    public static AlertDialog createHintDialog(Context ctx) {
        return new AlertDialog.Builder(ctx).setTitle("提示").setMessage("无法获取该消息的详情")
                .setPositiveButton("确定", null).create();
    }

    /** Built and shown. */
    public static AlertDialog createHintDialog(Context ctx, String title, String msg) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog createModalOneBtnDialog(Context ctx, String title, String msg, String btn,
                                                      DialogInterface.OnClickListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg)
                .setCancelable(false).setPositiveButton(btn, listener).create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog createModalTwoBtnDialog(Context ctx, String title, String msg, String ok, String cancel,
                                                      DialogInterface.OnClickListener okListener,
                                                      DialogInterface.OnClickListener cancelListener) {
        return createModalTwoBtnDialog(null, ctx, title, msg, ok, cancel, okListener, cancelListener);
    }

    public static AlertDialog createModalTwoBtnDialog(View content, Context ctx, String title, String msg, String ok,
                                                      String cancel, DialogInterface.OnClickListener okListener,
                                                      DialogInterface.OnClickListener cancelListener) {
        AlertDialog dialog = new AlertDialog.Builder(ctx).setTitle(title).setMessage(msg).setView(content)
                .setCancelable(false).setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener)
                .create();
        dialog.show();
        return dialog;
    }

    public static String calendar2Str(Calendar calendar) {
        return calendar2Str(calendar, "yyyy-MM-dd");
    }

    public static String calendar2Str(Calendar calendar, String fmt) {
        return new SimpleDateFormat(fmt, Locale.CHINA).format(calendar.getTime());
    }

    public static Calendar str2Calendar(String str) {
        try {
            return str2Calendar(str, "yyyy-MM-dd");
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Calendar str2Calendar(String str, String fmt) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(fmt, Locale.CHINA).parse(str));
        return calendar;
    }

    /** Accepts an Integer, any other number or a numeric text. */
    public static Integer obj2Integer(Object obj) {
        if (obj instanceof Integer) return (Integer) obj;
        if (obj instanceof Number) return ((Number) obj).intValue();
        return Integer.valueOf(obj.toString().trim());
    }

    public static int dip2px(Context ctx, float dpValue) {
        return (int) (dpValue * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** A voice length in milliseconds as "mm:ss". */
    public static String showTimeCount(int millis) {
        int s = Math.max(millis, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    public static int getVersion(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The device id: apps may no longer read the IMEI (API 29+), so the Android id stands for it. */
    public static String getIMEI(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String int2StrFordayPart(int part) {
        return part == 0 ? "上午" : "下午";
    }

    /** Shows "暂无数据" in the list's place while it has no rows. */
    public static void setEmptyView(ListView listView, Context ctx) {
        if (listView.getEmptyView() != null) return;
        TextView empty = new TextView(ctx);
        empty.setText("暂无数据");
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        ((ViewGroup) listView.getParent()).addView(empty, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /** @return true when the permission was missing and has now been requested. */
    public static boolean getPermission(Context ctx, Activity act, String permission, int requestCode) {
        return getPermissions(ctx, act, requestCode, permission);
    }

    /** @return true when some permission was missing and a request was sent; false when all are granted. */
    public static boolean getPermissions(Context ctx, Activity act, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return false;
        ActivityCompat.requestPermissions(act, missing.toArray(new String[0]), requestCode);
        return true;
    }
}
