/*
 * Runs the game screen under Robolectric and checks the outcomes a player sees: the stored
 * solution, the sound, which buttons show and when, the level label, the timer and the expert
 * helpers. The tests read back the same preferences that the game writes, through UserSolutionUtil
 * and the default preferences.
 */
package com.pelvovio.mtangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.pelvovio.mtangram.util.UserSolutionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both give false.
	 */
	private static boolean shown(GameActivity game, int id) {
		return game.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(GameActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * Writes the key that SettingsUtil.isChallengeOptionOn reads, before the game is opened.
	 */
	private static void timerOn() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("challenge_option", true).apply();
	}

	/**
	 * The solution is saved and the finish sound plays as soon as the last piece fits, but the
	 * next button waits for the one-second solved effect.
	 */
	@Test
	public void solvingByDragsAndTapsStoresItThenShowsNextAndRetry() {
		GameActivity game = Play.open(1, 0, 0).get();
		for (int i = 0; i < 7; i++) {
			Play.place(game, i, 0, 0);
		}
		assertNotNull(UserSolutionUtil.getInstance(game).getUserRegularSolution(1));
		assertTrue(Play.played(game, "soundPoolUtil", R.raw.level_finished));
		assertFalse(shown(game, R.id.next_level_btn));
		Play.idle(1);
		assertTrue(shown(game, R.id.next_level_btn) && shown(game, R.id.retry_btn));
		assertFalse(shown(game, R.id.game_level_info));
	}

	/**
	 * Opens the third of three puzzles; after a retry the next button hides again, and next from
	 * the last puzzle returns to 1/3.
	 */
	@Test
	public void retryStartsAfreshAndNextWrapsToTheFirstPuzzle() {
		GameActivity game = Play.open(1, 0, 2).get();
		assertEquals("Basic: 3/3", text(game, R.id.game_level_info));
		Play.solve(game);
		game.findViewById(R.id.retry_btn).performClick();
		assertFalse(shown(game, R.id.next_level_btn));
		Play.solve(game);
		game.findViewById(R.id.next_level_btn).performClick();
		assertEquals("Basic: 1/3", text(game, R.id.game_level_info));
		assertTrue(shown(game, R.id.game_level_info));
	}

	@Test
	public void flipIsEnabledOnlyForTheParallelogramAndMirrorsIt() {
		// The triangle's parallelogram lies flipped.
		GameActivity game = Play.open(1, 0, 1).get();
		View flip = game.findViewById(R.id.flip_btn);
		// The square, the last piece placed, stays selected, so flip is disabled.
		for (int i = 0; i < 6; i++) {
			Play.place(game, i, 0, 0);
		}
		assertFalse(flip.isEnabled());
		// Selecting the parallelogram gives the flip button its animation; once the parallelogram
		// is placed, the animation is gone.
		Play.tap(game.findViewById(R.id.tangram_view), Play.pieces(game).get(6));
		assertNotNull(flip.getAnimation());
		Play.place(game, 6, 0, 0);
		assertNull(flip.getAnimation());
		Play.idle(1);
		assertTrue(shown(game, R.id.next_level_btn));
	}

	@Test
	public void aPieceOffItsPlaceOrTurnedWrongLeavesThePuzzleUnsolved() {
		GameActivity game = Play.open(1, 0, 0).get();
		for (int i = 0; i < 5; i++) {
			Play.place(game, i, 0, 0);
		}
		// The square looks the same turned 90 degrees, but lies 40 units off; the parallelogram
		// is turned 45 degrees too far, then 180, which looks the same.
		Play.place(game, 5, 2, 40);
		Play.place(game, 6, 1, 0);
		Play.idle(1);
		assertFalse(shown(game, R.id.next_level_btn));
		// Three taps add 135 degrees to the 45 already too far, making 180 in all, which the
		// parallelogram's symmetry accepts. The square, still 40 units off against a tolerance of
		// 10, keeps the puzzle unsolved.
		for (int i = 0; i < 3; i++) {
			Play.tap(game.findViewById(R.id.tangram_view), Play.pieces(game).get(6));
		}
		Play.idle(1);
		assertFalse(shown(game, R.id.next_level_btn));
		Play.place(game, 5, 0, 0);
		Play.idle(1);
		assertTrue(shown(game, R.id.next_level_btn));
	}

	@Test
	public void withTheTimerOnTheStoredTimeIsTheOneShown() {
		timerOn();
		ActivityController<GameActivity> controller = Play.open(1, 0, 0);
		// Runs 3 seconds, is paused 10, then runs 2 more before the solve, so the saved time falls
		// between 4 and 6.
		Play.idle(3);
		controller.pause();
		Play.idle(10);
		controller.resume();
		Play.idle(2);
		Play.solve(controller.get());
		// Solved, the clock stands; the ten seconds paused did not count.
		Play.idle(3);
		int timeTaken = UserSolutionUtil.getInstance(controller.get()).getUserRegularSolution(1).getTimeTaken();
		assertEquals(String.format("00:%02d", timeTaken), text(controller.get(), R.id.timer));
		assertTrue(timeTaken >= 4 && timeTaken <= 6);
	}

	/**
	 * Reads the stored regular-mode time of shape 1.
	 */
	private static int savedTime() {
		return UserSolutionUtil.getInstance(RuntimeEnvironment.getApplication()).getUserRegularSolution(1).getTimeTaken();
	}

	/**
	 * Presses the positive button of the newest dialog, then idle(0) runs the work that press
	 * posted.
	 */
	private static void pressTipOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Play.idle(0);
	}

	@Test
	public void aSolvedPuzzleReopensWithItsPiecesAndTimeInItsOwnModeOnly() {
		timerOn();
		GameActivity game = Play.open(1, 0, 0).get();
		Play.idle(4);
		Play.solve(game);
		// On another screen size too.
		RuntimeEnvironment.setQualifiers("w400dp-h900dp");
		GameActivity reopened = Play.open(1, 0, 0).get();
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.next_level_btn).getVisibility());
		assertEquals(text(game, R.id.timer), text(reopened, R.id.timer));
		for (int i = 0; i < 7; i++) {
			assertTrue(Play.pieces(reopened).get(i).isOn(Play.hint(reopened, i)));
		}
		// Mode 2 finds no solution under its own key, so the next button stays GONE.
		assertEquals(View.GONE, Play.open(2, 0, 0).get().findViewById(R.id.next_level_btn).getVisibility());
	}

	@Test
	public void onlyABetterTimeReplacesTheSavedSolution() {
		timerOn();
		GameActivity game = Play.open(1, 0, 0).get();
		Play.idle(4);
		Play.solve(game);
		int first = savedTime();
		game.findViewById(R.id.retry_btn).performClick();
		// 8 seconds is slower than the first time, so the stored time must stay; the 1-second
		// retry beats it and replaces it.
		Play.idle(8);
		Play.solve(game);
		assertEquals(first, savedTime());
		game.findViewById(R.id.retry_btn).performClick();
		Play.idle(1);
		Play.solve(game);
		assertTrue(savedTime() < first);
	}

	@Test
	public void solutionShowsItsTipFirstAndUsesOneOfThree() {
		GameActivity game = Play.open(2, 0, 0).get();
		View solution = game.findViewById(R.id.solution_btn);
		// The first press only shows the tip; the count is still 3 until OK is pressed.
		solution.performClick();
		assertEquals("3", text(game, R.id.solution_times_left));
		pressTipOk();
		for (int times = 2; times >= 0; times--) {
			assertEquals(String.valueOf(times), text(game, R.id.solution_times_left));
			assertFalse(solution.isEnabled());
			// Each use disables the button for the 3-second solution display. After the third use,
			// the count is 0 and the button stays disabled.
			Play.idle(3);
			assertEquals(times > 0, solution.isEnabled());
			if (times > 0) {
				solution.performClick();
			}
		}
	}

	@Test
	public void checkShowsItsTipFirstThenTheFullSizeFigureAtOnce() {
		GameActivity game = Play.open(2, 0, 0).get();
		View check = game.findViewById(R.id.check_btn);
		check.performClick();
		// Before the tip is confirmed, nothing runs and the button stays enabled.
		assertTrue(check.isEnabled());
		pressTipOk();
		assertFalse(check.isEnabled());
		Play.idle(2);
		// Once the tip is known, a press starts the full-size display at once, with no new dialog.
		check.performClick();
		assertFalse(check.isEnabled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
