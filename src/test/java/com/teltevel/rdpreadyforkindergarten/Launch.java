/*
 * Serves two roles. Its static helpers let ActivityMainTest launch ActivityMain with known media
 * info, press keys, read the input-call record and name background drawables. Its run test scripts
 * the activity from the keys property: each word becomes one action, after which the main looper
 * is idled and print dumps the state, visible views, backgrounds, any open dialog and the player.
 * DPAD_UP and DPAD_DOWN also print the input-call lines they added to the record.
 */
package com.teltevel.rdpreadyforkindergarten;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does Android's part for ActivityMain under Robolectric, then takes each word of
 * -Dkeys in turn and prints what the screen shows. Run as mvn -q test -Dtest=Launch -Dkeys="...".
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * Read line by line as the record of input calls; a missing file counts as no calls.
	 */
	static final File INPUT_CALLS = new File("target/input-calls.txt");

	/** Registers the story's media info as the device's decoder would, launches, creates the surface. */
	static ActivityMain start(int duration) {
		Context context = RuntimeEnvironment.getApplication();
		Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.main_story);
		// Registers the duration for the raw main_story resource URI; the 0 is the preparation
		// delay in ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(duration, 0));
		// setup() takes the activity through create, start and resume.
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Each registered callback is told here that the surface exists.
		for (SurfaceHolder.Callback callback : callbacks(activity)) {
			callback.surfaceCreated(activity.surfaceHolder);
		}
		return activity;
	}

	static Iterable<SurfaceHolder.Callback> callbacks(ActivityMain activity) {
		return shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks();
	}

	static void press(ActivityMain activity, int keyCode) {
		// Both halves of a press are sent, since the activity can act differently on down and on
		// up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	static List<String> inputCalls() throws Exception {
		return INPUT_CALLS.exists() ? Files.readAllLines(INPUT_CALLS.toPath()) : Collections.<String>emptyList();
	}

	/** Waits up to 2 s for the app's thread to have run stubs/input n times in all. */
	static List<String> awaitInputCalls(int n) throws Exception {
		// Polls at most 100 times with 20 ms between reads. It returns whatever it has read even
		// when fewer than n lines have arrived, so callers must check the count themselves.
		for (int i = 0; i < 100 && inputCalls().size() < n; i++) {
			Thread.sleep(20);
		}
		return inputCalls();
	}

	@Test
	public void run() throws Exception {
		// The story's duration can be set with -Dduration and defaults to 180000 ms.
		ActivityMain activity = start(Integer.getInteger("duration", 180000));
		print(activity, "start");
		// A blank keys property splits into a single empty word, which is skipped.
		for (String word : System.getProperty("keys", "").trim().split("\\s+")) {
			if (word.isEmpty()) {
				continue;
			}
			// Counted before acting, so that only the lines this word adds get printed.
			int calls = inputCalls().size();
			// Taken before the action, so that OK and CANCEL act on the question already showing.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (word.matches("WAIT\\d+")) {
				long end = System.currentTimeMillis() + 1000L * Integer.parseInt(word.substring(4));
				// Advances looper time by the real time that passed during each 20 ms sleep, so
				// looper-clocked work keeps pace with wall-clock timers; WAIT3 runs about 150
				// slices to cover 3000 ms.
				for (long now = System.currentTimeMillis(), last = now; now < end; last = now) {
					Thread.sleep(20);
					now = System.currentTimeMillis();
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
				}
			} else if (word.equals("TAP")) {
				activity.surfaceView.performClick();
			} else if (word.matches("SCREEN_(ON|OFF)")) {
				activity.sendBroadcast(new Intent("android.intent.action." + word));
			} else if (word.matches("OK|CANCEL")) {
				if (dialog == null || !dialog.isShowing()) {
					System.out.println("no question showing, skipped: " + word);
					continue;
				}
				dialog.getButton(word.equals("OK") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			} else if (word.equals("DESTROY")) {
				for (SurfaceHolder.Callback callback : callbacks(activity)) {
					callback.surfaceDestroyed(activity.surfaceHolder);
				}
			} else if (word.matches("ENTER|BACK|DPAD_(LEFT|RIGHT|UP|DOWN)")) {
				// keyCodeFromString maps, for example, KEYCODE_DPAD_LEFT to its key code.
				press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + word));
			} else {
				System.out.println("unknown word, skipped: " + word);
				continue;
			}
			// Lets the work queued by the action land before state is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (word.matches("DPAD_(UP|DOWN)")) {
				// Waits for one line more than were present before this word, then prints only the
				// new ones.
				List<String> lines = awaitInputCalls(calls + 1);
				for (String line : lines.subList(calls, lines.size())) {
					System.out.println("  input " + line);
				}
			}
			print(activity, word);
		}
	}

	static void print(ActivityMain activity, String word) {
		StringBuilder out = new StringBuilder("== " + word + "\n  currentState: " + activity.currentState + "\n  visible:");
		String[] names = {"ivCover", "tvBrief", "btnStart", "llMenuBar", "btnOnceMore", "btnExit", "llNavigationBar", "btnPausePlay"};
		View[] views = {activity.ivCover, activity.tvBrief, activity.btnStart, activity.llMenuBar, activity.btnOnceMore,
				activity.btnExit, activity.llNavigationBar, activity.btnPausePlay};
		for (int i = 0; i < views.length; i++) {
			out.append(views[i].isShown() ? " " + names[i] : "");
		}
		out.append("\n  tvBrief: ").append(activity.tvBrief.getText()).append("\n  backgrounds:");
		// These index into names and views, picking ivCover, btnStart, btnOnceMore, btnExit and
		// btnPausePlay.
		for (int i : new int[] {0, 2, 4, 5, 7}) {
			out.append(' ').append(names[i]).append('=').append(background(views[i]));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("\n  dialog: ").append(shadowOf(dialog).getTitle()).append(" / ").append(shadowOf(dialog).getMessage())
					.append(" [OK ").append(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText())
					.append("] [CANCEL ").append(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText()).append(']');
		}
		ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
		// Playing means the shadow is in STARTED; the position printed is the raw position.
		out.append("\n  player: ").append(player.getState() == ShadowMediaPlayer.State.STARTED ? "playing" : "not playing")
				.append(" (").append(player.getState()).append(") at ").append(player.getCurrentPositionRaw()).append(" ms");
		System.out.println(out);
	}

	static String background(View view) {
		Drawable drawable = view.getBackground();
		// Names the drawable by the resource it was loaded from, such as btn_exit_selected, or
		// gives none when the view has no background.
		return drawable == null ? "none" : view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
	}
}
