// Stand-in for the ad/measurement SDK's internal types: a media extractor.
package com.google.android.gms.internal.ads;

public interface ow2 {
}
