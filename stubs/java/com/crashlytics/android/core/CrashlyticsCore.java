package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics core kit: the crash reporting service can't be had here.
 * Its builder takes the disabled flag and builds a kit that keeps nothing.
 */
public class CrashlyticsCore extends Kit {

    public static class Builder {

        /**
         * The flag is ignored here, unlike the real builder, which keeps it.
         */
        public Builder disabled(boolean isDisabled) {
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
