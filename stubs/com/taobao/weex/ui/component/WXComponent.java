// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/**
 * A component of a host page. The host constructs it, calls createView for its host view, binds the
 * tag's properties to its @WXComponentProp setters and passes the page's lifecycle on.
 */
public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private T host;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public void createView() {
        host = initComponentHostView(instance.getContext());
    }

    public WXSDKInstance getInstance() {
        return instance;
    }

    public T getHostView() {
        return host;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
