package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the Fabric SDK (crash reports and Answers events), which no registry here serves:
 * it only keeps the kits that App starts, so that Answers can be found.
 */
public class Fabric {

    private static Fabric singleton;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Fabric fabric) {
        singleton = fabric;
        return fabric;
    }

    public static <T> T getKit(Class<T> type) {
        if (singleton != null) {
            for (Object kit : singleton.kits) {
                if (type.isInstance(kit)) {
                    return type.cast(kit);
                }
            }
        }
        // Null when with has not run, where the real Fabric throws.
        return null;
    }

    public static class Builder {

        private Object[] kits = new Object[0];

        public Builder(Context context) {
        }

        public Builder kits(Object... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            return this;
        }

        public Fabric build() {
            return new Fabric(kits);
        }
    }
}
