/*
 * Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings and its Builder).
 */
package remoteconfig;

public class RemoteConfig {
    public final long minimumFetchInterval;

    RemoteConfig(Builder builder) {
        minimumFetchInterval = builder.minimumFetchInterval;
    }

    public static class Builder {
        /**
         * Unset gives 0 here; Firebase defaults to twelve hours.
         */
        public long minimumFetchInterval;

        public Builder setMinimumFetchInterval(long seconds) {
            minimumFetchInterval = seconds;
            return this;
        }

        public RemoteConfig build() {
            return new RemoteConfig(this);
        }
    }
}
