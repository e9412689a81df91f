// Stand-in for the YYEVA player (not its code): it draws nothing, only what this component calls.
package com.yy.yyeva.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yy.yyeva.EvaAnimConfig;
import com.yy.yyeva.inter.IEvaAnimListener;
import com.yy.yyeva.inter.OnEvaResourceClickListener;
import com.yy.yyeva.mix.EvaResource;
import com.yy.yyeva.util.ScaleType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Plays an animation file: reads it through and tells its listener, as the player does. */
public class EvaAnimViewV3 extends FrameLayout {
    private static final int ERROR_TYPE_FILE = 1;
    private IEvaAnimListener animListener;
    private ScaleType scaleType;

    public EvaAnimViewV3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimListener(IEvaAnimListener animListener) {
        this.animListener = animListener;
    }

    public void setOnResourceClickListener(OnEvaResourceClickListener listener) {
        setOnClickListener(v -> listener.onClick(new EvaResource()));
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void startPlay(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // frames would be decoded here; nothing is drawn
            }
        } catch (IOException e) {
            animListener.onFailed(ERROR_TYPE_FILE, e.getMessage());
            return;
        }
        if (animListener.onVideoConfigReady(new EvaAnimConfig())) {
            animListener.onVideoStart();
            animListener.onVideoComplete(false);
        }
    }

    public void stopPlay() {
        animListener.onVideoDestroy();
    }
}
