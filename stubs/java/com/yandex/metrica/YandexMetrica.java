/*
 * Stand-in for Yandex AppMetrica's YandexMetrica (not served by any registry): activation
 * completes at once, with no network.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

public class YandexMetrica {
    public static void activate(Context context, YandexMetricaConfig config) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
