// Stand-in for the ad/measurement SDK's internal types: an element that a handler acts on.
package com.google.android.gms.internal.ads;

public interface op0 {

    void p();
}
