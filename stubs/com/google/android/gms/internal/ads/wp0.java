// Stand-in for the holder of the app's ObjectBox box (not served under this name).
package com.google.android.gms.internal.ads;

import com.hi.proxyserver.vpn.fast.master.info.InfoEntity;

import io.objectbox.Box;

/** Holds the app's InfoEntity box, set by HiApplication. */
public final class wp0 {
    public static Box<InfoEntity> B;
}
