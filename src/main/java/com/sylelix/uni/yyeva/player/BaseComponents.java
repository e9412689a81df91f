/*
 * Base Weex container component around a FrameLayout. It gives subclasses permission checks, a
 * permission-result hook and event firing. Every event fired through fireEventOnUiThread goes out
 * on the main thread, with its payload wrapped in a map under "detail"; calls from other threads
 * are posted to the host view. Errors are sent as an "onError" event carrying a code and a
 * message.
 */
package com.sylelix.uni.yyeva.player;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.sylelix.uni.yyeva.player.utils.ErrorEnum;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class BaseComponents extends WXVContainer<FrameLayout> {
    private static String TAG = "BaseComponents";

    public BaseComponents(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Returns true for a null or empty array. Otherwise it is true only when all permissions are
     * granted, and the non-short-circuit & still checks each one after a denial.
     */
    protected boolean checkPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) return true;
        boolean result = true;
        for (String permission : permissions)
            result = result
                    & (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED);
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        boolean result = true;
        for (int r : grantResult)
            result = result & r == PackageManager.PERMISSION_GRANTED;
        afterRequestPermission(requestCode, result);
    }

    /**
     * Empty hook that subclasses override to react to the combined grant result.
     */
    public void afterRequestPermission(int requestCode, boolean granted) {
    }


    /**
     * Fires the event named by type with the payload under "detail", on the UI thread.
     */
    protected void fireEventOnUiThread(final String type, Object detail) {
        // The map is built before any thread hop, so the posted runnable fires this same payload.
        final Map result = new HashMap<>();
        result.put("detail", detail);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.fireEvent(type, result);
        } else {
            // Off the main thread the event is queued on the host view, so it fires after this
            // method has returned.
            getHostView().post(new Runnable() {
                @Override
                public void run() {
                    fireEvent(type, result);
                }
            });
        }
    }

    /**
     * Logs at debug level, then sends {"detail": {"code": errorCode, "message": errorMessage}} as
     * the "onError" event.
     */
    protected void eventError(int errorCode, String errorMessage) {
        Log.d(TAG, "eventError: " + errorMessage);
        Map map = new HashMap();
        map.put("code", errorCode);
        map.put("message", errorMessage);
        this.fireEventOnUiThread("onError", map);
    }

    protected void eventError(String errorMessage) {
        eventError(ErrorEnum.DEFAULT_ERROR, errorMessage);
    }

}
