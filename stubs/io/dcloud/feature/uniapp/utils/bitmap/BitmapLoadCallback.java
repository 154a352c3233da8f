// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package io.dcloud.feature.uniapp.utils.bitmap;

public interface BitmapLoadCallback<T> {

    void onSuccess(String uri, T bitmap);

    void onFailure(String uri, Throwable throwable);
}
