// Stand-in for the uni-app host (not its code): only what this component and its example call.
package io.dcloud.feature.uniapp.bridge;

/** The JS callback that a component method answers through. */
public interface UniJSCallback {
    void invoke(Object data);
}
