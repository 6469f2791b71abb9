/*
 * Stand-in for the WiEngine game engine's Director: the engine is not here.
 * A singleton that keeps its lifecycle listeners and tells them when it is paused, resumed
 * or ended, and when its surface has been laid out with a size.
 */
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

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

	public static synchronized Director getInstance() {
		if (instance == null) {
			instance = new Director();
		}
		return instance;
	}

	// scale mode and base size are for the renderer, which is not here
	public void setScaleMode(int mode) {
	}

	public void setBaseSize(int width, int height) {
	}

	public void addLifecycleListener(IDirectorLifecycleListener listener) {
		listeners.add(listener);
	}

	public void surfaceChanged(int w, int h) {
		tell(listener -> listener.onSurfaceChanged(w, h));
	}

	public void pause() {
		tell(IDirectorLifecycleListener::onDirectorPaused);
	}

	public void resume() {
		tell(IDirectorLifecycleListener::onDirectorResumed);
	}

	/** Ends the director: its listeners are told, and the next getInstance() gives a new one. */
	public void end() {
		synchronized (Director.class) {
			instance = null;
		}
		tell(IDirectorLifecycleListener::onDirectorEnded);
		listeners.clear();
	}

	private void tell(Consumer<IDirectorLifecycleListener> call) {
		for (IDirectorLifecycleListener listener : new ArrayList<IDirectorLifecycleListener>(listeners)) {
			call.accept(listener);
		}
	}
}
