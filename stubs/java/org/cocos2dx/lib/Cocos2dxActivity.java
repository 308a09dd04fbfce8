package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib), which the HD gallery
 * extends. No GL surface and no native code: the activity's content is a ResizeLayout holding a
 * plain view in the place of the GL surface, so the subclass runs as an ordinary Activity.
 */
public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private View glSurfaceView;

    /** The running engine activity, as the engine keeps it. */
    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        ResizeLayout frame = new ResizeLayout(this);
        glSurfaceView = new View(this);
        frame.addView(glSurfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
    }

    public View getGLSurfaceView() {
        return glSurfaceView;
    }
}
