package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics kit: the crash reporting service can't be had here.
 * Its builder takes the core and builds a kit that keeps nothing.
 */
public class Crashlytics extends Kit {

    public static class Builder {

        /**
         * The core is ignored here, unlike the real builder, which keeps it.
         */
        public Builder core(CrashlyticsCore core) {
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
