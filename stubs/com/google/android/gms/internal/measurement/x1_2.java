// Stand-in for the analytics SDK (not served under these names): logs what it is given.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** One event to log: its name and parameters. */
public final class x1_2 {
    public final String name;
    public final Bundle bundle;

    public x1_2(i2_2 measurement, String origin, String name, Bundle bundle, boolean flag) {
        this.name = name;
        this.bundle = bundle;
    }
}
