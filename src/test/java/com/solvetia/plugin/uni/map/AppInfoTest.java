/*
 * Robolectric tests of AppInfo. They cover the channel it reads from the DCLOUD_STREAMAPP_CHANNEL
 * meta-data of the app's own package, including the "error" fallback, and the current time it
 * formats.
 */
package com.solvetia.plugin.uni.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    private final Application context = RuntimeEnvironment.getApplication();

    private void setChannel(String channel) {
        Bundle metaData = new Bundle();
        metaData.putString("DCLOUD_STREAMAPP_CHANNEL", channel);
        // Replaces the whole meta-data bundle of the package info that Robolectric's package
        // manager returns.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void channelIsTheTextAfterTheLastBar() {
        setChannel("a|b|c");
        assertEquals("c", AppInfo.getChannel(context));
        // A trailing bar is skipped: "a|b|" gives "b", not an empty string.
        setChannel("a|b|");
        assertEquals("b", AppInfo.getChannel(context));
    }

    @Test
    public void channelIsErrorWithoutMetaDataOrKey() {
        // Before any bundle is set the result is "error", and it is "error" again with a bundle
        // that lacks the key.
        assertEquals("error", AppInfo.getChannel(context));
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = new Bundle();
        assertEquals("error", AppInfo.getChannel(context));
    }

    @Test
    public void formatNowIsTheCurrentTimeOnA24HourClock() throws Exception {
        String now = AppInfo.formatNow();
        // A 12-hour hh output such as "03" for 15:00 would parse twelve hours off and fail; the
        // 2-second window covers the time between the two reads.
        long parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(now).getTime();
        assertTrue(now, Math.abs(System.currentTimeMillis() - parsed) < 2000);
    }
}
