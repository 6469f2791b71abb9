/*
 * Stand-in for the WiEngine game engine's GL view: the engine and its renderer are not here.
 * A plain GLSurfaceView that reports its size to the Director when it is laid out.
 */
package com.wiyun.engine.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.wiyun.engine.nodes.Director;

public class WYGLSurfaceView extends GLSurfaceView {
	public WYGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Director.getInstance().surfaceChanged(w, h);
	}
}
