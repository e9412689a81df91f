// Stand-in for the uni-app host (not its code): only what this component and its example call.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

/** The page: it receives every event that its components fire; a page overrides fireEvent to take them. */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireEvent(String ref, String type, Map<String, Object> data) {
    }
}
