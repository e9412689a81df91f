/*
 * Weex component that plays animation files through an EvaAnimViewV3 and reports progress to the
 * script side as events. initComponentHostView inflates the layout, wires the click and animation
 * listeners, and requests internet and storage permissions if any are missing. play accepts either
 * an http(s) URL, which is downloaded through DownloadTools and then played from the saved file,
 * or the path of an existing local file. Download stages, clicks and playback lifecycle all
 * surface as events through fireEventOnUiThread, and destroy stops playback.
 */
package com.sylelix.uni.yyeva.player;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.sylelix.uni.yyeva.player.tools.DownloadListener;
import com.sylelix.uni.yyeva.player.tools.DownloadTools;
import com.sylelix.uni.yyeva.player.utils.LevenException;
import com.sylelix.uni.yyeva.player.utils.ResultJsonObject;
import com.sylelix.uni.yyeva.player.utils.TestUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.yy.yyeva.EvaAnimConfig;
import com.yy.yyeva.inter.IEvaAnimListener;
import com.yy.yyeva.inter.OnEvaResourceClickListener;
import com.yy.yyeva.mix.EvaResource;
import com.yy.yyeva.util.ScaleType;
import com.yy.yyeva.view.EvaAnimViewV3;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PlayerComponents extends BaseComponents {
    private RelativeLayout rootView;
    private EvaAnimViewV3 animView;
    private Context mContext;
    private FrameLayout containerView;
    private Activity activity;

    /**
     * These are checked together on init. If any one is missing, all three are requested with
     * request code 100.
     */
    private final String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public PlayerComponents(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(Context context) {
        // The cast assumes the host context is an Activity, which
        // ActivityCompat.requestPermissions in initData needs.
        activity = (Activity) context;
        mContext = context;
        containerView = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with containerView as the root attaches the layout to it. The returned view is
        // therefore the container itself, and rootView is looked up inside it.
        View view = inflater.inflate(R.layout.yyeva_player_layout, containerView);
        rootView = view.findViewById(R.id.root_player);
        animView = rootView.findViewById(R.id.playerView);
        // Must run after animView is found, because it configures that view.
        initData();
        return containerView;
    }

    private void initData() {
        // Any resource click becomes an "onPlayerClick" event with an empty detail; the clicked
        // resource is not passed on.
        animView.setOnResourceClickListener(new OnEvaResourceClickListener() {
            @Override
            public void onClick(EvaResource resource) {
                fireEventOnUiThread("onPlayerClick", "");
            }
        });
        animView.setScaleType(ScaleType.FIT_CENTER);
        animView.setAnimListener(evaAnimListener);
        // Setup does not wait for the answer, which arrives later through
        // onRequestPermissionsResult and afterRequestPermission.
        if (!checkPermissions(permissions)) {
            ActivityCompat.requestPermissions(activity, permissions, 100);
        }
    }

    @UniJSMethod
    public void play(JSONObject jsonObject, UniJSCallback uniCallback) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();
        HashMap<String, String> errInfo = new HashMap<>();
        try {
            // Throws LevenException once a trial build has expired, so play fails before the URL
            // is read.
            TestUtils.isTest();
            if (!jsonObject.containsKey("url") || TextUtils.isEmpty(jsonObject.getString("url"))) {
                throw new LevenException("播放地址不能为空");
            }
            String url = jsonObject.getString("url");
            if (url.startsWith("http://") || url.startsWith("https://")) {
                playUrl(url);
            } else {
                File file = new File(url);
                if (file.exists()) {
                    playLocal(url);
                } else {
                    throw new LevenException("播放文件不存在");
                }
            }
            // Success means playback or the download has started. For a URL the transfer runs on
            // another thread, so later failures arrive only as events.
            uniCallback.invoke(resultJsonObject.returnSuccess(errInfo, ""));
        } catch (LevenException ex) {
            uniCallback.invoke(resultJsonObject.returnFailed(ex.getCode(), errInfo, ex.getMessage()));
        } catch (Exception ex) {
            // Other exceptions report only their message, without a code.
            uniCallback.invoke(resultJsonObject.returnFailed(ex.getMessage()));
        }
    }

    @UniJSMethod
    public void stop(UniJSCallback uniCallback) {
        ResultJsonObject resultJsonObject = new ResultJsonObject();
        HashMap<String, String> errInfo = new HashMap<>();
        try {
            // The trial check runs before stopping, so an expired trial blocks stop as well as
            // play.
            TestUtils.isTest();
            animView.stopPlay();
            uniCallback.invoke(resultJsonObject.returnSuccess(errInfo, ""));
        } catch (LevenException ex) {
            uniCallback.invoke(resultJsonObject.returnFailed(ex.getCode(), errInfo, ex.getMessage()));
        } catch (Exception ex) {
            uniCallback.invoke(resultJsonObject.returnFailed(ex.getMessage()));
        }
    }


    private void playUrl(String url) {
        // Progress, completion and worker-side errors arrive on the download thread, and
        // startDownload arrives on this one. Each callback therefore forwards through
        // fireEventOnUiThread.
        DownloadTools.getInstance().download(url, new DownloadListener() {
            @Override
            public void startDownload() {
                fireEventOnUiThread("onDownloadStart", "");
            }

            @Override
            public void downloading(int nowSize, int size, double percent) {
                Map<String, Object> fireObj = new HashMap<>();
                fireObj.put("size", nowSize);
                fireObj.put("totalSize", size);
                fireObj.put("percent", percent);
                fireEventOnUiThread("onDownloading", fireObj);
            }

            @Override
            public void complete(String filePath) {
                Map<String, String> fireObj = new HashMap<>();
                fireObj.put("path", filePath);
                fireEventOnUiThread("onDownloadComplete", fireObj);
                //播放本地数据
                playLocal(filePath);
            }

            @Override
            public void error(String msg) {
                // Here the detail is the bare message string, not a map.
                fireEventOnUiThread("onDownloadError", msg);
            }
        });
    }

    private void playLocal(String filePath) {
        File file = new File(filePath);
        animView.startPlay(file);
    }


    @Override
    public void destroy() {
        super.destroy();
        animView.stopPlay();
    }

    /**
     * Maps the player's lifecycle callbacks onto script events with empty details; only onFailed
     * carries data.
     */
    IEvaAnimListener evaAnimListener = new IEvaAnimListener() {
        @Override
        public void onVideoStart() {
            fireEventOnUiThread("onVideoStart", "");
        }

        @Override
        public void onVideoRestart() {
            fireEventOnUiThread("onVideoRestart", "");
        }

        @Override
        public boolean onVideoConfigReady(@NonNull EvaAnimConfig config) {
            // Returns true for every config without inspecting it.
            return true;
        }

        @Override
        public void onVideoRender(int frameIndex, EvaAnimConfig config) {
        }

        @Override
        public void onVideoComplete(boolean isForeverLoop) {
            fireEventOnUiThread("onVideoComplete", "");
        }

        @Override
        public void onVideoDestroy() {
            fireEventOnUiThread("onVideoDestroy", "");
        }

        @Override
        public void onFailed(int errorType, String errorMsg) {
            Map<String, Object> fireObj = new HashMap<>();
            fireObj.put("type", errorType);
            fireObj.put("message", errorMsg);
            fireEventOnUiThread("onVideoError", fireObj);
        }
    };


}
