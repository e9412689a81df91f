// Stand-in for the uni-app host (not its code): only what this component and its example call.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

/** A component of the page; the host makes its view with createView and fires its events to the page. */
public class WXComponent<T extends View> {
    private final WXSDKInstance instance;
    private final BasicComponentData basicComponentData;
    private T hostView;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.basicComponentData = basicComponentData;
    }

    public Context getContext() {
        return instance.getContext();
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public void createView() {
        hostView = initComponentHostView(getContext());
    }

    public T getHostView() {
        return hostView;
    }

    public void fireEvent(String type, Map params) {
        instance.fireEvent(basicComponentData.getRef(), type, params);
    }

    public void destroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
