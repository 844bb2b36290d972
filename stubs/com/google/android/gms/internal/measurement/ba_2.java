// Stand-in for the ad/measurement SDK's internal types: the app-wide measurement settings.
package com.google.android.gms.internal.measurement;

public final class ba_2 {

    public static final ba_2 b = new ba_2();

    /** Whether measurement is on. */
    public boolean enabled = true;

    public ba_2 a_6() {
        return this;
    }

    public Boolean m() {
        return enabled;
    }
}
