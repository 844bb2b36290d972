// Stand-in for the ad/measurement SDK's internal types: the callback handed to wr0.
package com.google.android.gms.internal.ads;

public interface xp0 {
}
