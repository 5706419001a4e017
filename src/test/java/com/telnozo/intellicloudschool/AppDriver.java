package com.telnozo.intellicloudschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnozo.intellicloudschool.net.OkHttpClientManager;
import com.telnozo.intellicloudschool.net.RemoteApi;
import com.telnozo.intellicloudschool.others.StaticAppTeacherConst;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import server.SchoolServer;

/**
 * The host's part, under Robolectric: starts the stand-in school server on loopback, points the app at it
 * (system property {@link OkHttpClientManager#SERVER_PROPERTY}), opens the launcher or a named activity with
 * extras, runs a script of steps, follows what the app opens, prints each screen and saves a PNG of it.
 * Steps (separated by ';'): login USER PASSWORD | start ACTIVITY [EXTRAS] | type ID-or-"dialog" TEXT | click ID-or-TEXT-or-ID/TEXT |
 * row LIST-ID N | hold LIST-ID N | hold ID MS [RELEASE-OVER-ID] | scroll LIST-ID | refresh ID | photo FILE-NAME |
 * swipe ID | file NAME [SOURCE] | im FROM TO [#QUESTION] TEXT | menu ID-or-TITLE | dialog TEXT | date Y-M-D | back | wait [MS] | shot.
 */
public class AppDriver {
    private static final File SCREENS = new File("target/screens");
    public final SchoolServer server;
    public final Application app;
    private final Deque<Opened> stack = new ArrayDeque<>();
    private final List<String> log = new ArrayList<>();
    private int toastsSeen;
    private int shots;
    private int screens;
    private int serviceStarts;
    public boolean print = true;

