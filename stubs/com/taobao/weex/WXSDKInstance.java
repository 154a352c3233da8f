// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;

/**
 * One page of the host. Each instance gets its own id; the viewport is weex's default 750 wide.
 */
public class WXSDKInstance {

    private static int lastInstanceId;

    private final Context context;
    private final String instanceId;

    public WXSDKInstance(Context context) {
        this.context = context;
        instanceId = String.valueOf(++lastInstanceId);
    }

    public Context getContext() {
        return context;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public float getInstanceViewPortWidthWithFloat() {
        return 750;
    }

    /**
     * This page has no bundle URL to resolve a relative URI against, so the URI is used as given.
     */
    public Uri rewriteUri(Uri uri, String type) {
        return uri;
    }
}
