// Stand-in for the YYEVA player (not its code): it draws nothing, only what this component calls.
package com.yy.yyeva.inter;

import com.yy.yyeva.EvaAnimConfig;

public interface IEvaAnimListener {
    void onVideoStart();

    void onVideoRestart();

    boolean onVideoConfigReady(EvaAnimConfig config);

    void onVideoRender(int frameIndex, EvaAnimConfig config);

    void onVideoComplete(boolean isForeverLoop);

    void onVideoDestroy();

    void onFailed(int errorType, String errorMsg);
}
