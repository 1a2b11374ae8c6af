package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x engine's GL surface view (outside code, org.cocos2dx.lib.Cocos2dxGLSurfaceView).
 * No renderer is set, so nothing is drawn; it keeps whether multi-touch is on.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    private boolean multipleTouchEnabled = true;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }

    public void setMultipleTouchEnabled(boolean multipleTouchEnabled) {
        // The flag is only stored and never read here, unlike Cocos2d-x, whose onTouchEvent
        // consults it.
        this.multipleTouchEnabled = multipleTouchEnabled;
    }
}
