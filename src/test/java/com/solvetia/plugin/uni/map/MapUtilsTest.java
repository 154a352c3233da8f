/*
 * Tests MapUtils' coordinate parsing, which accepts numbers or numeric text and gives null for a
 * missing or non-numeric value, and its colour parsing.
 */
package com.solvetia.plugin.uni.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapUtilsTest {

    @Test
    public void coordinatesParseOrGiveNull() {
        assertEquals(new LatLng(39.9, 116.4), MapUtils.parseLatLng(JSON.parseObject("{latitude:39.9,longitude:'116.4'}")));
        assertNull(MapUtils.parseLatLng(JSON.parseObject("{latitude:39.9}")));
        assertNull(MapUtils.parseLatLng(JSON.parseObject("{latitude:'north',longitude:116.4}")));

        assertEquals(new LatLng(39.9, 116.4), MapUtils.toLatLng("39.9", 116.4));
        assertNull(MapUtils.toLatLng("north", 116.4));
        assertNull(MapUtils.toLatLng(null, 116.4));

        // The middle entry lacks a longitude and is skipped, so the list holds two points with (5,
        // 6) second.
        List<LatLng> list = MapUtils.parseLatLngList(JSON.parseArray("[{latitude:1,longitude:2},{latitude:3},{latitude:5,longitude:6}]"));
        assertEquals(2, list.size());
        assertEquals(new LatLng(5, 6), list.get(1));
    }

    @Test
    public void colorsWithAlphaLastAreReordered() {
        // A trailing alpha moves to the front: #11223344 gives 0x44112233, while six digits get
        // opaque FF.
        assertEquals(0x44112233, MapUtils.parseColor("#11223344"));
        assertEquals(0xFF112233, MapUtils.parseColor("#112233"));
    }
}
