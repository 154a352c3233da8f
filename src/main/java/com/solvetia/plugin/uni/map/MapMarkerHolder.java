/*
 * Wraps one AMap Marker built from a JSON description of position, title, z-index, icon, rotation,
 * anchor and snippet. Each apply method writes either to the live marker or to a MarkerOptions.
 * During construction the marker field is still null, so the methods fill the options that
 * addMarker then uses. update calls them with null options once the marker exists, so they change
 * it in place. An iconPath is loaded asynchronously, and its bitmap lands on whichever target
 * exists when the load finishes.
 */
package com.solvetia.plugin.uni.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

import io.dcloud.feature.uniapp.utils.bitmap.BitmapLoadCallback;
import io.dcloud.feature.weex.adapter.FrescoLoadUtil;

class MapMarkerHolder {

    private WXSDKInstance instance;
    /**
     * A value of -1 means no size has been given yet; after conversion in applyIcon the values are
     * pixels, and they persist across updates.
     */
    private int width = -1, height = -1;
    private Marker marker;


    public MapMarkerHolder(WXSDKInstance instance, MapView mapView, JSONObject data, String markerId) {
        this.instance = instance;
        // buildOptions runs before this assignment completes, so getMarker() is null inside it and
        // every apply method targets the options.
        this.marker = mapView.getMap().addMarker(buildOptions(data));
    }


    private MarkerOptions buildOptions(JSONObject data){
        MarkerOptions options = new MarkerOptions();
        applyPosition(data,options);
        applyTitle(data,options);
        applyZIndex(data,options);
        applyIcon(data,options);
        applyRotation(data,options);
        applyReserved(data,options);
        applyAnchor(data,options);
        applySnippet(data,options);

        if (data.containsKey("joinCluster")) {
            data.getBooleanValue("joinCluster");
        }
        return options;
    }

    private void applyReserved(JSONObject data, MarkerOptions options) {
    }


