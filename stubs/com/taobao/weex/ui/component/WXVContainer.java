// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package com.taobao.weex.ui.component;

/**
 * The parent container the host hands a component; the plug-in uses no member of it.
 */
public class WXVContainer {
}
