// Stand-in for the ad/measurement SDK's internal types: a hook run with a context and a callback.
package com.google.android.gms.internal.ads;

import android.content.Context;

public interface wr0 {

    void j(boolean configure, Context context, xp0 callback);
}