    private void applyIconBitmap(Bitmap bitmap, MarkerOptions options, JSONObject data) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(bitmap);
        // If addMarker has already returned when the asynchronous load finishes, the icon goes
        // onto the marker; otherwise it goes into the options.
        if (getMarker() != null) {
            getMarker().setIcon(icon);
        } else if (options != null) {
            options.icon(icon);
        }
    }

    private void loadIconAsync(Uri uri, int width, int height, MarkerOptions options, JSONObject data) {
        // A failed load is ignored, so the marker keeps whatever icon it already had.
        FrescoLoadUtil.getInstance().loadImageBitmap(instance.getContext(), uri.toString(), width, height, new BitmapLoadCallback<Bitmap>() {
            @Override
            public void onSuccess(String uri, Bitmap bitmap) {
                applyIconBitmap(bitmap, options, data);
            }

            @Override
            public void onFailure(String uri, Throwable throwable) {
            }
        });
    }


    /**
     * Draws the bitmap, or nothing when it is null, into an ImageView stretched to width by
     * height, and turns that view into the icon.
     */
    private void applyIconView(Bitmap bitmap, int width, int height, MarkerOptions options) {
        ImageView view = new ImageView(instance.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromView(view);
        if (getMarker() != null) {
            getMarker().setIcon(icon);
        } else if (options != null) {
            options.icon(icon);
        }
    }

    private void applyAnchor(JSONObject data, MarkerOptions options) {
        // Anchor x and y come from a nested object; a missing or null anchor leaves the current
        // anchor untouched.
        if (data.containsKey("anchor")) {
            JSONObject anchor = data.getJSONObject("anchor");
            if (anchor != null) {
                if (getMarker() != null) {
                    getMarker().setAnchor(anchor.getFloat("x"), anchor.getFloat("y"));
                } else {
                    options.anchor(anchor.getFloat("x"), anchor.getFloat("y"));
                }
            }
        }
    }

    private void applyIcon(JSONObject data, MarkerOptions options) {
        // Sizes are scaled against the instance viewport width; a key missing from data keeps the
        // previous size, which starts at -1.
        if (data.containsKey("width")) {
            width = (int) WXViewUtils.getRealSubPxByWidth(WXUtils.getInt(data.get("width")), instance.getInstanceViewPortWidthWithFloat());
        }
        if (data.containsKey("height")) {
            height = (int) WXViewUtils.getRealSubPxByWidth(WXUtils.getInt(data.get("height")), instance.getInstanceViewPortWidthWithFloat());
        }
        // A zero dimension produces a 1x1 empty view instead of an image, whether or not an
        // iconPath is given.
        if (height == 0 || width == 0) {
            applyIconView(null, 1, 1, options);
        } else if (data.containsKey("iconPath")) {
            String iconPath = data.getString("iconPath");
            Uri uri = instance.rewriteUri(Uri.parse(iconPath), "image");
            loadIconAsync(uri, width, height, options, data);
        } else {
            // Without an iconPath, the platform warning drawable is shown at the current size.
            Bitmap bitmap = BitmapFactory.decodeResource(instance.getContext().getResources(), android.R.drawable.stat_sys_warning);
            applyIconView(bitmap, width, height, options);
        }
    }

    private void applyPosition(JSONObject data, MarkerOptions options) {
        double latitude = data.getDouble("latitude");
        double longitude = data.getDouble("longitude");
        LatLng latLng = new LatLng(latitude, longitude);
        // On update, any exception from moving the marker is swallowed and the old position stays.
        if (getMarker() != null) {
            try {
                getMarker().setPosition(latLng);
            } catch (Exception ignored) {
            }
        } else if (options != null) {
            options.position(latLng);
        }
    }

    private void applyRotation(JSONObject data, MarkerOptions options) {
        if (data.containsKey("rotate")) {
            float rotate = data.getFloat("rotate");
            if (getMarker() != null) {
                getMarker().setRotateAngle(rotate);
            } else if (options != null) {
                options.rotateAngle(rotate);
            }
        }
    }

    private void applySnippet(JSONObject data, MarkerOptions options) {
        if (data.containsKey("aria-label")) {
            String snippet = data.getString("aria-label");
            if (getMarker() != null) {
                getMarker().setSnippet(snippet);
            } else {
                options.snippet(snippet);
            }
        }
    }

    private void applyTitle(JSONObject data, MarkerOptions options) {
        // Marker标题
        if (data.containsKey("title")) {
            String title = data.getString("title");
            // A live marker's title is replaced only when it already has a non-empty title that
            // differs. Otherwise the options branch runs, which does nothing during update because
            // options is null.
            if (getMarker() != null && !TextUtils.isEmpty(getMarker().getTitle()) && !getMarker().getTitle().equals(title)) {
                getMarker().setTitle(title);
            } else if (options != null) {
                options.title(title);
            }
        }
    }

    private void applyZIndex(JSONObject data, MarkerOptions options) {
        if (data.containsKey("zIndex")) {
            float zIndex = data.getFloat("zIndex");
            // An unchanged z-index on a live marker falls into the options branch, which does
            // nothing during update.
            if (getMarker() != null && zIndex != getMarker().getZIndex()) {
                getMarker().setZIndex(zIndex);
            } else if (options != null) {
                options.zIndex(zIndex);
            }
        }
    }

    public Marker getMarker() {
        return marker;
    }

    /**
     * Acts only once the marker exists and passes null options, so every apply method writes to
     * the marker. applyAnchor and applySnippet use options only when there is no marker, which
     * cannot happen here.
     */
    public void update(JSONObject data) {
        if (getMarker() != null) {
            applyPosition(data, null);
            applyTitle(data, null);
            applyZIndex(data, null);
            applyIcon(data, null);
            applyRotation(data, null);
            applyReserved(data, null);
            applyAnchor(data, null);
            applySnippet(data, null);
            if (data.containsKey("joinCluster")) {
                data.getBooleanValue("joinCluster");
            }
        }
    }
}
