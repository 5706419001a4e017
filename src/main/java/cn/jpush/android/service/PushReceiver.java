package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.dispatch.i;
import cn.jpush.android.util.ac;
import cn.jpush.android.util.l;
import cn.jpush.android.util.t;

import java.io.File;

public class PushReceiver extends BroadcastReceiver {
    private static final String[] z;
    public static cn.jpush.android.data.PushMessage2 a;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            t.d(z[37], z[2]);
            return;
        }
        String action;
        try {
            action = intent.getAction();
            t.b(z[37], (z[13]) + action);
        } catch (NullPointerException npe) {
            t.d(z[37], z[30]);
            return;
        }

        if (!cn.jpush.android.PushAction.init(context.getApplicationContext())) {
            return;
        } else if (action == null) {
            return;
        }

        if (action.equals(z[27])) {
            l.c(context);
            ServiceInterface.c(context, 500);
            return;
        }


        if (action.equals(z[41])) {
            String data = intent.getDataString();

            if (null != data) {
                if (data.trim().length() <= 8 || !data.startsWith(z[29])) {
                    t.d(z[37], (z[9]) + data);
                    return;
                }

                // strip the 8-character prefix of the data string
                String mid = data.substring(8);
                String msg_s = cn.jpush.android.data.b_2.a(context, mid);
                i.a(context, e.a(mid));
                ServiceInterface.b(context.getApplicationContext(), mid);
                try {
                    if (!TextUtils.isEmpty(msg_s)) {
                        String[] segs = msg_s.split("\u0001");
                        if (segs.length <= 0) {
                            return;
                        }

                        String msgId = segs[0];
                        i.a(msgId, 1002, context);

                        String msgType = "";
                        if (segs.length >= 2) {
                            msgType = segs[1];
                        }

                        String sMsgId;
                        if (segs.length >= 3) {
                            sMsgId = segs[2];
                        } else {
                            sMsgId = "";
                        }
                        t.e();

                        if (!msgType.equals(z[21])) {
                            if (!cn.jpush.android.util.b_2.a(context, mid, msgType)) {
                                t.b();
                                i.a(msgId, 1100, context);
                            }
                        }
                        cn.jpush.android.api.f.a(context, (ac.a(sMsgId)) ? msgId : sMsgId);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    t.e();
                }
            } else {
                t.d(z[37], (action) + (z[11]));
            }
        } else if (action.equals(z[24])) {
            String data = intent.getDataString();
            if (null != data) {
                if (data.trim().length() <= 8 || !data.startsWith(z[29])) {
                    t.d(z[37], (z[9]) + data);
                    return;
                }

                String url = data.substring(8);

                i.a(context, e.b(url));
                ServiceInterface.b(context.getApplicationContext(), url);
            } else {
                t.d(z[37], (action) + (z[11]));
            }
        } else if (action.equals(z[46])) {
            ServiceInterface.b(context);
        } else if (action.equals(z[45])) {
            cn.jpush.android.data.PushMessage2 msg = (cn.jpush.android.data.PushMessage2) intent.getSerializableExtra(z[18]);
            if (null != msg && msg.isDownloadMessage()) {
                i.a(msg.messageId, 1015, context);

                final cn.jpush.android.data.DownloadMessage message = (cn.jpush.android.data.DownloadMessage) msg;
                Intent installer = new Intent();
                installer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installer.setAction(z[7]);
                installer.setDataAndType(Uri.fromFile(new File(message.apkPath)), z[20]);
                context.startActivity(installer);
            }
        } else if (action.startsWith(z[39])) {
            int route = intent.getIntExtra(z[38], 0);
            t.b();

            if (route == 0) {
                if (ServiceInterface.e(context)) {
                    t.c();
                    return;
                } else if (!cn.jpush.android.util.b_2.o(context)) {
                    t.c();
                    return;
                }
            }

            String msgStr = intent.getStringExtra(z[31]);
            if (ac.a(msgStr)) {
                t.d(z[37], z[1]);
                return;
            }

            String title = intent.getStringExtra(z[14]);
            String msgId = intent.getStringExtra(z[32]);
            String appId = intent.getStringExtra(z[48]);
            cn.jpush.android.data.a_2 msg = cn.jpush.android.a.g.a(context, msgStr, msgId, title, appId);
            if (null == msg) {
                t.d();
                return;
            }

            msg.h_2 = true;
            cn.jpush.android.a.g.a(context, msg);
            abortBroadcast();
        } else if (action.startsWith(z[33])) {
            boolean miPush = intent.getBooleanExtra(z[17], false);
            if (miPush) {
                String message = intent.getStringExtra(z[25]);
                int type = intent.getIntExtra(z[36], -1);

                if (type == -1) { // type info not found, show as default toast
                    String title = intent.getStringExtra(z[40]);
                    final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);

                    View view = toast.getView();
                    if (view instanceof LinearLayout) {
                        LinearLayout layout = (LinearLayout) view;
                        View l0 = layout.getChildAt(0);
                        if (l0 instanceof TextView) {
                            final TextView tv = (TextView) l0;
                            if (!ac.a(title)) {
                                tv.setText(title);
                            }

                            tv.setTextSize(13);
                        }
                    }

                    toast.show();
                } else {
                    if (ac.a(message)) {
                        return;
                    }

                    String msgPrefix = z[5];
                    String msgAppInfo = z[44];
                    String msgFrom = z[23];
                    String msgSuffix = z[34];
                    switch (type) {
                        case 1:
                            msgAppInfo = z[3];
                            msgFrom = z[23];
                            msgSuffix = z[4];
                            break;
                        case 2:
                            msgAppInfo = z[47];
                            msgFrom = z[23];
                            msgSuffix = z[19];
                            break;
                        default:
                            break;
                    }
                    String msg = (msgPrefix) + (message) + (msgAppInfo)
                            + (msgFrom) + (msgSuffix) + ((z[16]));

                    SpannableStringBuilder builder = new SpannableStringBuilder(msg);
                    int start = msgPrefix.length();
                    int end = start + message.length();
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(0xFF3197FF);
                    builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    start = end + 2;
                    end = start + msgAppInfo.length() - 2;
                    redSpan = new ForegroundColorSpan(0xFF3197FF);
                    builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    start = end + msgFrom.length();
                    end = start + msgSuffix.length();
                    redSpan = new ForegroundColorSpan(0xFF3197FF);
                    builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    View view = toast.getView();
                    if (view instanceof LinearLayout) {
                        LinearLayout layout = (LinearLayout) view;
                        View l0 = layout.getChildAt(0);
                        if (l0 instanceof TextView) {
                            TextView tv = (TextView) l0;
                            tv.setText(builder);
                            tv.setTextSize(13);
                        }
                    }
                    toast.show();
                }

                return;
            }

            String msgId = intent.getStringExtra(z[22]);
            if (!ac.a(msgId)) {
                String entityId = intent.getStringExtra(z[35]);
                t.b();
                if (!(null != entityId && "".equals(entityId))) {
                    i.a(msgId, 1000, context);
                }
            }

            if (!cn.jpush.android.util.b_2.e(context, z[28])) {
                t.b(z[37], (z[12]));
                cn.jpush.android.util.b_2.e(context);
                return;
            }

            Intent broadcast = new Intent(z[28]);
            broadcast.putExtras(intent.getExtras());

            String category = intent.getStringExtra(z[42]);
            if (ac.a(category)) {
                category = context.getPackageName();
            }
            broadcast.addCategory(category);
            t.c();
            context.sendBroadcast(broadcast, (category) + (z[15]));
        } else if (action.equalsIgnoreCase(z[8])) {
            NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(z[43]);
            if (null == info) {
                t.d();
                return;
            }

            new StringBuilder((z[0])).append(info.toString());
            t.b();

            boolean connectivityChanged = true;

            if (ConnectivityManager.TYPE_MOBILE_MMS == info.getType()
                    || ConnectivityManager.TYPE_MOBILE_SUPL == info.getType()) {
                t.b();
            } else {
                boolean hasWifi = intent.getBooleanExtra(z[26], false);
                if (hasWifi) {
                    t.b();
                    b_2.b = false;
                    ServiceInterface.g(context);
                    connectivityChanged = false;
                } else {
                    if (NetworkInfo.State.CONNECTED == info.getState()) {
                        t.b();
                        ServiceInterface.f(context);
                        b_2.b = true;
                        if (DownloadService.hasPendingDownloads()) {
                            DownloadService.dispatchPending(context);
                        }
                    } else if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                        t.b();
                        b_2.b = false;
                        ServiceInterface.g(context);
                        connectivityChanged = false;
                    } else {
                        new StringBuilder((z[6])).append(info.getState()).append((z[10]));
                        t.b();
                        connectivityChanged = false;
                    }
                }
                cn.jpush.android.util.b_2.a(context, connectivityChanged);
            }
        }
    }

    // decodes the obfuscated string table
    static {
        String[] table = new String[49];
        String encoded = "";
        int state = -1;
        int slot = 0;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int pending;
            if (length <= 1) {
                pos = 0;
                pending = 1;
            } else {
                pos = 0;
                pending = 0;
            }
            while (true) {
                if (pending != 0) {
                    int keyIndex = pos;
                    while (true) {
                        char ch = chars[pos];
                        int key;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 82;
                                break;
                            case 2:
                                key = 30;
                                break;
                            case 3:
                                key = 101;
                                break;
                            default:
                                key = 33;
                                break;
                        }
                        chars[pos] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyIndex;
                    pending = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            table[slot] = value;
                            encoded = "";
                            state = 1;
                            slot = 2;
                            break;
                        case 1:
                            table[slot] = value;
                            encoded = "";
                            state = 2;
                            slot = 3;
                            break;
                        case 2:
                            table[slot] = value;
                            encoded = "";
                            state = 3;
                            slot = 4;
                            break;
                        case 3:
                            table[slot] = value;
                            encoded = "";
                            state = 4;
                            slot = 5;
                            break;
                        case 4:
                            table[slot] = value;
                            encoded = "";
                            state = 5;
                            slot = 6;
                            break;
                        case 5:
                            table[slot] = value;
                            encoded = "";
                            state = 6;
                            slot = 7;
                            break;
                        case 6:
                            table[slot] = value;
                            encoded = "";
                            state = 7;
                            slot = 8;
                            break;
                        case 7:
                            table[slot] = value;
                            encoded = "";
                            state = 8;
                            slot = 9;
                            break;
                        case 8:
                            table[slot] = value;
                            encoded = "";
                            state = 9;
                            slot = 10;
                            break;
                        case 9:
                            table[slot] = value;
                            encoded = "";
                            state = 10;
                            slot = 11;
                            break;
                        case 10:
                            table[slot] = value;
                            encoded = "";
                            state = 11;
                            slot = 12;
                            break;
                        case 11:
                            table[slot] = value;
                            slot = 13;
                            encoded = "";
                            state = 12;
                            break;
                        case 12:
                            table[slot] = value;
                            slot = 14;
                            encoded = "";
                            state = 13;
                            break;
                        case 13:
                            table[slot] = value;
                            slot = 15;
                            encoded = "";
                            state = 14;
                            break;
                        case 14:
                            table[slot] = value;
                            slot = 16;
                            encoded = "";
                            state = 15;
                            break;
                        case 15:
                            table[slot] = value;
                            slot = 17;
                            encoded = "";
                            state = 16;
                            break;
                        case 16:
                            table[slot] = value;
                            slot = 18;
                            encoded = "";
                            state = 17;
                            break;
                        case 17:
                            table[slot] = value;
                            slot = 19;
                            encoded = "";
                            state = 18;
                            break;
                        case 18:
                            table[slot] = value;
                            slot = 20;
                            encoded = "";
                            state = 19;
                            break;
                        case 19:
                            table[slot] = value;
                            slot = 21;
                            encoded = "";
                            state = 20;
                            break;
                        case 20:
                            table[slot] = value;
                            slot = 22;
                            encoded = "";
                            state = 21;
                            break;
                        case 21:
                            table[slot] = value;
                            slot = 23;
                            encoded = "";
                            state = 22;
                            break;
                        case 22:
                            table[slot] = value;
                            slot = 24;
                            encoded = "";
                            state = 23;
                            break;
                        case 23:
                            table[slot] = value;
                            slot = 25;
                            encoded = "";
                            state = 24;
                            break;
                        case 24:
                            table[slot] = value;
                            slot = 26;
                            encoded = "";
                            state = 25;
                            break;
                        case 25:
                            table[slot] = value;
                            slot = 27;
                            encoded = "";
                            state = 26;
                            break;
                        case 26:
                            table[slot] = value;
                            slot = 28;
                            encoded = "";
                            state = 27;
                            break;
                        case 27:
                            table[slot] = value;
                            slot = 29;
                            encoded = "";
                            state = 28;
                            break;
                        case 28:
                            table[slot] = value;
                            encoded = "";
                            state = 29;
                            slot = 30;
                            break;
                        case 29:
                            table[slot] = value;
                            slot = 31;
                            encoded = "";
                            state = 30;
                            break;
                        case 30:
                            table[slot] = value;
                            slot = 32;
                            encoded = "";
                            state = 31;
                            break;
                        case 31:
                            table[slot] = value;
                            encoded = "";
                            state = 32;
                            slot = 33;
                            break;
                        case 32:
                            table[slot] = value;
                            slot = 34;
                            encoded = "";
                            state = 33;
                            break;
                        case 33:
                            table[slot] = value;
                            slot = 35;
                            encoded = "";
                            state = 34;
                            break;
                        case 34:
                            table[slot] = value;
                            slot = 36;
                            encoded = "";
                            state = 35;
                            break;
                        case 35:
                            table[slot] = value;
                            slot = 37;
                            encoded = "";
                            state = 36;
                            break;
                        case 36:
                            table[slot] = value;
                            slot = 38;
                            encoded = "";
                            state = 37;
                            break;
                        case 37:
                            table[slot] = value;
                            slot = 39;
                            encoded = "";
                            state = 38;
                            break;
                        case 38:
                            table[slot] = value;
                            slot = 40;
                            encoded = "";
                            state = 39;
                            break;
                        case 39:
                            table[slot] = value;
                            slot = 41;
                            encoded = "";
                            state = 40;
                            break;
                        case 40:
                            table[slot] = value;
                            slot = 42;
                            encoded = "";
                            state = 41;
                            break;
                        case 41:
                            table[slot] = value;
                            slot = 43;
                            encoded = "";
                            state = 42;
                            break;
                        case 42:
                            table[slot] = value;
                            slot = 44;
                            encoded = "";
                            state = 43;
                            break;
                        case 43:
                            table[slot] = value;
                            slot = 45;
                            encoded = "";
                            state = 44;
                            break;
                        case 44:
                            table[slot] = value;
                            slot = 46;
                            encoded = "";
                            state = 45;
                            break;
                        case 45:
                            table[slot] = value;
                            slot = 47;
                            encoded = "";
                            state = 46;
                            break;
                        case 46:
                            table[slot] = value;
                            slot = 48;
                            encoded = "";
                            state = 47;
                            break;
                        case 47:
                            table[slot] = value;
                            z = table;
                            a = null;
                            break outer;
                        default:
                            table[slot] = value;
                            encoded = "";
                            state = 0;
                            slot = 1;
                            break;
                    }
                    break;
                }
                pending = 1;
            }
        }
    }

}
