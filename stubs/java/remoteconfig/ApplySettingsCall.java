/*
 * Stand-in for the call inside Firebase Remote Config's setConfigSettingsAsync: applies the
 * settings to the config. Run through gms Tasks.call(config.executor, ...).
 */
package remoteconfig;

import java.util.concurrent.Callable;

public class ApplySettingsCall implements Callable<Void> {
    public final AnalyticsHelper config;
    public final RemoteConfig settings;

    public ApplySettingsCall(AnalyticsHelper config, RemoteConfig settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}
