package cn.jpush.android.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.jpush.android.Configs;
import cn.jpush.android.PushAction;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.api.PushClient;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.dispatch.ActionHandler;
import cn.jpush.android.dispatch.RemoteStateProxy;
import cn.jpush.android.dispatch.ServiceBinder;
import cn.jpush.android.dispatch.ServiceStateHolder;
import cn.jpush.android.dispatch.TagAliasDispatcher;
import cn.jpush.android.remote.RemoteBinder;
import cn.jpush.android.util.DeviceInfoReporter;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.IndexReporter;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PhoneNumberUtils;
import cn.jpush.android.util.RegistrationCleaner;
import cn.jpush.android.util.StringUtils;
import cn.jpush.proto.common.packet.BasePacket;
import cn.jpush.proto.common.packet.TagAliasRequest;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service
{

    public static long mainThreadId;
    private static final String strings[];
    private static final String launchStrings[];
    private static boolean running;
    public static String serviceTag;
    public static boolean silentMode;
    public static boolean debugMode;
    private TagAliasDispatcher messageSender;
    private ExecutorService workerExecutor;
    private ConnectionTask connectionTask;
    private ServiceHandler handler;
    private boolean initialized = true;
    private int retryCount = 0;
    private int connectFailures = 0;
    private long lastHeartbeatTime = 0L;
    private RemoteBinder binder = null;

    static
    {
        String encoded[] = {
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", ""
        };
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++)
        {
            strings[index] = decode(encoded[index]);
        }
        running = false;
        serviceTag = decode("");
        silentMode = false;
        debugMode = false;

        String encodedLaunch[] = {
            "", "", "", "", ""
        };
        launchStrings = new String[encodedLaunch.length];
        for (int index = 0; index < encodedLaunch.length; index++)
        {
            launchStrings[index] = decodeLaunchString(encodedLaunch[index]);
        }
    }

    // XORs every char with a key byte chosen by its position
    private static String decode(String encoded)
    {
        char chars[] = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 1;
                break;

            case 1:
                mask = 105;
                break;

            case 2:
                mask = 21;
                break;

            case 3:
                mask = 66;
                break;

            default:
                mask = 123;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private static String decodeLaunchString(String encoded)
    {
        char chars[] = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
            case 0:
                mask = 14;
                break;

            case 1:
                mask = 74;
                break;

            case 2:
                mask = 122;
                break;

            case 3:
                mask = 25;
                break;

            default:
                mask = 24;
                break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        return new String(chars).intern();
    }

    private void wakeOtherServices(final long interval)
    {
        Logger.d();
        (new Thread(new Runnable()
        {

            @Override
            public final void run()
            {
                try
                {
                    long now = System.currentTimeMillis() / 1000L;
                    long launchedTime = Configs.getLaunchedTime();
                    new StringBuilder(launchStrings[1]).append(now).append(launchStrings[2]).append(launchedTime);
                    Logger.d();
                    if (-1L != launchedTime)
                    {
                        long elapsed = now - launchedTime;
                        if (Math.abs(elapsed) <= interval)
                        {
                            new StringBuilder(launchStrings[4]).append(elapsed);
                            Logger.v();
                            return;
                        }
                    }
                    List<ComponentName> componentNames = DeviceUtils.findPushServices(getApplicationContext());
                    Configs.setLaunchedTime(now);
                    int count = componentNames != null ? componentNames.size() : 0;
                    for (int index = 0; index < count; index++)
                    {
                        Intent intent = new Intent();
                        intent.setComponent(componentNames.get(index));
                        if (Build.VERSION.SDK_INT >= 12)
                        {
                            // also reach services of stopped packages
                            intent.setFlags(32);
                        }
                        startService(intent);
                    }
                }
                catch (SecurityException securityexception)
                {
                    Logger.w(launchStrings[3], launchStrings[0]);
                    securityexception.printStackTrace();
                }
            }

        })).start();
    }

    private static void logConnectionError(long connection, int code)
    {
        Logger.d(strings[0], new StringBuilder(strings[73]).append(connection).append(strings[74]).append(code).toString());
    }

    private void onLoggedIn(long connection)
    {
        Logger.d(strings[0], new StringBuilder(strings[76]).append(connection).toString());
        running = true;
        retryCount = 0;
        connectFailures = 0;
        ServiceStateHolder.setState(getApplicationContext(), StopReason.ACTIVE);
        handler.sendEmptyMessageDelayed(1005, 15000L);
        Bundle bundle = new Bundle();
        bundle.putString(strings[62], strings[75]);
        DeviceUtils.sendBroadcast(getApplicationContext(), strings[59], bundle);
    }

    private void sendHeartbeat(boolean force)
    {
        if (force || System.currentTimeMillis() - lastHeartbeatTime >= 30000L)
        {
            Logger.d(strings[0], strings[6]);
            handler.removeMessages(1005);
            if (!ConnectionTask.heartbeatBlocked.get() && running)
            {
                Long rid = Configs.getNextRid();
                int sid = Configs.getSid();
                long uid = Configs.getUid();
                short serial = ServiceStateHolder.nextSerial();
                new StringBuilder(strings[7]).append(uid).append(strings[5]).append(serial);
                Logger.d();
                PushProtocol.HbJPush(ConnectionTask.connectionHandle.get(), rid, sid, uid, serial);
                // watch for the heartbeat reply
                if (!handler.hasMessages(1022))
                {
                    handler.sendEmptyMessageDelayed(1022, 10000L);
                }
                return;
            }
        }
        Logger.v();
    }

    public static boolean isRunning()
    {
        return running;
    }

    private void connectIfNeeded()
    {
        Logger.v(strings[0], strings[64]);
        if (isPendingRegistration())
        {
            Logger.d(strings[0], strings[65]);
            return;
        }
        if (running && !hasTooManyFailures())
        {
            Logger.d(strings[0], strings[63]);
            return;
        } else
        {
            handler.removeMessages(1011);
            handler.removeMessages(1005);
            startConnection();
            return;
        }
    }

    private void onDisconnected(long connection)
    {
        Logger.d(strings[0], new StringBuilder(strings[61]).append(connection).toString());
        running = false;
        Bundle bundle = new Bundle();
        bundle.putString(strings[62], strings[60]);
        DeviceUtils.sendBroadcast(getApplicationContext(), strings[59], bundle);
        boolean stopped = Configs.getServiceStoppedFlag(getApplicationContext()) > 0;
        if (ConnectionTask.connectionHandle.get() == 0L && stopped)
        {
            Logger.d();
            return;
        }
        connectFailures = 0;
        ServiceStateHolder.setState(getApplicationContext(), StopReason.INACTIVE);
        shutdownExecutor(workerExecutor);
        if (DeviceUtils.isNetworkConnected(getApplicationContext()))
        {
            scheduleReconnect();
        }
        retryCount++;
    }

    private static void shutdownExecutor(ExecutorService executorservice)
    {
        Logger.v();
        if (executorservice == null)
        {
            return;
        }
        executorservice.shutdown();
        try
        {
            if (!executorservice.awaitTermination(100L, TimeUnit.MILLISECONDS))
            {
                executorservice.shutdownNow();
                if (!executorservice.awaitTermination(100L, TimeUnit.MILLISECONDS))
                {
                    Logger.v();
                }
            }
        }
        catch (InterruptedException interruptedexception)
        {
            executorservice.shutdownNow();
            Logger.v();
            Thread.currentThread().interrupt();
        }
        Logger.v();
    }

    private synchronized void startConnection()
    {
        Logger.d(strings[0], (new StringBuilder()).append(strings[9]).append(android.os.Process.myPid()).toString());
        if (!DeviceUtils.isNetworkConnected(getApplicationContext()))
        {
            Logger.i(strings[0], strings[8]);
            return;
        }
        if (workerExecutor != null && !workerExecutor.isShutdown())
        {
            Logger.d();
            shutdownExecutor(workerExecutor);
        }
        workerExecutor = Executors.newSingleThreadExecutor();
        connectionTask = new ConnectionTask(getApplicationContext(), handler);
        workerExecutor.execute(connectionTask);
    }

    private void onHeartbeatTimeout()
    {
        connectFailures++;
        Logger.d(strings[0], new StringBuilder(strings[4]).append(connectFailures).toString());
        Logger.v(strings[0], strings[2]);
        long delay;
        if (isPendingRegistration())
        {
            Logger.d(strings[0], strings[3]);
            delay = 10000L;
        } else
        {
            if (!running || hasTooManyFailures())
            {
                if (connectionTask != null)
                {
                    connectionTask.close();
                }
                scheduleReconnect();
                return;
            }
            Logger.d(strings[0], strings[1]);
            delay = 5000L;
        }
        handler.sendEmptyMessageDelayed(1005, delay);
    }

    private void onHeartbeatSucceeded(long connection)
    {
        Logger.d(strings[0], new StringBuilder(strings[58]).append(connection).toString());
        if (connection != ConnectionTask.connectionHandle.get())
        {
            Logger.d();
            return;
        }
        if (handler.hasMessages(1022))
        {
            handler.removeMessages(1022);
        }
        lastHeartbeatTime = System.currentTimeMillis();
        connectFailures = 0;
        LocalNotificationManager.getInstance(getApplicationContext()).onConnected(getApplicationContext());
        if (Configs.isReportDeviceInfoNeeded())
        {
            DeviceInfoReporter.report(getApplicationContext());
        }
        if (Configs.isReportIndexNeeded())
        {
            IndexReporter.report(getApplicationContext());
        }
        if (Configs.isLbsEnabled(getApplicationContext())
                && Configs.isCollectionLocationNeeded(getApplicationContext()))
        {
            ActionHandler.reportLocation(getApplicationContext(), serviceTag, debugMode, silentMode);
        }
        if (Configs.isCheckUserAppsNeeded())
        {
            ActionHandler.reportUserApps(getApplicationContext(), (String) null);
        }
        if (Configs.isGetPhoneNumberNeeded(getApplicationContext()))
        {
            PhoneNumberUtils.reportPhoneNumber(getApplicationContext());
        }
        if (PushAction.shouldWakeOthers)
        {
            wakeOtherServices(1800L);
        }
    }

    private void scheduleReconnect()
    {
        Logger.d(strings[0], (new StringBuilder()).append(strings[10]).append(retryCount).toString());
        if (!ServiceInterface.isPushStopped(getApplicationContext()) && DeviceUtils.isNetworkConnected(getApplicationContext()) && !ServiceStateHolder.isStopped())
        {
            int networkType = DeviceUtils.getNetworkType(getApplicationContext());
            // exponential backoff, capped at half the heartbeat interval
            int delay = (int)(Math.pow(2D, retryCount) * 3D * 1000D);
            int maxDelay = (Configs.getHeartbeatInterval() * 1000) / 2;
            if (delay > maxDelay)
            {
                delay = maxDelay;
            }
            if (retryCount < 5 || networkType == 1)
            {
                if (!handler.hasMessages(1011))
                {
                    Logger.d(strings[0], (new StringBuilder()).append(strings[11]).append(delay).toString());
                    handler.sendEmptyMessageDelayed(1011, delay);
                    return;
                } else
                {
                    Logger.d();
                    return;
                }
            } else
            {
                Logger.d();
                return;
            }
        } else
        {
            return;
        }
    }

    private boolean hasTooManyFailures()
    {
        return connectFailures > 1;
    }

    private static boolean isPendingRegistration()
    {
        return ConnectionTask.connectionHandle.get() != 0L && !running;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Logger.d();
        return binder;
    }

    @Override
    public void onCreate()
    {
        Logger.i();
        (new StringBuilder()).append(strings[69]).append(Thread.currentThread().getId());
        Logger.v();
        PushAction.serviceCreated = true;
        binder = new ServiceBinder(this);
        mainThreadId = Thread.currentThread().getId();
        super.onCreate();
        handler = new ServiceHandler(this);
        Logger.d(strings[0], strings[70]);
        if (!PushAction.init(getApplicationContext()))
        {
            initialized = false;
        } else
        {
            initialized = DeviceUtils.checkServiceConfig(getApplicationContext());
            if (!initialized)
            {
                Logger.w(strings[0], strings[68]);
            } else
            {
                Context context = getApplicationContext();
                String s = Configs.getRegisteredAppKey();
                // the stored registration belongs to another app key
                if (!StringUtils.isEmpty(s) && !strings[71].equals(s)
                        && !PushAction.appKey.equalsIgnoreCase(s))
                {
                    Logger.d(strings[67], strings[66]);
                    Configs.clearRegistered();
                    RegistrationCleaner.clear(context);
                }
                DeviceUtils.onServiceCreate(getApplicationContext());
            }
        }
        ServiceInterface.setServiceStarted(getApplicationContext(), true);
        if (PushAction.shouldWakeOthers)
        {
            wakeOtherServices(0L);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        (new StringBuilder()).append(strings[72]).append(android.os.Process.myPid());
        Logger.d();
        PushAction.serviceCreated = false;
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
        DeviceUtils.onServiceDestroy(getApplicationContext());
        if (connectionTask != null && ConnectionTask.connectionHandle.get() != 0L)
        {
            connectionTask.close();
        }
        if (workerExecutor != null && !workerExecutor.isShutdown())
        {
            shutdownExecutor(workerExecutor);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Logger.d(strings[0], new StringBuilder(strings[25]).append(intent).append(strings[44])
                .append(PushAction.sdkState).append(strings[38]).append(ConnectionTask.connectionHandle.get()).toString());
        if (!initialized)
        {
            Logger.d(strings[0], strings[28]);
            handler.sendEmptyMessageDelayed(1003, 100L);
            return 1;
        }
        String s = null;
        Bundle bundle;
        if (intent != null)
        {
            s = intent.getAction();
            bundle = intent.getExtras();
        } else
        {
            bundle = null;
        }
        if (bundle != null)
        {
            (new StringBuilder()).append(strings[56]).append(bundle.toString());
            Logger.v();
        }
        if (s == null || bundle == null)
        {
            return 1;
        }
        Logger.d(strings[0], strings[32] + s);
        if (strings[13].equals(s))
        {
            byte abyte0[] = bundle.getByteArray(strings[49]);
            if (abyte0 != null && abyte0.length >= 24)
            {
                PushProtocol.IMProtocol(ConnectionTask.connectionHandle.get(), abyte0, 0);
            } else
            {
                Logger.e(strings[0], strings[40]);
            }
        } else
        {
            if (strings[24].equals(s))
            {
                DeviceUtils.acquireWakeLock(this);
                if (ConnectionTask.connectionHandle.get() != 0L)
                {
                    int k = bundle.getInt(strings[42], 0);
                    String s1 = bundle.getString(strings[18]);
                    if (StringUtils.isEmpty(s1))
                    {
                        handler.sendEmptyMessage(1005);
                    } else
                    if (k != 0)
                    {
                        handler.removeMessages(1005);
                        handler.removeMessages(1004);
                        handler.sendEmptyMessageDelayed(1004, k);
                    } else
                    {
                        handler.removeMessages(1005);
                        if (!handler.hasMessages(1004))
                        {
                            handler.sendEmptyMessage(1005);
                        }
                    }
                } else
                {
                    connectIfNeeded();
                }
            } else
            if (strings[30].equals(s))
            {
                DeviceUtils.acquireWakeLock(this);
                String s1 = bundle.getString(strings[52]);
                if (!StringUtils.isEmpty(s1))
                {
                    if (s1.equals(StopReason.ACTIVE.name()))
                    {
                        Logger.d();
                        if (ConnectionTask.connectionHandle.get() == 0L)
                        {
                            connectIfNeeded();
                        } else
                        {
                            handler.sendEmptyMessage(1006);
                        }
                    } else
                    {
                        s1.equals(StopReason.INACTIVE.name());
                        Logger.d();
                    }
                } else
                {
                    Logger.d();
                }
            } else
            {
                if (strings[12].equals(s))
                {
                    Configs.setServiceStopedFlag(getApplicationContext(), 0);
                    if (ConnectionTask.connectionHandle.get() == 0L)
                    {
                        startConnection();
                        return 1;
                    }
                } else
                if (strings[26].equals(s))
                {
                    Configs.setServiceStopedFlag(getApplicationContext(), 1);
                    String s1 = bundle.getString(strings[34]);
                    String s3 = PushAction.appKey;
                    try
                    {
                        Logger.d();
                        if (StringUtils.isEmpty(s1) || StringUtils.isEmpty(s3))
                        {
                            String.format(strings[51], new Object[] {
                                s1, s3
                            });
                            Logger.e();
                        }
                    }
                    catch (Exception exception)
                    {
                        // the service is stopped even when the check fails
                    }
                    finally
                    {
                        if (handler.hasMessages(1005))
                        {
                            Logger.v();
                            handler.removeMessages(1005);
                        }
                        ServiceStateHolder.setState(getApplicationContext(), StopReason.INACTIVE);
                        if (connectionTask != null)
                        {
                            connectionTask.close();
                        } else
                        {
                            Logger.w();
                        }
                        stopSelf();
                    }
                    return 1;
                } else
                if (strings[45].equals(s))
                {
                    String s1 = bundle.getString(strings[57]);
                    String s2 = bundle.getString(strings[37]);
                    if (s1 == null)
                    {
                        return 1;
                    }
                    (new StringBuilder()).append(strings[41]).append(s1).append(strings[19]).append(s2);
                    Logger.v();
                    if (StringUtils.isEmpty(s1))
                    {
                        Logger.v();
                        return 1;
                    }
                    if (s1.equals(strings[35]))
                    {
                        PushClient.getInstance().handleCommand(getApplicationContext());
                        return 1;
                    }
                    Logger.w();
                    return 1;
                } else
                if (strings[33].equals(s))
                {
                    if (bundle.getInt(strings[47], -1) == -1)
                    {
                        return 1;
                    }
                } else
                if (strings[31].equals(s))
                {
                    if (ConnectionTask.connectionHandle.get() == 0L)
                    {
                        startConnection();
                    }
                    String alias = bundle.getString(strings[48]);
                    String tags = bundle.getString(strings[14]);
                    long sequence = bundle.getLong(strings[23], 0L);
                    if (alias == null && tags == null)
                    {
                        return 1;
                    }
                    messageSender = TagAliasDispatcher.getInstance(getApplicationContext(), handler);
                    JSONObject jsonobject = new JSONObject();
                    try
                    {
                        if (alias != null)
                        {
                            jsonobject.put(strings[48], alias);
                        }
                        if (tags != null)
                        {
                            jsonobject.put(strings[14], tags);
                        }
                        String payload = jsonobject.toString();
                        TagAliasRequest tagaliasrequest = new TagAliasRequest(sequence, PushAction.appKey, payload);
                        messageSender.submit(tagaliasrequest);
                        return 1;
                    }
                    catch (JSONException jsonexception)
                    {
                        (new StringBuilder()).append(strings[17]).append(jsonexception.getMessage());
                    }
                    Logger.w();
                    return 1;
                } else
                if (strings[27].equals(s))
                {
                    Configs.setServiceStopedFlag(getApplicationContext(), 0);
                    if (ConnectionTask.connectionHandle.get() == 0L)
                    {
                        startConnection();
                        return 1;
                    }
                } else
                if (strings[54].equals(s) || strings[53].equals(s))
                {
                    return 1;
                } else
                if (strings[29].equals(s))
                {
                    int l = bundle.getInt(strings[36]);
                    Logger.v();
                    switch (l)
                    {
                    case 1: // '\001'
                        String s2 = bundle.getString(strings[55]);
                        String s4 = bundle.getString(strings[50]);
                        Configs.setCustomBuilder(getApplicationContext(), s2, s4);
                        return 1;

                    case 2: // '\002'
                        int i1 = bundle.getInt(strings[43]);
                        int j1 = RemoteStateProxy.queryCount();
                        if (i1 < j1)
                        {
                            Logger.v();
                            PushApi.removeOldestNotifications(getApplicationContext(), j1 - i1);
                        }
                        Configs.setNotificationMaxNum(getApplicationContext(), i1);
                        return 1;

                    case 3: // '\003'
                        String s5 = bundle.getString(strings[46]);
                        Configs.setPushTime(getApplicationContext(), s5);
                        return 1;

                    case 4: // '\004'
                        String s6 = bundle.getString(strings[22]);
                        Configs.setSilencePushTime(getApplicationContext(), s6);
                        return 1;

                    case 5: // '\005'
                        boolean flag1 = bundle.getBoolean(strings[15]);
                        Configs.setStopExecuted(getApplicationContext(), flag1);
                        return 1;

                    case 6: // '\006'
                        JPushLocalNotification jpushlocalnotification = (JPushLocalNotification)bundle.getSerializable(strings[16]);
                        LocalNotificationManager.getInstance(getApplicationContext()).addNotification(getApplicationContext(), jpushlocalnotification);
                        return 1;

                    case 7: // '\007'
                        long l1 = bundle.getLong(strings[21]);
                        LocalNotificationManager.getInstance(getApplicationContext()).removeNotification(getApplicationContext(), l1);
                        return 1;

                    case 8: // '\b'
                        LocalNotificationManager.getInstance(getApplicationContext()).clearNotifications(getApplicationContext());
                        return 1;

                    case 9: // '\t'
                        int j2 = bundle.getInt(strings[20]);
                        if (!RemoteStateProxy.queryFlag(j2))
                        {
                            RemoteStateProxy.queryStateFor(j2);
                        }
                        // drop the oldest notification once the limit is exceeded
                        if (RemoteStateProxy.queryCount() > Configs.getNotificationMaxNum(getApplicationContext()))
                        {
                            int k2 = RemoteStateProxy.queryState();
                            if (k2 != 0)
                            {
                                PushApi.cancelNotification(getApplicationContext(), k2);
                                return 1;
                            }
                        }
                        return 1;

                    case 10: // '\n'
                        PushApi.clearAllNotifications(getApplicationContext());
                        return 1;

                    case 11: // '\013'
                        ActionHandler.reportUserApps(getApplicationContext(), bundle.getString(strings[39]));
                        return 1;

                    default:
                        return 1;
                    }
                } else
                {
                    Logger.w();
                    return 1;
                }
                Logger.d();
                return 1;
            }
            DeviceUtils.releaseWakeLock();
        }
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        Logger.e();
        return super.onUnbind(intent);
    }

    private static final class ServiceHandler extends Handler
    {
        private static final String strings[];
        private final WeakReference<PushService> serviceRef;

        static
        {
            String encoded[] = {
                "", "", ""
            };
            strings = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++)
            {
                strings[index] = decode(encoded[index]);
            }
        }

        // XORs every char with a key byte chosen by its position
        private static String decode(String encoded)
        {
            char chars[] = encoded.toCharArray();
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                switch (index % 5)
                {
                case 0:
                    mask = 24;
                    break;

                case 1:
                    mask = 44;
                    break;

                case 2:
                    mask = 95;
                    break;

                case 3:
                    mask = 26;
                    break;

                default:
                    mask = 63;
                    break;
                }
                chars[index] = (char)(chars[index] ^ mask);
            }
            return new String(chars).intern();
        }

        public ServiceHandler(PushService service)
        {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public final void handleMessage(Message message)
        {
            super.handleMessage(message);
            new StringBuilder(strings[1]).append(message.toString());
            Logger.v();
            PushService service = serviceRef.get();
            if (service == null)
            {
                Logger.w();
                return;
            }
            Context applicationContext = service.getApplicationContext();
            switch (message.what)
            {
            case 1001:
                Logger.d();
                service.stopSelf();
                DeviceUtils.handleShutdown(service.getApplicationContext());
                ServiceStateHolder.setState(applicationContext, StopReason.INACTIVE);
                return;

            case 1002:
                ActionHandler.reportLocation(applicationContext, PushService.serviceTag, PushService.debugMode, PushService.silentMode);
                return;

            case 1003:
                service.stopSelf();
                return;

            case 1004:
                service.sendHeartbeat(true);
                return;

            case 1005:
                service.sendHeartbeat(false);
                return;

            case 1006:
                removeMessages(1011);
                removeMessages(1010);
                sendEmptyMessageDelayed(1011, 3000L);
                return;

            case 1007:
                sendEmptyMessageDelayed(1010, 200L);
                return;

            case 1009:
                if (service.messageSender == null)
                {
                    Logger.w();
                    return;
                }
                service.messageSender.onTagAliasResult(ConnectionTask.connectionHandle.get(), (BasePacket) message.obj);
                return;

            case 1010:
                PushService.shutdownExecutor(service.workerExecutor);
                return;

            case 1011:
                service.connectIfNeeded();
                return;

            case 1022:
                service.onHeartbeatTimeout();
                return;

            case 1031:
                DeviceUtils.handleShutdown(service.getApplicationContext());
                return;

            case 7301:
                service.onDisconnected(message.getData().getLong(strings[0]));
                return;

            case 7303:
                service.onHeartbeatSucceeded(message.getData().getLong(strings[0]));
                return;

            case 7304:
                service.onLoggedIn(message.getData().getLong(strings[0]));
                return;

            case 7306:
                PushService.logConnectionError(message.getData().getLong(strings[0]), message.arg2);
                return;

            case 7307:
                ConnectionTask.heartbeatBlocked.set(false);
                if (service.messageSender != null)
                {
                    service.messageSender.sendDeferred();
                }
                return;

            case 7403:
                if (service.messageSender == null)
                {
                    Logger.w();
                    return;
                }
                service.messageSender.dispatchResult((Long) message.obj);
                return;

            case 7404:
                if (service.messageSender == null)
                {
                    Logger.w();
                    return;
                }
                service.messageSender.onRetry((Long) message.obj);
                return;

            default:
                new StringBuilder(strings[2]).append(message.what);
                Logger.v();
                return;
            }
        }
    }

}
