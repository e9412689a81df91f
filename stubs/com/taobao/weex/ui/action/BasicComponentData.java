// Stand-in for the uni-app host (not its code): only what this component and its example call.
package com.taobao.weex.ui.action;

/** What the host hands a new component. */
public class BasicComponentData {
    private final String ref;

    public BasicComponentData(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}
