package com.google.android.gms.location;

/** Stand-in for Google Play services' LocationRequest: interval, fastest interval and priority. */
public final class LocationRequest {
    public final long interval;
    public final long minInterval;
    public final int priority;

    private LocationRequest(Builder builder) {
        interval = builder.interval;
        minInterval = builder.minInterval;
        priority = builder.priority;
    }

    public static final class Builder {
        private final long interval;
        private long minInterval;
        /**
         * This stays 0 unless setPriority is called, while the real builder starts at balanced
         * power accuracy.
         */
        private int priority;

        public Builder(long intervalMillis) {
            interval = intervalMillis;
            minInterval = intervalMillis;
        }

        public Builder setMinUpdateIntervalMillis(long millis) {
            minInterval = millis;
            return this;
        }

        public Builder setPriority(int value) {
            priority = value;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest(this);
        }
    }
}
