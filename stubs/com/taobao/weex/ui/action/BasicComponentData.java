// Stand-in for the uni-app/weex host SDK, which no registry serves: only the members this plug-in calls.
package com.taobao.weex.ui.action;

/**
 * The tag's data the host hands a component; the plug-in uses no member of it.
 */
public class BasicComponentData {
}
