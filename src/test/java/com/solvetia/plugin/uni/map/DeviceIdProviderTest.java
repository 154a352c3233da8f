/*
 * Robolectric tests of how DeviceIdProvider picks a device id. Without READ_PHONE_STATE it uses a
 * stored white id. With that permission it reuses a stored phone id of eight or more characters,
 * and otherwise derives one from the Wi-Fi MAC, then the telephony device id, then the subscriber
 * id, falling back to a random id. Results are checked against the "config" shared preferences
 * under white_deviceId and phone_deviceId. The provider caches ids in static fields, so
 * forgetCachedIds clears them before each test and between steps, while config is cleared only
 * where a step needs a fresh computation.
 */
package com.solvetia.plugin.uni.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solvetia.commonutils.ByteDigest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdProviderTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);

    @Before
    public void forgetCachedIds() throws Exception {
        // the provider caches in statics, which outlive one test
        for (String name : new String[]{"cachedDeviceId", "cachedWhiteDeviceId", "cachedMacAddress"}) {
            Field field = DeviceIdProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            // The fields are static, so the target is null; a renamed field makes getDeclaredField
            // throw and fail every test.
            field.set(null, null);
        }
    }

    private void setWifiMac(String mac) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The MAC is set on the shadow of the current Wi-Fi connection info, where the provider
        // reads it.
        shadowOf(wifi.getConnectionInfo()).setMacAddress(mac);
    }

    @Test
    public void withoutPhoneStateTheStoredWhiteIdIsUsedUntilPermissionIsGranted() throws Exception {
        String id = DeviceIdProvider.getDeviceId(context);
        assertEquals(32, id.length());
        // The white id is stored in config, so it outlives clearing the static caches.
        assertEquals(id, config.getString("white_deviceId", null));
        assertEquals(id, DeviceIdProvider.getDeviceId(context));
        forgetCachedIds();
        // With the caches cleared, the stored white id is read back unchanged.
        assertEquals(id, DeviceIdProvider.getWhiteDeviceId(context));

        setWifiMac("11:22:33:44:55:66");
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted, the same call takes the phone path, derives the id from the
        // MAC set just above and stores it under phone_deviceId.
        assertEquals("1b5de627b4a25553baf1f72af9afb96d", DeviceIdProvider.getDeviceId(context));
        assertEquals("1b5de627b4a25553baf1f72af9afb96d", config.getString("phone_deviceId", null));
        assertEquals("11:22:33:44:55:66", DeviceIdProvider.getMacAddress(context));
    }

    @Test
    public void aStoredIdIsReusedOnlyFromEightCharacters() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setWifiMac("11:22:33:44:55:66");
        // commit writes synchronously, so the provider sees the value on its next read.
        config.edit().putString("phone_deviceId", "12345678").commit();
        assertEquals("12345678", DeviceIdProvider.getDeviceId(context));

        forgetCachedIds();
        // Seven characters are too short to reuse, so the id is derived again from the MAC and
        // overwrites the stored value.
        config.edit().putString("phone_deviceId", "1234567").commit();
        assertEquals("1b5de627b4a25553baf1f72af9afb96d", DeviceIdProvider.getDeviceId(context));
        assertEquals("1b5de627b4a25553baf1f72af9afb96d", config.getString("phone_deviceId", null));
    }

    @Test
    public void aPlaceholderMacFallsBackToTelephonyIdsThenToARandomId() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The expected digest input is manufacturer, brand and model joined, followed by the
        // telephony id.
        String model = Build.MANUFACTURER + Build.BRAND + Build.MODEL;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // the default Wi-Fi MAC 02:00:00:00:00:00 seeds no id
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals(ByteDigest.digest((model + "356938035643809").getBytes()), DeviceIdProvider.getDeviceId(context));

        forgetCachedIds();
        // Clearing config drops the stored phone id, which would otherwise be reused instead of
        // recomputed.
        config.edit().clear().commit();
        shadowOf(tm).setDeviceId(null);
        // With no telephony device id, the subscriber id takes its place in the digest input.
        assertEquals(ByteDigest.digest((model + "460001234567890").getBytes()), DeviceIdProvider.getDeviceId(context));

        forgetCachedIds();
        config.edit().clear().commit();
        shadowOf(tm).setSubscriberId(null);
        // With no usable MAC or telephony id, a random 32-character id is made and stored.
        String random = DeviceIdProvider.getDeviceId(context);
        assertEquals(32, random.length());
        assertEquals(random, config.getString("phone_deviceId", null));
        forgetCachedIds();
        config.edit().clear().commit();
        // A fresh random id after clearing everything differs from the first.
        assertNotEquals(random, DeviceIdProvider.getDeviceId(context));
    }
}
