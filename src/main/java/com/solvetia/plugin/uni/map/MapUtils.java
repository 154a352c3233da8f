/*
 * Converts loosely typed JSON values into AMap LatLng points, and color strings into color ints.
 * It returns null or skips entries when the input cannot be parsed.
 */
package com.solvetia.plugin.uni.map;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;

public class MapUtils {


    public static LatLng parseLatLng(JSONObject obj) {
        if (obj != null && obj.containsKey("latitude") && obj.containsKey("longitude")) {
            try {
                return new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude"));
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Accepts any objects whose toString parses as a double, so "39.9" and 116 give LatLng(39.9,
     * 116.0); null or unparsable input gives null.
     */
    public static LatLng toLatLng(Object lat, Object lng) {
        if (lat != null && lng != null) {
            try {
                double latitude = Double.valueOf(lat.toString());
                double longitude = Double.valueOf(lng.toString());
                return new LatLng(latitude, longitude);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Entries that lack either key or fail to parse are dropped, so the list can be shorter than
     * the array.
     */
    public static ArrayList<LatLng> parseLatLngList(JSONArray array) {
        ArrayList<LatLng> latLngList = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            LatLng latLng = parseLatLng(array.getJSONObject(i));
            if (latLng != null) {
                latLngList.add(latLng);
            }
        }
        return latLngList;
    }

    // #RRGGBBAA 转为 #AARRGGBB
    public static int parseColor(String colorStr) {
        // Only a 9-character string starting with # is reordered, so "#11223344" becomes
        // "#44112233"; other forms such as "#112233" reach WXResourceUtils unchanged.
        if (!TextUtils.isEmpty(colorStr) && colorStr.length() == 9 && colorStr.startsWith("#")) {
            colorStr = "#" + colorStr.substring(7, 9) + colorStr.substring(1, 7);
        }
        return WXResourceUtils.getColor(colorStr);
    }
}
