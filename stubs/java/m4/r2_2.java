/*
 * Stand-in for AdMob's internal settings manager (MobileAds' singleton, obfuscated m4.r2_2; not
 * served by any registry). Initialisation completes on the calling thread, with no network, and
 * calls the queued init listeners.
 */
package m4;

import android.content.Context;
import android.os.RemoteException;

import g4.q_2;

import java.util.ArrayList;

public class r2_2 {
    private static r2_2 instance;

    // Lock for b..e: init listeners c, initialising d, initialised e.
    public final Object b = new Object();
    public final ArrayList<OnInitializationCompleteListener> c = new ArrayList<>();
    public boolean d;
    public boolean e;
    // Lock for the settings manager g and the request configuration h.
    public final Object f = new Object();
    public SettingManager g;
    public q_2 h;

    public static synchronized r2_2 b() {
        if (instance == null) {
            instance = new r2_2();
        }
        return instance;
    }

    public InitializationStatus a() {
        return new InitializationStatus();
    }

    public void e(Context context) throws RemoteException {
        if (g == null) {
            g = new SettingManager();
        }
    }

    /** Marks the SDK initialised and calls each queued listener once. */
    public void d(Context context) {
        ArrayList<OnInitializationCompleteListener> listeners;
        synchronized (b) {
            d = false;
            e = true;
            listeners = new ArrayList<>(c);
            c.clear();
        }
        for (OnInitializationCompleteListener listener : listeners) {
            listener.a(a());
        }
    }

    /** Stand-in for the SDK's settings-manager binder: takes the callbacks, has no service. */
    public static class SettingManager {
        public void T2(q2_2 callback) throws RemoteException {
        }

        public void v1(p5.u50 adapterCreator) throws RemoteException {
        }
    }
}
