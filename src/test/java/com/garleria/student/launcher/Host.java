package com.garleria.student.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jpush.android.api.JPushInterface;

/**
 * The phone's part in the app's life beyond touches, for the launcher and the tests: the push service's broadcasts,
 * the connectivity, the task on top, and the services the app starts.
 */
public final class Host {

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesApp;
    /** The app whose phone has no network now (net none): its connections are refused. */
    private static volatile Application offline;
    /**
     * The phone's network as the app's connections (HttpURLConnection, under Volley's queue and xUtils alike) meet it:
     * with none, each goes to port 0, which takes no connection, as a phone without a network takes none.
     */
    private static final ProxySelector NETWORK = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            boolean none = offline != null && offline == RuntimeEnvironment.getApplication();
            return Collections.singletonList(none
                    ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) : Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    private Host() {
    }

    /**
     * Delivers a broadcast to the app as the push SDK does: ACTION and each KEY name a JPushInterface constant without
     * its ACTION_ / EXTRA_ prefix (MESSAGE_RECEIVED, NOTIFICATION_OPENED...; REGISTRATION_ID, MESSAGE, EXTRA, ALERT,
     * TITLE, NOTIFICATION_ID).
     */
    public static void push(String action, Map<String, String> extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent((String) JPushInterface.class.getField("ACTION_" + action).get(null));
        intent.addCategory(app.getPackageName()).setPackage(app.getPackageName());
        for (Map.Entry<String, String> e : extras.entrySet()) {
            String key = (String) JPushInterface.class.getField("EXTRA_" + e.getKey()).get(null);
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                intent.putExtra(key, Integer.parseInt(e.getValue()));
            } else {
                intent.putExtra(key, e.getValue());
            }
        }
        // each broadcast reaches a new instance of the receivers the manifest declares for it, as on the phone
        List<String> declared = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            declared.add(info.activityInfo.name);
        }
        for (ShadowApplication.Wrapper r : shadowOf(app).getRegisteredReceivers()) {
            if (declared.contains(r.broadcastReceiver.getClass().getName())) {
                app.unregisterReceiver(r.broadcastReceiver);
                app.registerReceiver(r.broadcastReceiver.getClass().getConstructor().newInstance(), r.intentFilter);
            }
        }
        app.sendBroadcast(intent);
    }

    /** Sets the phone's connectivity (wifi, mobile or none) and announces it with CONNECTIVITY_ACTION. */
    public static void net(String kind) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "wifi".equals(kind));
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "mobile".equals(kind));
        // (no active network clears the shadow's networks: set it first)
        shadowOf(cm).setActiveNetworkInfo(wifi.isConnected() ? wifi : mobile.isConnected() ? mobile : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        offline = "none".equals(kind) ? app : null;
        ProxySelector.setDefault(NETWORK);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
    }

    /** Resolves a link (an intent without a component) to the app's own activity that takes it, as the phone does. */
    public static Intent resolve(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = intent.getComponent() != null ? null : app.getPackageManager().resolveActivity(intent, 0);
        if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
            intent.setClassName(app, info.activityInfo.name);
        }
        return intent;
    }

    /** Tells the activity manager which activity is on top (none: the app is in the background). */
    public static void top(Activity activity) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (activity != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = activity.getComponentName();
            tasks.add(task);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Creates each service the app started (once) and hands it the start; true when there was one. */
    @SuppressWarnings("unchecked")
    public static boolean startServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        if (app != servicesApp) {
            services.clear();
            servicesApp = app;
        }
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, service);
        }
        service.withIntent(intent).startCommand(0, 1);
        return true;
    }
}
