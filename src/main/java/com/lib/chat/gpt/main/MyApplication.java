/*
 * Sets up process-wide services when the app process starts: analytics and crash reporting first,
 * then the ad singletons with stored user details, then Mobile Ads start-up, request
 * configuration, Audience Network, the ad controller and activity tracking. AdListenerHost and
 * AdManager each get their own AppPreferences and a UserInfo parsed from the same saved JSON.
 * Mobile Ads start-up is guarded by shared flags and two locks, so a listener arriving
 * mid-start-up is queued and one arriving afterwards is answered at once. Lifecycle callbacks are
 * registered last, after the ad singletons are ready.
 */
package com.lib.chat.gpt.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.webkit.WebView;

import com.app.ai.essay.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import admob.AdController;
import admob.AdInitListener;

import ads.AdListenerHost;
import ads.AdManager;

import model.UserInfo;

import g4.q_2;

import java.util.ArrayList;

import logging.EventLogger;

import m4.n2_2;
import m4.o2_2;
import m4.q2_2;
import m4.r2_2;
import m4.s_2;

import p5.hw;
import p5.kf0;
import p5.u50;
import p5.vf0;
import p5.xu;

import prefs.AppPreferences;

import tracker.ActivityTracker;

import json.JsonParser;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the first logEvent call below so analytics is in place when events start
        // flowing.
        EventLogger.getInstance().firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Any exception from AppMetrica setup is logged and swallowed, so ad start-up below still
        // runs.
        try {
            YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.app_metrica_key)).withLogs().withCrashReporting(true).withAppOpenTrackingEnabled(true).withStatisticsSending(true).build();
            YandexMetrica.activate(this, config);
            // Automatic tracking of user activity.
            YandexMetrica.enableActivityAutoTracking(this);
        } catch (Exception e) {
            Log.d(EventLogger.TAG, "init app metrica: " + e.getLocalizedMessage());
        }
        AdListenerHost adListenerHost = AdListenerHost.getInstance();
        adListenerHost.preferences = new AppPreferences(this);
        adListenerHost.userInfo = (UserInfo) JsonParser.fromJson(adListenerHost.preferences.getUserDetails(), UserInfo.class);
        EventLogger.getInstance().logEvent("event_ad_sdk_initialize_start", null);
        // From Android P, WebView will not share one data directory across processes. The current
        // process is found by matching its pid among the running processes, and any process whose
        // name differs from the package name gets its own suffix.
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            for (ActivityManager.RunningAppProcessInfo processInfo : ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
                if (processInfo.pid == Process.myPid()) {
                    processName = processInfo.processName;
                    break;
                }
            }
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        // Mobile Ads start-up: queue the listener while initializing, report at once if already done.
        AdInitListener initListener = new AdInitListener(adListenerHost);
        r2_2 adsClient = r2_2.b();
        boolean startInitialization = false;
        // Under lock b there are three cases. If d is already set, the listener joins list c. If
        // neither d nor e is set, this call sets d, queues the listener and takes on the start-up.
        // Otherwise the listener receives adsClient.a() straight away.
        synchronized (adsClient.b) {
            if (adsClient.d) {
                adsClient.c.add(initListener);
            } else if (!adsClient.e) {
                adsClient.d = true;
                adsClient.c.add(initListener);
                startInitialization = true;
            } else {
                initListener.a(adsClient.a());
            }
        }
        // Only the caller that set d runs start-up, holding lock f. A RemoteException from
        // registering the two callbacks is logged and start-up carries on. The two flag checks
        // then choose one of two background executors, or the calling thread, for the actual
        // initialization.
        if (startInitialization) {
            synchronized (adsClient.f) {
                try {
                    adsClient.e(this);
                    adsClient.g.T2(new q2_2(adsClient));
                    adsClient.g.v1(new u50());
                } catch (RemoteException e) {
                    vf0.h("MobileAdsSettingManager initialization failed", e);
                }
                xu.c(this);
                if ((Boolean) hw.a.e() && (Boolean) s_2.a.d.a(xu.Y7)) {
                    vf0.b("Initializing on bg thread");
                    kf0.a.execute(new n2_2(adsClient, this, initListener));
                } else if ((Boolean) hw.b.e() && (Boolean) s_2.a.d.a(xu.Y7)) {
                    kf0.b.execute(new o2_2(adsClient, this, initListener));
                } else {
                    vf0.b("Initializing on calling thread");
                    adsClient.d(this);
                }
            }
        }

        EventLogger.getInstance().logEvent("event_ad_sdk_test_device_added", null);
        ArrayList<String> testDeviceIds = new ArrayList<>();
        // The configuration gets -1 for both leading values and an empty test device list. It is
        // stored as field h under lock f, the same lock the start-up block holds.
        q_2 requestConfiguration = new q_2(-1, -1, null, testDeviceIds);
        r2_2 configClient = r2_2.b();
        Preconditions.checkArgument(true, "Null passed to setRequestConfiguration.");
        synchronized (configClient.f) {
            configClient.h = requestConfiguration;
        }

        // Filled the same way as AdListenerHost above, but with a separate AppPreferences
        // instance.
        AdManager adManager = AdManager.getInstance();
        adManager.preferences = new AppPreferences(this);
        adManager.userInfo = (UserInfo) JsonParser.fromJson(adManager.preferences.getUserDetails(), UserInfo.class);
        EventLogger.getInstance().logEvent("event_ad_sdk_initialize_start", null);
        AudienceNetworkAds.initialize(this);
        // Integration errors use callback mode. Test mode is switched on only when the imported
        // DEBUG flag is set, while the listed device is added as a test device in every build.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        if (BuildConfig.DEBUG) {
            AdSettings.setTestMode(true);
        }
        AdSettings.addTestDevice("6049ae25-f636-489b-8d71-824813ecb496");
        Log.d(AdController.TAG, "getInstance");
        // Created here on first use if no instance exists yet, then initialized with the
        // application.
        if (AdController.instance == null) {
            AdController.instance = new AdController();
        }
        AdController.instance.init(this);
        // ActivityTracker's shared instance receives lifecycle events for every activity of this
        // process from here on.
        registerActivityLifecycleCallbacks(ActivityTracker.instance);
    }
}
