/*
 * Produces a persistent device identifier kept in the "config" shared preferences. getDeviceId
 * tries these sources in order: a stored value, the Wi-Fi MAC address, the Android ID on older
 * releases, telephony identifiers, and finally a random UUID. Every computed candidate passes
 * through ByteDigest.digest, and whatever value it settles on is saved. getMacAddress and
 * getWlanMacAddress supply the MAC step, while getWhiteDeviceId supplies a separate random
 * identifier used when phone-state permission is denied. The static fields cache results for the
 * life of the process, so later calls skip the lookups.
 */
package com.solvetia.plugin.uni.map;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solvetia.commonutils.ByteDigest;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceIdProvider {
    /**
     * Process-wide caches that nothing in this class clears, so once a value is set it is reused
     * until the process ends.
     */
    private static String cachedDeviceId;
    private static String cachedWhiteDeviceId;
    private static String cachedMacAddress;

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        // A cached value returns before every later step, including the permission check below.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        // 读取权限检查
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)) {
            // 无权限时使用白名单deviceId
            return (cachedWhiteDeviceId != null) ? cachedWhiteDeviceId : getWhiteDeviceId(context);
        }
        // 已经保存的使用
        cachedDeviceId = loadStoredDeviceId(context);
        // A stored ID shorter than 8 characters is ignored and recomputed, the same limit
        // isEmptyOrTooShort applies.
        if (!TextUtils.isEmpty(cachedDeviceId) && cachedDeviceId.length() >= 8) {
            return cachedDeviceId;
        }
        // 基于mac地址计算
        String macAddress = getMacAddress(context);
        // MAC strings that are empty, masked with '*', or begin with one of the listed prefixes
        // are rejected, and on releases before O_MR1 the Android ID is tried instead.
        if (!TextUtils.isEmpty(macAddress) && !macAddress.startsWith("00:") && !macAddress.startsWith("02:00") && !macAddress.contains("*") && !macAddress.startsWith("08:00")) {
            cachedDeviceId = ByteDigest.digest(macAddress.getBytes());
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            // 基于AndroidId计算
            try {
                cachedDeviceId = ByteDigest.digest(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).getBytes());
            } catch (Exception e) {
            }
        }
        // 基于型号和IMEI/IMSI计算
        String manufacturer = Build.MANUFACTURER + Build.BRAND + Build.MODEL;
        // Reached when neither the MAC nor the Android ID gave an ID of at least 8 characters; the
        // manufacturer, brand and model string is prefixed to each telephony value.
        if (isEmptyOrTooShort(cachedDeviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without the permission, a random UUID is used here. With it, the telephony
                // device ID is preferred and the subscriber ID is the second choice. Any exception
                // leaves cachedDeviceId unchanged, so the UUID fallback below still runs.
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    cachedDeviceId = ByteDigest.digest((manufacturer + randomUuid()).getBytes());
                } else {
                    String tmDevice = tm.getDeviceId();
                    if (!TextUtils.isEmpty(tmDevice)) {
                        cachedDeviceId = ByteDigest.digest((manufacturer + tmDevice).getBytes());
                    } else {
                        String subscriberId = tm.getSubscriberId();
                        if (!TextUtils.isEmpty(subscriberId)) {
                            cachedDeviceId = ByteDigest.digest((manufacturer + subscriberId).getBytes());
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // 基于型号和随机生成的uuid计算
        if (isEmptyOrTooShort(cachedDeviceId)) {
            // With a random UUID, a fresh computation gives a new ID each time, so only the value
            // saved next keeps it the same on later launches.
            cachedDeviceId = ByteDigest.digest((manufacturer + randomUuid()).getBytes());
        }
        // 保存结果
        saveDeviceId(context, cachedDeviceId);
        return cachedDeviceId;
    }

    /**
     * Returns null rather than an empty string when the preference is missing or blank, or when
     * reading it throws.
     */
    private static String loadStoredDeviceId(Context context) {
        try {
            String storeDeviceId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("phone_deviceId", "");
            if (!TextUtils.isEmpty(storeDeviceId)) {
                return storeDeviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断是否为空或长度不足8位
     */
    private static boolean isEmptyOrTooShort(String deviceId) {
        return TextUtils.isEmpty(deviceId) || deviceId.length() < 8;
    }

    /**
     * 生成一个随机的UUID
     */
    private static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * 保存设备ID
     */
    private static void saveDeviceId(Context context, String deviceId) {
        // Empty IDs are not written to preferences.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        try {
            // commit() writes synchronously, so the ID is stored before getDeviceId returns.
            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("phone_deviceId", deviceId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前的MAC地址(WLAN)
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        // Only a successful lookup is cached; a failure returns an empty string without caching,
        // so the next call tries again.
        if (cachedMacAddress != null) {
            return cachedMacAddress;
        }
        try {
            // From M onward the interface scan is tried first, and WifiManager is used only when
            // the scan finds nothing or on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String macAddress = getWlanMacAddress(context);
                if (!TextUtils.isEmpty(macAddress)) {
                    return cachedMacAddress = macAddress;
                }
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                cachedMacAddress = info.getMacAddress();
                return cachedMacAddress;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Android 6.0 及以上版本获取Wi-Fi Mac地址，优先使用wlan1
     *
     * @param context 上下文
     * @return Wi-Fi Mac地址
     */
    private static String getWlanMacAddress(Context context) {
        String macAddress = null;
        String wlan1MacAddress = null;
        try {
            // Every interface with a hardware address is formatted, but only the ones named wlan0
            // and wlan1 are kept.
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface nwi = interfaces.nextElement();
                byte[] mac = nwi.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon, and the trailing
                    // colon is removed afterwards, so bytes 0x1A, 0x2B give "1A:2B".
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                String hwAddress = builder.toString();
                if (nwi.getName().equals("wlan0")) {
                    macAddress = hwAddress;
                } else if (nwi.getName().equals("wlan1")) {
                    wlan1MacAddress = hwAddress;
                }
            }
            // When both interfaces exist, wlan1's address replaces wlan0's.
            if (wlan1MacAddress != null) {
                macAddress = wlan1MacAddress;
            }
        } catch (SocketException ex) {
            // A failed enumeration yields null, which getMacAddress treats as empty before falling
            // back to WifiManager.
            return null;
        }
        return macAddress;
    }

    /**
     * Kept under its own key, separate from phone_deviceId. It is created once from a random UUID
     * when absent, and later calls return the cached or stored value.
     */
    public static String getWhiteDeviceId(Context context) {
        if (cachedWhiteDeviceId != null) {
            return cachedWhiteDeviceId;
        }
        cachedWhiteDeviceId = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("white_deviceId", null);
        if (TextUtils.isEmpty(cachedWhiteDeviceId)) {
            cachedWhiteDeviceId = ByteDigest.digest(UUID.randomUUID().toString().getBytes());
            try {
                context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("white_deviceId", cachedWhiteDeviceId).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedWhiteDeviceId;
    }

}
