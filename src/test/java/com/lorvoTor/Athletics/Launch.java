package com.lorvoTor.Athletics;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: Robolectric plays the Android host. It starts MyActivity as a launcher would, then
 * plays the GL thread, which draws nothing here: surface created, frames, a tap, and leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Starts the activity and runs the main looper until the install thread has shown the GL view. */
	static ActivityController<MyActivity> start() throws InterruptedException {
		// A device knows each sound's length; Robolectric's MediaPlayer is told it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		for (int i = 0; i < 500 && !(content(controller.get()) instanceof MyGLSurfaceView); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller;
	}

	static View content(MyActivity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void run() throws InterruptedException {
		ShadowLog.stream = System.out;
		ActivityController<MyActivity> controller = start();
		for (java.io.File media : controller.get().getDir("Data", 0).listFiles())
			System.out.println("Installed: " + media + " (" + media.length() + " bytes)");
		MyGLSurfaceView view = (MyGLSurfaceView) content(controller.get());
		view.mRenderer.onSurfaceCreated(null, null);
		view.mRenderer.onDrawFrame(null);
		view.mRenderer.onDrawFrame(null);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
		view.mRenderer.onDrawFrame(null);
		view.mRenderer.onDrawFrame(null);
		controller.pause();
	}
}
