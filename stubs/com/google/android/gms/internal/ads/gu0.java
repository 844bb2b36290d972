// Stand-in for the ad/measurement SDK's internal types: a handler applied to one element.
package com.google.android.gms.internal.ads;

public interface gu0 {

    void e(Object element);
}
