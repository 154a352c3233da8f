package com.solvetia.plugin.uni.map;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.Marker;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Does the uni-app host's part: makes a page, constructs the map component, asks for its view,
 * resumes it, then sets its markers property from each JSON file named in -Dmarkers (comma
 * separated) and prints the markers as the map holds them. Run it with
 * mvn -q test -Dtest=HostExample -Dmarkers=a.json,b.json
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Amap2dCompent component = start(new WXSDKInstance(RuntimeEnvironment.getApplication()));
        for (String file : System.getProperty("markers", "src/test/resources/markers.json").split(",")) {
            setProperty(component, "markers", JSON.parseArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            System.out.println("after " + file + ":");
            System.out.print(describe(component));
        }
        component.onActivityDestroy();
        System.out.println("after destroy: CompentRegistry[" + component.getInstance().getInstanceId() + "] = "
                + CompentRegistry.getInstance().get(component.getInstance().getInstanceId()));
    }

    /** Constructs the component as the host does, asks for its view and resumes it. */
    static Amap2dCompent start(WXSDKInstance instance) {
        Amap2dCompent component = new Amap2dCompent(instance, null, new BasicComponentData());
        component.createView();
        component.onActivityResume();
        return component;
    }

    /** Hands a tag property to the setter that carries its @WXComponentProp name. */
    static void setProperty(Object component, String name, Object value) throws Exception {
        for (Method method : component.getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                method.invoke(component, value);
                return;
            }
        }
        throw new IllegalArgumentException("no property " + name);
    }

    static String describe(Amap2dCompent component) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, MapMarkerHolder> entry : component.getMarkerHolders().entrySet()) {
            Marker marker = entry.getValue().getMarker();
            BitmapDescriptor icon = marker.getIcons().isEmpty() ? null : marker.getIcons().get(0);
            out.append("  marker ").append(entry.getKey())
                    .append(": position ").append(marker.getPosition().latitude).append(',').append(marker.getPosition().longitude)
                    .append(", title ").append(marker.getTitle())
                    .append(", snippet ").append(marker.getSnippet())
                    .append(", zIndex ").append(marker.getZIndex())
                    .append(", rotate ").append(marker.getRotateAngle())
                    .append(", anchor ").append(marker.getAnchorU()).append(',').append(marker.getAnchorV())
                    .append(", icon ").append(icon == null ? "none" : icon.getWidth() + "x" + icon.getHeight())
                    .append('\n');
        }
        String id = component.getInstance().getInstanceId();
        out.append("  CompentRegistry[").append(id).append("] = ")
                .append(CompentRegistry.getInstance().get(id).size()).append(" map(s)\n");
        return out.toString();
    }
}
