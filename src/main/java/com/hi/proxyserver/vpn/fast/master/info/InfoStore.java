package com.hi.proxyserver.vpn.fast.master.info;

import io.objectbox.Box;

/** Holds the app's InfoEntity box, set by HiApplication. */
public final class InfoStore {
    public static Box<InfoEntity> box;
}
