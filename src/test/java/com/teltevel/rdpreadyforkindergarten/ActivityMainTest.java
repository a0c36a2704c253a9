/*
 * Drives ActivityMain through its preview, main story, end screen and exit question under
 * Robolectric, checking state, visible views, button backgrounds and the player after each step.
 * Each test gets a fresh activity from Launch.start with a 180000 ms story. Helpers fire key
 * presses, handler messages, screen broadcasts and timer tasks directly, then idle the main looper
 * so queued work lands before the asserts run. Timer tasks are read from the activity's fields and
 * run by hand instead of being waited for, and the After step cancels both timers.
 */
package com.teltevel.rdpreadyforkindergarten;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static com.teltevel.rdpreadyforkindergarten.ActivityMain.STATE_MAIN_STORY_END;
import static com.teltevel.rdpreadyforkindergarten.ActivityMain.STATE_MAIN_STORY_START;
import static com.teltevel.rdpreadyforkindergarten.ActivityMain.STATE_PREV_STORY_END;
import static com.teltevel.rdpreadyforkindergarten.ActivityMain.STATE_PREV_STORY_START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	ActivityMain activity;

	@Before
	public void launch() {
		// The 180000 ms duration is the figure that the end-scheduling arithmetic in
		// resumeReschedulesTheEndForTheTimeLeft depends on.
		activity = Launch.start(180000);
	}

	@After
	public void stopTimers() {
		// Cancelling both timers keeps their scheduled tasks from firing once the test is over.
		activity.timerPlay.cancel();
		activity.timerNaviBar.cancel();
	}

	void idle() {
		// Runs everything queued on the paused main looper; without this, posted messages and UI
		// updates from the call just made would not have happened yet when the asserts run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void press(int keyCode) {
		Launch.press(activity, keyCode);
		idle();
	}

	/** Sends a handler message code as the timers do when they end. */
	void send(int what) {
		activity.handler.sendEmptyMessage(what);
		idle();
	}

	void screen(String action) {
		activity.sendBroadcast(new Intent(action));
		idle();
	}

	void toMainStory() {
		// Skips the preview's timer by posting the message directly, then presses ENTER; every
		// main-story test begins from here.
		send(3);
		press(KEYCODE_ENTER);
	}

	void toEndScreen() {
		toMainStory();
		send(4);
	}

	boolean playing() {
		return activity.mediaPlayer.isPlaying();
	}

	static long delay(TimerTask task) {
		// Gives the milliseconds until the task's scheduled run, read against the wall clock;
		// callers allow 500 ms either way because time passes between scheduling and this read.
		return task.scheduledExecutionTime() - System.currentTimeMillis();
	}

	static void assertShown(boolean shown, View... views) {
		for (View view : views) {
			// The failure message names the view by its resource entry name, so a failing assert
			// says which view was wrong.
			assertEquals(view.getResources().getResourceEntryName(view.getId()) + " shown", shown, view.isShown());
		}
	}

	void assertMenuBar(String again, String exit) {
		assertEquals(again, Launch.background(activity.btnOnceMore));
		assertEquals(exit, Launch.background(activity.btnExit));
	}

	void assertMainStoryPlaysFrom14Seconds() {
		assertShown(false, activity.ivCover, activity.btnStart, activity.llMenuBar, activity.llNavigationBar);
		assertTrue(playing());
		// The main story must start exactly where the 14000 ms preview stops.
		assertEquals(14000, activity.mediaPlayer.getCurrentPosition());
		assertEquals(STATE_MAIN_STORY_START, activity.currentState);
	}

	AlertDialog assertExitQuestion() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Compares the dialog's message text exactly, so any change to that string breaks every
		// exit test.
		assertEquals("是否要结束观看？", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	@Test
	public void launchPlaysThePreview() {
		assertEquals(STATE_PREV_STORY_START, activity.currentState);
		assertShown(false, activity.ivCover, activity.btnStart, activity.llMenuBar, activity.llNavigationBar);
		assertTrue(playing());
	}

	@Test
	public void previewEndsAfter14Seconds() {
		// Checks that the preview's end task is due in about 14 s, then runs it by hand rather
		// than waiting.
		assertEquals(14000, delay(activity.timerPlayProc), 500);
		activity.timerPlayProc.run();
		idle();
		assertFalse(playing());
		assertShown(true, activity.btnStart);
		assertEquals(STATE_PREV_STORY_END, activity.currentState);
	}

	@Test
	public void enterAfterThePreviewStartsTheMainStory() {
		toMainStory();
		assertMainStoryPlaysFrom14Seconds();
	}

	@Test
	public void enterInTheMainStoryPausesAndResumes() {
		toMainStory();
		press(KEYCODE_ENTER);
		assertFalse(playing());
		assertEquals("btn_play_normal", Launch.background(activity.btnPausePlay));
		assertShown(true, activity.llNavigationBar);
		// Key down and key up are sent separately: down only highlights the play button, and
		// playback resumes on up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_ENTER));
		assertEquals("btn_play_highlight", Launch.background(activity.btnPausePlay));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_ENTER));
		assertTrue(playing());
		assertEquals("btn_pause_normal", Launch.background(activity.btnPausePlay));
	}

	@Test
	public void tapShowsTheNavigationBarUntil5SecondsAfterTheLastShow() {
		activity.surfaceView.performClick();
		TimerTask first = activity.timerTaskNaviBar;
		activity.surfaceView.performClick();
		// TimerTask.cancel returns false when the task was already cancelled, so this shows the
		// second tap cancelled the first countdown.
		assertFalse("the first countdown is cancelled", first.cancel());
		assertShown(true, activity.llNavigationBar);
		// The 5 s countdown restarts from the second tap.
		assertEquals(5000, delay(activity.timerTaskNaviBar), 500);
		activity.timerTaskNaviBar.run();
		idle();
		assertShown(false, activity.llNavigationBar);
	}

	@Test
	public void endOfTheMainStoryShowsTheEndScreen() {
		toMainStory();
		activity.timerPlayProc.run();
		idle();
		assertShown(true, activity.ivCover, activity.tvBrief, activity.llMenuBar);
		assertEquals("bg_end", Launch.background(activity.ivCover));
		assertEquals(activity.getString(R.string.string_end), activity.tvBrief.getText().toString());
		assertMenuBar("btn_play_again_selected", "btn_exit_normal");
		assertEquals(STATE_MAIN_STORY_END, activity.currentState);
	}

	@Test
	public void leftAndRightMoveTheSelectionWrappingBothWays() {
		toEndScreen();
		// Starting from again, right moves to exit and a second right wraps back to again; left
		// from again wraps round to exit.
		press(KEYCODE_DPAD_RIGHT);
		assertMenuBar("btn_play_again_normal", "btn_exit_selected");
		press(KEYCODE_DPAD_RIGHT);
		assertMenuBar("btn_play_again_selected", "btn_exit_normal");
		press(KEYCODE_DPAD_LEFT);
		assertMenuBar("btn_play_again_normal", "btn_exit_selected");
		// Only a key down is sent, to see the pressed background before any action is taken.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_ENTER));
		assertEquals("btn_exit_highlight", Launch.background(activity.btnExit));
	}

	@Test
	public void enterOnAgainPlaysTheMainStoryAgain() {
		toEndScreen();
		press(KEYCODE_ENTER);
		assertMainStoryPlaysFrom14Seconds();
	}

	@Test
	public void enterOnExitAsksAndCancelClosesTheQuestion() {
		toEndScreen();
		press(KEYCODE_DPAD_RIGHT);
		press(KEYCODE_ENTER);
		AlertDialog dialog = assertExitQuestion();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backAsksWithoutFinishingAndCancelKeepsPlaying() {
		press(KEYCODE_BACK);
		AlertDialog dialog = assertExitQuestion();
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(playing());
	}

	@Test
	public void downAndUpRunTheVolumeKeys() throws Exception {
		// Deleting the record first makes the count start at zero. Waiting for the first call
		// before the second press keeps the two lines in press order, because the calls are
		// recorded from the app's thread, not this one.
		Launch.INPUT_CALLS.delete();
		press(KEYCODE_DPAD_DOWN);
		Launch.awaitInputCalls(1);
		press(KEYCODE_DPAD_UP);
		// 25 and 24 are Android's volume-down and volume-up key codes.
		assertEquals(Arrays.asList("keyevent 25", "keyevent 24"), Launch.awaitInputCalls(2));
	}

	@Test
	public void screenOffPausesAndScreenOnResumesThePreviewOrShowsTheBar() {
		screen(Intent.ACTION_SCREEN_OFF);
		assertFalse(playing());
		screen(Intent.ACTION_SCREEN_ON);
		assertTrue(playing());
		assertEquals(14000, delay(activity.timerPlayProc), 500);
		activity.timerPlayProc.run();
		idle();
		assertEquals("the resumed preview still ends", STATE_PREV_STORY_END, activity.currentState);
		// ENTER after the preview's end starts the main story, so the screen-off that follows
		// pauses the story, not the preview.
		press(KEYCODE_ENTER);
		screen(Intent.ACTION_SCREEN_OFF);
		assertFalse(playing());
		// A second screen-off while paused must not switch playback back on.
		screen(Intent.ACTION_SCREEN_OFF);
		assertFalse("a paused story stays paused", playing());
		// Screen-on after the story was paused shows the navigation bar instead of resuming.
		screen(Intent.ACTION_SCREEN_ON);
		assertShown(true, activity.llNavigationBar);
	}

	@Test
	public void surfaceDestroyedReleasesThePlayer() {
		TimerTask previewEnd = activity.timerPlayProc;
		// Tells every registered callback that the surface is gone.
		for (SurfaceHolder.Callback callback : Launch.callbacks(activity)) {
			callback.surfaceDestroyed(activity.surfaceHolder);
		}
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
		assertEquals(STATE_MAIN_STORY_END, activity.currentState);
		// Here cancel returns false, which shows the activity had already cancelled the preview's
		// end task.
		assertFalse("the pending play task is cancelled", previewEnd.cancel());
	}

	@Test
	public void resumeReschedulesTheEndForTheTimeLeft() {
		toMainStory();
		// Advances looper time by 10 s, which takes the player from 14000 ms to 24000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		press(KEYCODE_ENTER);
		// Pausing drops the end task entirely rather than leaving it pending.
		assertNull(activity.timerPlayProc);
		press(KEYCODE_ENTER);
		// Resuming at 24000 ms of a 180000 ms story leaves 156000 ms, and the new end task is
		// scheduled for that.
		assertEquals(180000 - 24000, delay(activity.timerPlayProc), 500);
	}
}
