/*
 * Stand-in for the WiEngine game engine's Director: the engine is not here.
 * A singleton that keeps its lifecycle listeners and tells them when it is paused, resumed
 * or ended, and when its surface has been laid out with a size.
 */
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

public class Director {
	public interface IDirectorLifecycleListener {
		void onSurfaceCreated();

		void onSurfaceChanged(int w, int h);

		void onSurfaceDestroyed();

		void onDirectorPaused();

		void onDirectorResumed();

		void onDirectorEnded();

		void onDirectorScreenCaptured(String path);
	}

	private static Director instance;

	private final List<IDirectorLifecycleListener> listeners = new ArrayList<IDirectorLifecycleListener>();
	private int scaleMode;
	private int baseWidth;
	private int baseHeight;

	public static synchronized Director getInstance() {
		if (instance == null) {
			instance = new Director();
		}
		return instance;
	}

	public void setScaleMode(int mode) {
		scaleMode = mode;
	}

	public void setBaseSize(int width, int height) {
		baseWidth = width;
		baseHeight = height;
	}

	public void addLifecycleListener(IDirectorLifecycleListener listener) {
		listeners.add(listener);
	}

	public void surfaceChanged(int w, int h) {
		for (IDirectorLifecycleListener listener : new ArrayList<IDirectorLifecycleListener>(listeners)) {
			listener.onSurfaceChanged(w, h);
		}
	}

	public void pause() {
		for (IDirectorLifecycleListener listener : new ArrayList<IDirectorLifecycleListener>(listeners)) {
			listener.onDirectorPaused();
		}
	}

	public void resume() {
		for (IDirectorLifecycleListener listener : new ArrayList<IDirectorLifecycleListener>(listeners)) {
			listener.onDirectorResumed();
		}
	}

	/** Ends the director: its listeners are told, and the next getInstance() gives a new one. */
	public void end() {
		synchronized (Director.class) {
			instance = null;
		}
		for (IDirectorLifecycleListener listener : listeners) {
			listener.onDirectorEnded();
		}
		listeners.clear();
	}
}
