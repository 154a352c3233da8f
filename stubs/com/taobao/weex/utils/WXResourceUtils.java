// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package com.taobao.weex.utils;

import android.graphics.Color;

public class WXResourceUtils {

    /**
     * Colour text (#RRGGBB, #AARRGGBB or a colour name) as an ARGB int; text that is no colour gives transparent.
     */
    public static int getColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
