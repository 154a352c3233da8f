/*
 * Shows an AMap MapView as a weex component and keeps its markers in step with the "markers"
 * property. The constructor adds the component to CompentRegistry's list for its page's instance
 * id. onActivityDestroy takes it out of that list and drops the id once the list is empty.
 * setMarkers hands getHostView() to each new MapMarkerHolder, so the host calls createView before
 * setting markers; otherwise the holders get a null view. Resume, pause and destroy are passed on
 * to the MapView.
 */
package com.solvetia.plugin.uni.map;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The map component the host loads. Its host view is an AMap MapView; while alive it is listed in
 * CompentRegistry under its page's instance id.
 */
public class Amap2dCompent extends WXComponent<MapView> {

    /**
     * One holder per marker id now on the map; setMarkers adds, updates and prunes entries.
     */
    private final Map<String, MapMarkerHolder> markerHolders = new HashMap<>();

    public Amap2dCompent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
        // The first map of a page creates the page's list, and later maps on that page are
        // appended in construction order.
        CompentRegistry.getInstance().computeIfAbsent(instance.getInstanceId(), id -> new ArrayList<>()).add(this);
    }

    @Override
    protected MapView initComponentHostView(Context context) {
        MapView mapView = new MapView(context);
        // The MapView is given no saved state to restore.
        mapView.onCreate(null);
        return mapView;
    }

    /**
     * A new id gets a marker, a known id is updated in place, and markers whose id is gone are removed.
     */
    @WXComponentProp(name = "markers")
    public void setMarkers(JSONArray markers) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < markers.size(); i++) {
            JSONObject data = markers.getJSONObject(i);
            // getString turns a numeric id such as 1 into "1", so numeric and text ids share keys;
            // a repeated id updates the holder made by its first occurrence.
            String id = data.getString("id");
            ids.add(id);
            MapMarkerHolder holder = markerHolders.get(id);
            if (holder == null) {
                markerHolders.put(id, new MapMarkerHolder(getInstance(), getHostView(), data, id));
            } else {
                holder.update(data);
            }
        }
        // Pruning runs only after every entry has been added or updated, and removes through the
        // iterator so the map is not changed under a running loop.
        Iterator<Map.Entry<String, MapMarkerHolder>> it = markerHolders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, MapMarkerHolder> entry = it.next();
            if (!ids.contains(entry.getKey())) {
                // Takes the marker off the map before its holder is forgotten; without this it
                // would stay drawn with nothing tracking it.
                entry.getValue().getMarker().remove();
                it.remove();
            }
        }
    }

    Map<String, MapMarkerHolder> getMarkerHolders() {
        return markerHolders;
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        getHostView().onResume();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        getHostView().onPause();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        getHostView().onDestroy();
        // The list can be absent if the page's entry is already gone; an emptied list is removed
        // so get returns null for the page.
        List<Amap2dCompent> list = CompentRegistry.getInstance().get(getInstance().getInstanceId());
        if (list != null) {
            list.remove(this);
            if (list.isEmpty()) {
                CompentRegistry.getInstance().remove(getInstance().getInstanceId());
            }
        }
    }
}