    private static class Opened {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Opened(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public AppDriver() {
        try {
            server = new SchoolServer().start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(OkHttpClientManager.SERVER_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // a test is a new run of the app: Robolectric keeps static state between tests, so the client made by an
        // earlier test's Application (holding that one's preferences) is dropped and made again for this one
        try {
            Field instance = OkHttpClientManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        RemoteApi.initCookieHandler(app);
        NotificationTray.posted.clear();
        // the user allows what the app asks for
        try {
            String[] permissions = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the manifest's launcher activity, as Android's launcher does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        return open(intent, -1);
    }

    /** Opens an activity by class name (short names are taken from the app's activity package), as `am start` does. */
    public Activity start(String className, Bundle extras) {
        if (!className.contains(".")) {
            className = app.getPackageName() + ".activity." + className;
        }
        Intent intent = new Intent().setClassName(app, className);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return open(intent, -1);
    }

    /**
     * A device already past the login screen: signs in through the app's RemoteApi and keeps the user's info in
     * "UserPrefsFile", as LoginActivity does, for screens opened by name. Returns the server's answer to the login.
     */
    public String login(String username, String password) {
        final String[] answer = new String[1];
        RemoteApi.Login(username, password, "sy", new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                answer[0] = String.valueOf(e);
            }

            @Override
            public void onResponse(int code, String body) {
                answer[0] = body;
                if (code != 200 || !body.contains("success")) {
                    return;
                }
                RemoteApi.getAuth(new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(int code, String body) {
                        JSONObject info = JSON.parseObject(body).getJSONObject("user_info");
                        SharedPreferences.Editor editor = app.getSharedPreferences("UserPrefsFile", Context.MODE_PRIVATE).edit();
                        for (String key : info.keySet()) {
                            editor.putString(key, info.getString(key));
                        }
                        editor.commit();
                        // and into the IM client, as the login screen does (account and password teacher_<id>)
                        String im = "teacher_" + info.getString("teacher_id");
                        JMessageClient.register(im, im, null);
                        JMessageClient.login(im, im, null);
                    }
                });
            }
        });
        settle(Duration.ZERO);
        say("(logged in as " + username + ": " + answer[0] + ")");
        return answer[0];
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Every line printed so far (screens, toasts, started intents). */
    public List<String> log() {
        return log;
    }

    public String lastToast() {
        return ShadowToast.shownToastCount() == 0 ? null : toastText(ShadowToast.getLatestToast());
    }

    /** The intent as the receiving activity gets it on a device: written to a parcel and read back. */
    private static Intent parcelled(Intent intent) {
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private Activity open(Intent intent, int requestCode) {
        intent = parcelled(intent);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            // the chooser offers the app that handles the wrapped intent, as the only choice
            Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            ResolveInfo handler = app.getPackageManager().resolveActivity(target, 0);
            intent = handler == null ? intent : target.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            say("(started, not followed) " + intent + (intent.getData() == null ? "" : " " + intent.getDataString()));
            return current();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.pop().controller.pause().stop().destroy();
            }
        }
        Opened cleared = null;
        for (Opened below : stack) {
            if (cleared == null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && below.controller.get().getClass() == type) {
                cleared = below;
            }
        }
        // CLEAR_TOP closes what stands above the activity; with SINGLE_TOP it gets the intent in onNewIntent
        while (cleared != null && stack.peek() != cleared) {
            stack.pop().controller.pause().stop().destroy();
        }
        if (cleared != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            cleared.controller.newIntent(intent).resume();
            settle(Duration.ZERO);
            screen();
            return current();
        } else if (cleared != null) {
            stack.pop().controller.pause().stop().destroy();
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.push(new Opened(controller, requestCode));
        controller.setup();
        settle(Duration.ZERO);
        screen();
        return current();
    }

    /** Runs the steps of a script, printing each screen after a step. */
    public void run(String script) {
        for (String step : script.split(";")) {
            step = step.trim();
            if (!step.isEmpty()) {
                step(step);
            }
        }
    }

    public void step(String step) {
        String[] words = step.split("\\s+", 3);
        String verb = words[0];
        String arg = step.substring(verb.length()).trim();
        say("> " + step);
        int screensBefore = screens;
        switch (verb) {
            case "type":
                ((EditText) (words[1].equals("dialog") ? editText(topDialog().getWindow().getDecorView()) : view(words[1])))
                        .setText(words.length > 2 ? words[2] : "");
                break;
            case "click":
                int slash = arg.indexOf('/');
                boolean inView = slash > 0 && app.getResources().getIdentifier(arg.substring(0, slash), "id", app.getPackageName()) != 0;
                click(inView ? findIn(view(arg.substring(0, slash)), arg.substring(slash + 1)) : find(arg));
                break;
            case "row":
                row(view(words[1]), Integer.parseInt(words[2]), false);
                break;
            case "menu":
                menu(arg);
                break;
            case "dialog":
                click(findIn(topDialog().getWindow().getDecorView(), arg));
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                break;
            case "start":
                start(words[1], extras(words.length > 2 ? words[2] : null));
                break;
            case "swipe":
                swipe(view(words[1]));
                break;
            case "scroll":
                View list = view(words[1]);
                if (list instanceof RecyclerView) {
                    RecyclerView recycler = (RecyclerView) list;
                    recycler.smoothScrollToPosition(recycler.getAdapter().getItemCount() - 1);
                } else if (list instanceof AbsListView) {
                    // scrolled as a finger does, so the list reports its scroll coming to rest
                    ((AbsListView) list).smoothScrollToPosition(((AbsListView) list).getCount() - 1);
                    if (list.getParent() instanceof SwipeRefreshLayout) {
                        // a pull-to-refresh layout loads more on a pull up at the list's end
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                        pullUp((View) list.getParent());
                    }
                } else {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    adapterView.setSelection(adapterView.getCount() - 1);
                }
                settle(Duration.ofSeconds(2));
                break;
            case "refresh":
                View refreshed = view(words[1]);
                refresh((SwipeRefreshLayout) (refreshed instanceof SwipeRefreshLayout ? refreshed : refreshed.getParent()));
                break;
            case "photo":
                photo(words[1]);
                break;
            case "date":
                String[] ymd = words[1].split("-");
                ((DatePickerDialog) topDialog()).updateDate(Integer.parseInt(ymd[0]),
                        Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                ((DatePickerDialog) topDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                break;
            case "login":
                login(words[1], words[2]);
                break;
            case "wait":
                settle(Duration.ofMillis(arg.isEmpty() ? 3000 : Long.parseLong(arg)));
                break;
            case "hold":
                // a list row held (a long press), or a view held for MS
                String[] held = arg.split("\\s+");
                View pressed = view(held[0]);
                if (pressed instanceof RecyclerView) {
                    row(pressed, Integer.parseInt(held[1]), true);
                } else if (pressed instanceof AdapterView) {
                    AdapterView<?> rows = (AdapterView<?>) pressed;
                    rows.setSelection(Integer.parseInt(held[1]));
                    shadowOf(Looper.getMainLooper()).idle();
                    rows.getChildAt(Integer.parseInt(held[1]) - rows.getFirstVisiblePosition()).performLongClick();
                } else {
                    hold(pressed, Long.parseLong(held[1]), held.length > 2 ? view(held[2]) : null);
                }
                break;
            case "im":
                String[] im = arg.split("\\s+", 3);
                boolean tagged = im[2].startsWith("#");
                im(im[0], im[1], tagged ? Integer.valueOf(im[2].substring(1).split("\\s+", 2)[0]) : null,
                        tagged ? im[2].split("\\s+", 2)[1] : im[2]);
                break;
            case "shot":
                break;
            case "file":
                if (words.length > 2) {
                    putFile(words[1], words[2]);
                } else {
                    // a file for the pickers whose content is its name
                    try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), words[1]))) {
                        out.write(words[1].getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
        settle(Duration.ZERO);
        if (screens == screensBefore) {
            screen();
        }
    }

    /**
     * Presses the view, holds it for the given time (on the wall clock, which the app's own code reads, and on the
     * looper's clock), and lifts the finger (over another view if given).
     */
    private void hold(View view, long ms, View releaseOver) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        View up = releaseOver == null ? view : releaseOver;
        up.getLocationOnScreen(at);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                at[0] + up.getWidth() / 2f, at[1] + up.getHeight() / 2f, 0));
    }

    /**
     * The other side of the IM (a parent's phone): the account from (registered on first use, its name as its password)
     * sends a text to the account to, tagged with a question id when one is given; then the account that was logged in
     * comes back (its name as its password, as the login screen makes it). When from is the account logged in here, the
     * text comes from another phone that has logged in to it: this device is logged out first and stays so.
     */
    public void im(String from, String to, Integer question, String text) {
        String me = JMessageClient.getMyInfo() == null ? null : JMessageClient.getMyInfo().getUserName();
        boolean replaced = from.equals(me);
        if (replaced) {
            // the other phone's login replaces this device's session record, as the IM server's would
            app.getSharedPreferences("jmessage_sessions", Context.MODE_PRIVATE).edit().putString(from, "another phone").commit();
            settle(Duration.ZERO);
        }
        JMessageClient.register(from, from, null);
        JMessageClient.login(from, from, null);
        Message message = Conversation.createSingleConversation(to, StaticAppTeacherConst.TEACHER_APP_KEY).createSendTextMessage(text);
        if (question != null) {
            message.getContent().setNumberExtra("msg_extra", question);
        }
        JMessageClient.sendMessage(message);
        if (replaced) {
            JMessageClient.logout();
        } else if (me != null) {
            JMessageClient.login(me, me, null);
        }
        settle(Duration.ZERO);
        say("(" + from + " sent " + to + ": " + text + ")");
    }

    /**
     * Puts a file on the device's storage as NAME, as adb push would: a file of the host, or what the stand-in
     * server shows at a path or at an address of the app's hosts (a photo of a page, such as a meeting's QR code).
     */
    public void putFile(String name, String source) {
        try (InputStream in = new File(source).isFile() ? new FileInputStream(source)
                : new URL(server.url() + source.replaceFirst("^https?://[^/]+", "")).openStream()) {
            Files.copy(in, new File(Environment.getExternalStorageDirectory(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the server and the looper have been quiet for a while, then advances the clock. */
    public void settle(Duration advance) {
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 20000;
        while (System.currentTimeMillis() < deadline) {
            boolean idle = shadowOf(Looper.getMainLooper()).isIdle() && !server.isBusy() && httpCalls() == 0;
            if (!idle) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            follow();
            if (idle && System.currentTimeMillis() - quietSince > 300) {
                break;
            }
            sleep(20);
        }
        if (!advance.isZero()) {
            shadowOf(Looper.getMainLooper()).idleFor(advance);
            follow();
            settle(Duration.ZERO);
        }
    }

    /** The calls that the app's HTTP client has not answered yet. */
    private static int httpCalls() {
        try {
            Field instance = OkHttpClientManager.class.getDeclaredField("mInstance");
            Field client = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
            instance.setAccessible(true);
            client.setAccessible(true);
            Object manager = instance.get(null);
            Dispatcher dispatcher = manager == null ? null : ((OkHttpClient) client.get(manager)).dispatcher();
            return dispatcher == null ? 0 : dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one of the app's own services for a start command, as Android would. */
    private void runService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, ++serviceStarts);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens what the app started, and closes what it finished (handing results back). */
    private void follow() {
        for (String posted; (posted = NotificationTray.posted.poll()) != null; ) {
            say("notification: " + posted);
        }
        // services first: starting one runs the main looper, where an activity may start another one and finish
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            say("(service started) " + service);
            if (service.getComponent().getClassName().startsWith(app.getPackageName())) {
                runService(service);
            }
        }
        ShadowActivity.IntentForResult started;
        while (!stack.isEmpty() && (started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            open(started.intent, started.requestCode);
        }
        for (Opened below : new ArrayList<>(stack)) {
            if (below != stack.peek() && below.controller.get().isFinishing()) {
                stack.remove(below);
                below.controller.stop().destroy();
            }
        }
        while (!stack.isEmpty() && current().isFinishing()) {
            Opened done = stack.pop();
            Activity finished = done.controller.get();
            ShadowActivity shadow = shadowOf(finished);
            done.controller.pause();
            if (!stack.isEmpty()) {
                Activity parent = current();
                if (done.requestCode >= 0) {
                    shadowOf(parent).callOnActivityResult(done.requestCode, shadow.getResultCode(),
                            parcelled(shadow.getResultIntent()));
                }
                stack.peek().controller.restart().resume();
            }
            done.controller.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            if (!stack.isEmpty()) {
                screen();
            }
        }
    }

    /** Prints the current screen: activity, visible texts by view id, new toasts, dialogs; saves a PNG. */
    public void screen() {
        screens++;
        Activity activity = current();
        if (activity == null) {
            say("== (no activity: the app has closed)");
            return;
        }
        say("== " + activity.getClass().getName() + (activity.getTitle() == null ? "" : "  [" + activity.getTitle() + "]"));
        texts(activity.getWindow().getDecorView(), "  ");
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            say("  toast: " + toastText(toasts.get(toastsSeen)));
        }
        PopupWindow popup = popup();
        if (popup != null) {
            say("  popup:");
            texts(popup.getContentView(), "    ");
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            say("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
        png(activity, dialog);
    }

    private String toastText(Toast toast) {
        if (toast == ShadowToast.getLatestToast() && ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder text = new StringBuilder();
        if (toast.getView() != null) {
            collect(toast.getView(), text);
        }
        return text.toString().trim();
    }

    private void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void texts(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            String shown = text.length() > 0 ? text.toString()
                    : tv instanceof EditText && tv.getHint() != null ? "(" + tv.getHint() + ")" : null;
            if (shown != null) {
                String check = view instanceof Checkable ? (((Checkable) view).isChecked() ? "[x] " : "[ ] ") : "";
                say(indent + idName(view) + ": " + check + shown.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        return view.getClass().getSimpleName();
    }

    private void png(Activity activity, Dialog dialog) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(Math.max(0, (root.getWidth() - top.getWidth()) / 2f),
                    Math.max(0, (root.getHeight() - top.getHeight()) / 2f));
            top.draw(canvas);
            canvas.restore();
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            say("  (png not saved: " + e + ")");
        }
    }

    public Dialog topDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** A view by id name, in the top dialog first, then in the activity. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        Dialog dialog = topDialog();
        View found = dialog == null || id == 0 ? null : dialog.getWindow().getDecorView().findViewById(id);
        if (found == null && id != 0) {
            found = current().getWindow().getDecorView().findViewById(id);
        }
        if (found == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return found;
    }

    /** The drop-down shown over the screen, if any. */
    public PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The text that a TextView by id name shows. */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /** A view by id name, or a shown text (in a shown drop-down first). */
    public View find(String idOrText) {
        if (popup() != null) {
            View inPopup = findText(popup().getContentView(), idOrText);
            if (inPopup != null) {
                return inPopup;
            }
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            View inDialog = findText(dialog.getWindow().getDecorView(), idOrText);
            if (inDialog != null) {
                return inDialog;
            }
        }
        if (app.getResources().getIdentifier(idOrText, "id", app.getPackageName()) != 0) {
            try {
                return view(idOrText);
            } catch (IllegalArgumentException ignored) {
                // not on this screen: look for the text
            }
        }
        return findIn(current().getWindow().getDecorView(), idOrText);
    }

    private View findIn(View root, String text) {
        View found = findText(root, text);
        if (found == null) {
            throw new IllegalArgumentException("no view shows \"" + text + "\"");
        }
        return found;
    }

    private EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // a text as printed: its line breaks as spaces
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().replace('\n', ' '))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest clickable view or list row holding it; a disabled one is not pressed. */
    private void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!v.isEnabled()) {
                say("(not pressed: " + idName(v) + " is disabled)");
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() || v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        view.performClick();
    }

    /**
     * A finger dragged across the view: leftwards on a pager (to its next page), else up from its first row, as on a
     * list that a scroll view shows whole.
     */
    private void swipe(View view) {
        boolean left = view instanceof ViewPager;
        float x = left ? view.getWidth() * 0.8f : view.getWidth() / 2f, y = left ? view.getHeight() / 2f : Math.min(view.getHeight() - 1, 20);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * (left ? 20 : 100), MotionEvent.ACTION_MOVE,
                    left ? x - i * view.getWidth() * 0.12f : x, left ? y : y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + (left ? 120 : 600), MotionEvent.ACTION_UP,
                left ? view.getWidth() * 0.2f : x, left ? y : y - 200, 0));
        settle(Duration.ofSeconds(1));
    }

    /** Taps a list or recycler row, or holds a finger on a recycler row's centre (a long press). */
    private void row(View list, int position, boolean hold) {
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            recycler.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
            recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                throw new IllegalArgumentException("no row " + position);
            }
            // a tap at the row's centre, as a finger: the adapters' touch listeners and click listeners both see it;
            // a finger's taps are apart in time, so two row taps never make a double tap (which swallows the tap)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
            View item = holder.itemView;
            float x = item.getLeft() + item.getWidth() / 2f;
            float y = item.getTop() + item.getHeight() / 2f;
            long now = SystemClock.uptimeMillis();
            recycler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            if (hold) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            recycler.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            adapterView.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            if (row.hasOnClickListeners()) {
                row.performClick(); // the row's own listener takes the tap
            } else {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        }
    }

    /** Puts a small picture of one colour on the device's storage, where the photo picker finds it. */
    public void photo(String name) {
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
            Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.HSVToColor(new float[]{(name.hashCode() & 0xffff) * 360f / 65536, 0.6f, 0.8f}));
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A finger pulling up the middle of the view, as at a list's end. */
    private void pullUp(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() * 0.8f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, view.getHeight() * 0.2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, view.getHeight() * 0.2f, 0));
    }

    /** What a finished pull down does: the spinner shows and the layout's refresh listener is told. */
    private void refresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void menu(String idOrTitle) {
        Activity activity = current();
        if (idOrTitle.equals("home")) {
            shadowOf(activity).clickMenuItem(android.R.id.home);
            return;
        }
        int id = app.getResources().getIdentifier(idOrTitle, "id", app.getPackageName());
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (id == 0 && menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (idOrTitle.contentEquals(item.getTitle())) {
                    id = item.getItemId();
                }
            }
        }
        if (id == 0) {
            throw new IllegalArgumentException("no menu item " + idOrTitle);
        }
        shadowOf(activity).clickMenuItem(id);
    }

    private void say(String line) {
        log.add(line);
        if (print) {
            System.out.println(line);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Extras as "key=value,key=i:3,key=b:true,key=l:5": values are strings unless typed. */
    public static Bundle extras(String spec) {
        Bundle bundle = new Bundle();
        if (spec == null || spec.isEmpty()) {
            return bundle;
        }
        for (String pair : spec.split(",")) {
            String[] kv = pair.split("=", 2);
            String value = kv[1];
            if (value.startsWith("i:")) {
                bundle.putInt(kv[0], Integer.parseInt(value.substring(2)));
            } else if (value.startsWith("l:")) {
                bundle.putLong(kv[0], Long.parseLong(value.substring(2)));
            } else if (value.startsWith("b:")) {
                bundle.putBoolean(kv[0], Boolean.parseBoolean(value.substring(2)));
            } else {
                bundle.putString(kv[0], value);
            }
        }
        return bundle;
    }
}
