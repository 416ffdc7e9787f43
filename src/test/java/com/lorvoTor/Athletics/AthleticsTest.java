/*
 * Robolectric tests that drive MyActivity through its launch, the renderer's GL callbacks, touches
 * and pausing, and test the two sound managers directly. Results are read from files in the app's
 * "Data" directory, from log lines tagged "Athletics" and from the shadow MediaPlayer, SoundPool
 * and AudioManager state. Before each test, every MediaPlayer the code creates is recorded in
 * players, which player(sound) then searches by resource id. The methods run in name order, so
 * job1 is the first launch in the JVM.
 */
package com.lorvoTor.Athletics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * One test a job the app offers, then the rules they rest on. The first launch runs first,
 * while the view's classes are still unloaded, as on a device: its copy thread then races onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AthleticsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void recordPlayers() {
		// Every player reports a 1000 ms duration and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// JUnit builds a fresh instance per test, so players starts empty each time; job4 relies
		// on this to detect that no sound was created.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private File media() {
		return new File(app.getDir("Data", Context.MODE_PRIVATE), "media9.zip");
	}

	/** A launch with the media already installed. */
	private ActivityController<MyActivity> installed() throws Exception {
		// The single byte 7 is not the asset's content, so job2 can tell whether a launch
		// overwrote it.
		Files.write(media().toPath(), new byte[] {7});
		return Robolectric.buildActivity(MyActivity.class).setup();
	}

	private static MyRenderer renderer(ActivityController<MyActivity> controller) {
		// The cast fails if the launch is still showing some other first child of the content
		// view.
		return ((MyGLSurfaceView) Launch.content(controller.get())).mRenderer;
	}

	/** Creates the surface on a thread of its own, as the GL thread does; fails if it stays waiting. */
	private static void surfaceCreated(MyRenderer renderer) throws InterruptedException {
		// onSurfaceCreated may block, so it runs off the test thread.
		Thread gl = new Thread(() -> renderer.onSurfaceCreated(null, null));
		gl.start();
		gl.join(5000);
		// After the 5 s join, a still-running thread becomes a failed assertion instead of a hung
		// test.
		assertFalse("the renderer was never released", gl.isAlive());
	}

	private static String log() {
		StringBuilder text = new StringBuilder();
		// Each message is followed by '\n', so a check ending in "\n" matches a whole line's tail.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Athletics")) text.append(item.msg).append('\n');
		return text.toString();
	}

	private MediaPlayer player(int sound) {
		// Returns the first recorded player whose source is that resource, and fails the test if
		// there is none.
		for (MediaPlayer player : players) if (shadowOf(player).getSourceResId() == sound) return player;
		throw new AssertionError("no player for sound " + sound);
	}

	// The jobs

	@Test
	public void job1FirstLaunchInstallsTheMediaThenStartsTheGame() throws Exception {
		// an older install's media does not stand for this version's
		Files.write(new File(media().getParent(), "media7.zip").toPath(), new byte[] {7});
		// start() polls the main looper up to 500 times at 10 ms, until the install thread has
		// swapped in the GL view.
		MyActivity activity = Launch.start().get();
		// The installed zip must be byte-for-byte the asset media9.xmf.
		assertArrayEquals(activity.getAssets().open("media9.xmf").readAllBytes(), Files.readAllBytes(media().toPath()));
		surfaceCreated(((MyGLSurfaceView) Launch.content(activity)).mRenderer);
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The trailing space keeps a height of 48 from matching a logged 480.
		assertTrue(log().contains("init width=" + display.getWidth() + " height=" + display.getHeight() + " "));
	}

	@Test
	public void job2LaterLaunchStartsAtOnceAndCopiesNothing() throws Exception {
		ActivityController<MyActivity> controller = installed();
		surfaceCreated(renderer(controller));
		assertArrayEquals(new byte[] {7}, Files.readAllBytes(media().toPath()));
	}

	@Test
	public void job3ScreenOffAtLaunchClosesTheApp() {
		// A non-interactive screen at setup must make the activity finish at once.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		assertTrue(Robolectric.buildActivity(MyActivity.class).setup().get().isFinishing());
	}

	@Test
	public void job4GameStartsOnceWithLocaleAndAntiPiracyCode() throws Exception {
		Locale before = Locale.getDefault();
		// With French as the default locale, the log must show locale=9; the old default is
		// restored in finally.
		Locale.setDefault(Locale.FRENCH);
		try {
			MyRenderer renderer = renderer(installed());
			surfaceCreated(renderer);
			assertTrue(log().contains(" locale=9 apc=" + renderer.getAntiPiracyCode(Build.DEVICE) + "\n"));
			// A second surface creation and a frame must create no MediaPlayer, which the test
			// takes as the game not being started twice.
			renderer.onSurfaceCreated(null, null);
			renderer.onDrawFrame(null);
			assertTrue("no frame after a second surface", players.isEmpty());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void job5FramePlaysWhatTheGameAsksAndReportsIt() throws Exception {
		MyRenderer renderer = renderer(installed());
		surfaceCreated(renderer);
		renderer.onDrawFrame(null);
		// The first frame must have started music3 with looping on.
		MediaPlayer music3 = player(R.raw.music3);
		assertTrue(music3.isPlaying() && music3.isLooping());
		renderer.onDrawFrame(null);
		// On the next frame the game is told that one sound is playing.
		assertTrue(log().contains("render playing=1 "));
	}

	private static MotionEvent touch(int action, float... xy) {
		// Values come in x,y pairs; an odd trailing value is dropped by the integer division.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both timestamps, meta state and button state are 0, precisions are 1, and device, edge
		// flags, source and flags are 0.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void job6TouchesReachTheGameMeasuredFromTheBottom() throws Exception {
		MyActivity activity = installed().get();
		View view = Launch.content(activity);
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 100));
		// y is measured from the bottom: on an 800-pixel display, a touch at y=100 is reported as
		// 700.
		assertTrue(log().contains("down finger=0 x=10 y=" + (height - 100) + "\n"));
		// Pointer index 1 shifted into the action makes this second pointer, at (50, 300), the one
		// going down.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 10, 100, 50, 300));
		assertTrue(log().contains("down finger=1 x=50 y=" + (height - 300) + "\n"));
	}

	@Test
	public void job7LeavingReleasesTheSoundsAndClosesTheApp() throws Exception {
		ActivityController<MyActivity> controller = installed();
		MyRenderer renderer = renderer(controller);
		surfaceCreated(renderer);
		renderer.onDrawFrame(null);
		controller.pause();
		// Checking for players first keeps the END loop from passing on an empty list.
		assertFalse(players.isEmpty());
		for (MediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertTrue(log().endsWith("pause\n"));
		assertTrue(controller.get().isFinishing());
		// After the finishing flag is cleared, stopping and starting again must finish the
		// activity once more.
		shadowOf(controller.get()).resetIsFinishing();
		controller.stop().start();
		assertTrue(controller.get().isFinishing());
		// left while the media was still being installed: the GL thread stops waiting
		MyGLSurfaceView waiting = new MyGLSurfaceView(app, 1, 1);
		// Pausing a view whose media was never installed must let onSurfaceCreated return within
		// the 5 s join.
		waiting.onPause();
		surfaceCreated(waiting.mRenderer);
	}

	@Test
	public void job8SoundPoolPlayerPlaysStopsAndRestoresTheVolume() {
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Volume 4 is the value cleanup must restore.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		SoundManager sounds = new SoundManager();
		sounds.initSounds(app);
		sounds.addSound(0, R.raw.pan);
		sounds.addSound(1, R.raw.music3);
		sounds.playSound(0);
		sounds.playLoopedSound(1);
		// Reads the private stream table: slot 1 must hold the looped play's stream id.
		assertEquals("stopSound(1) stops the loop's stream", 1, ((int[]) ReflectionHelpers.getField(sounds, "streamId"))[1]);
		sounds.stopSound(0);
		SoundPool pool = ReflectionHelpers.getField(sounds, "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.pan));
		// A loop value of -1 is SoundPool's loop-forever setting.
		assertEquals(-1, shadowOf(pool).getResourcePlaybacks(R.raw.music3).get(0).loop);
		sounds.setVolume(0.5f);
		// Half of the maximum, rounded down by integer division: a maximum of 15 gives 7.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		sounds.cleanup();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// The rules the jobs rest on

	@Test
	public void ruleAntiPiracyCodeSumsAllButTheLastCodePointInTenToNinetyNine() {
		MyRenderer renderer = new MyRenderer(1, 1, app);
		// "abc" sums 97 and 98 to 195 and expects 95; "a" sums nothing and expects 10.
		assertEquals(95, renderer.getAntiPiracyCode("abc"));
		assertEquals(10, renderer.getAntiPiracyCode("a"));
	}

	@Test
	public void ruleTer2TabSplitsIntoBaseThreeDigitsAndDropsTheRest() {
		MyRenderer renderer = new MyRenderer(1, 1, app);
		int[] digits = new int[4];
		renderer.Ter2Tab(16, digits);
		// 16 = 1 + 2·3 + 1·9, so the base-3 digits lowest first are 1, 2, 1, and the fourth slot
		// is 0.
		assertArrayEquals(new int[] {1, 2, 1, 0}, digits);
		digits = new int[2];
		renderer.Ter2Tab(16, digits);
		// With two slots, the 9s digit is dropped.
		assertArrayEquals(new int[] {1, 2}, digits);
	}

	@Test
	public void rulePlayStatesCountOnlyPlayingSoundsAndFactorsAreKept() {
		SoundManagerMP sounds = new SoundManagerMP();
		sounds.initSounds(app);
		sounds.addSound(0, R.raw.music3);
		sounds.addSound(1, R.raw.pan);
		sounds.playSound(0);
		sounds.playSound(1);
		player(R.raw.pan).pause();
		// Pausing pan leaves only slot 0 reported as playing.
		assertArrayEquals(new int[] {1, 0, 0}, Arrays.copyOf(sounds.getIsPlaying(), 3));
		float[] factors = new float[16];
		Arrays.fill(factors, 0.5f);
		sounds.setFactorVolume(factors);
		// With every factor at 0.5, music3's left volume must become 0.15.
		assertEquals(0.15f, shadowOf(player(R.raw.music3)).getLeftVolume(), 1e-6f);
		// The factors passed in are read back unchanged.
		assertEquals(0.5f, sounds.getFactorVolume()[2], 0);
	}

	@Test
	public void ruleSoundPoolVolumeNeverMutesANonZeroRequest() {
		SoundManager sounds = new SoundManager();
		sounds.initSounds(app);
		sounds.setVolume(0.01f);
		// A tenth of a percent would round down to 0, but the stream must be set to 1.
		assertEquals(1, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
