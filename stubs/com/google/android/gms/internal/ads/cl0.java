// Stand-in for the ad/measurement SDK's internal types: a value object made from an int.
package com.google.android.gms.internal.ads;

public class cl0 {

    public final int a;

    public cl0(int a) {
        this.a = a;
    }
}
