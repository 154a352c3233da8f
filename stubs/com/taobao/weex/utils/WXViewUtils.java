// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {

    /**
     * A length in viewport units as screen pixels: the value times the screen width over the viewport width.
     */
    public static float getRealSubPxByWidth(float pxValue, float customViewport) {
        return pxValue * Resources.getSystem().getDisplayMetrics().widthPixels / customViewport;
    }
}
