/*
 * Robolectric tests that drive Amap2dCompent through HostExample.start and setProperty, as the
 * host would, and then read back the AMap Marker objects its holders keep. They check that marker
 * fields reach the marker and that a second array updates kept ids in place and removes dropped
 * ones. They also check that CompentRegistry lists each map of a page until it is destroyed, and
 * how iconPath with width and height sizes the icon or fails without harm. Every component in one
 * test registers under the same page id.
 */
package com.solvetia.plugin.uni.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Amap2dCompentTest {

    /**
     * JUnit makes a new test object per method, and WXSDKInstance numbers ids from a static
     * counter, so each test gets a fresh page id.
     */
    private final WXSDKInstance page = new WXSDKInstance(RuntimeEnvironment.getApplication());

    private Amap2dCompent mapWith(String markers) throws Exception {
        Amap2dCompent component = HostExample.start(page);
        HostExample.setProperty(component, "markers", JSON.parseArray(markers));
        return component;
    }

    private static Marker marker(Amap2dCompent component, String id) {
        // Looks up by the string key; an id with no holder throws NullPointerException here.
        return component.getMarkerHolders().get(id).getMarker();
    }

    private static BitmapDescriptor icon(Marker marker) {
        return marker.getIcons().get(0);
    }

    @Test
    public void markersArePlacedWithTheirValues() throws Exception {
        // The numeric ids 1 and 2 are read back under the keys "1" and "2"; the second marker
        // gives only a position.
        Amap2dCompent component = mapWith("[{id:1,latitude:39.9,longitude:116.4,title:'a',zIndex:3,rotate:45,"
                + "anchor:{x:0.2,y:0.8},'aria-label':'label'},{id:2,latitude:30,longitude:120}]");

        assertEquals(2, component.getMarkerHolders().size());
        Marker first = marker(component, "1");
        assertFalse(first.isRemoved());
        assertEquals(39.9, first.getPosition().latitude, 1e-9);
        assertEquals(116.4, first.getPosition().longitude, 1e-9);
        assertEquals("a", first.getTitle());
        assertEquals(3f, first.getZIndex(), 0);
        assertEquals(45f, first.getRotateAngle(), 0);
        // The anchor's x and y arrive as the marker's anchor U and V.
        assertEquals(0.2f, first.getAnchorU(), 0);
        assertEquals(0.8f, first.getAnchorV(), 0);
        // The aria-label value ends up as the marker's snippet.
        assertEquals("label", first.getSnippet());
        assertEquals(30, marker(component, "2").getPosition().latitude, 1e-9);
    }

    @Test
    public void aSecondArrayUpdatesKeptIdsAndRemovesDroppedOnes() throws Exception {
        Amap2dCompent component = mapWith("[{id:1,latitude:1,longitude:2,title:'a',zIndex:1},{id:2,latitude:3,longitude:4}]");
        Marker kept = marker(component, "1");
        Marker dropped = marker(component, "2");

        HostExample.setProperty(component, "markers", JSON.parseArray("[{id:1,latitude:5,longitude:6,title:'b',zIndex:7}]"));

        // Only id 1 is left once the second array omits id 2.
        assertEquals(Arrays.asList("1"), Arrays.asList(component.getMarkerHolders().keySet().toArray()));
        // The same Marker object proves the kept id was updated in place, not replaced.
        assertSame(kept, marker(component, "1"));
        assertEquals(5, kept.getPosition().latitude, 1e-9);
        assertEquals("b", kept.getTitle());
        assertEquals(7f, kept.getZIndex(), 0);
        // The dropped marker was removed from the map, not just forgotten.
        assertTrue(dropped.isRemoved());
    }

    @Test
    public void eachMapOfAPageIsRegisteredUntilDestroyed() {
        Amap2dCompent first = HostExample.start(page);
        Amap2dCompent second = HostExample.start(page);
        assertEquals(Arrays.asList(first, second), CompentRegistry.getInstance().get(page.getInstanceId()));

        // Pausing first shows that pause alone leaves the registration in place.
        first.onActivityPause();
        first.onActivityDestroy();
        assertEquals(Arrays.asList(second), CompentRegistry.getInstance().get(page.getInstanceId()));
        second.onActivityDestroy();
        // When the last map of the page is destroyed, the page id itself leaves the registry.
        assertNull(CompentRegistry.getInstance().get(page.getInstanceId()));
    }

    @Test
    public void iconPathIsScaledToWidthAndHeight() throws Exception {
        // 75 and 150 of weex's 750-wide viewport on the 320 px screen
        Marker marker = marker(mapWith("[{id:1,latitude:1,longitude:2,width:75,height:150,"
                + "iconPath:'src/test/resources/icon.png'}]"), "1");
        // 75 × 320 / 750 = 32 and 150 × 320 / 750 = 64 pixels.
        assertEquals(32, icon(marker).getWidth());
        assertEquals(64, icon(marker).getHeight());
    }

    @Test
    public void zeroWidthGivesTheEmptyOnePixelIcon() throws Exception {
        Marker marker = marker(mapWith("[{id:1,latitude:1,longitude:2,width:0,height:40,"
                + "iconPath:'src/test/resources/icon.png'}]"), "1");
        // A width of 0 does not size the icon from the height alone; the marker holds a 1 × 1 icon
        // instead.
        assertEquals(1, icon(marker).getWidth());
        assertEquals(1, icon(marker).getHeight());
    }

    @Test
    public void anUnreadableIconPathLeavesTheMarkerInPlace() throws Exception {
        Marker marker = marker(mapWith("[{id:1,latitude:1,longitude:2,width:40,height:40,"
                + "iconPath:'src/test/resources/missing.png'}]"), "1");
        // The image load fails, yet the marker stays on the map at its given position.
        assertFalse(marker.isRemoved());
        assertEquals(1, marker.getPosition().latitude, 1e-9);
    }
}
