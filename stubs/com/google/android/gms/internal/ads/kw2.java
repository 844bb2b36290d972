// Stand-in for the ad/measurement SDK's internal types: supplies an optional extension's extractor constructor.
package com.google.android.gms.internal.ads;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public interface kw2 {

    Constructor<? extends ow2> a() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException;
}
