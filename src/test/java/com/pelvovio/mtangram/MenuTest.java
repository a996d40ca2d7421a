/*
 * Drives the main menu and its follow-on screens under Robolectric. The tests check that the
 * buttons start the right screens with their sounds, that the sound and background preferences
 * reach the menu and the game, that the rate prompt appears once, that choosing a category and
 * puzzle starts the game in both modes, and that the shipped figures all parse. Opening puzzles,
 * placing pieces and reading sound pools go through the Play helpers.
 */
package com.pelvovio.mtangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.pelvovio.mtangram.data.Shape;
import com.pelvovio.mtangram.util.RateNotifUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Each call is a fresh launch through create, start and resume, which the rate prompt test
	 * counts on.
	 */
	private static CategoryActivity menu() {
		return Robolectric.buildActivity(CategoryActivity.class).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive clicks each see only
	 * their own intent, or null if the click started nothing.
	 */
	private static Intent click(CategoryActivity menu, int buttonId) {
		menu.findViewById(buttonId).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * Compares the drawable resource a background was created from, not its pixels.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void eachButtonOpensItsScreenWithItsSound() {
		CategoryActivity menu = menu();
		Intent regular = click(menu, R.id.play_regular);
		assertEquals(CategoriesActivity.class.getName(), regular.getComponent().getClassName());
		// Regular mode is 1 and expert is 2; the default of 0 makes a missing extra fail.
		assertEquals(1, regular.getIntExtra("key_mode_to_play", 0));
		assertTrue(Play.played(menu, "spUtil", R.raw.button_common));
		assertEquals(2, click(menu, R.id.play_expert).getIntExtra("key_mode_to_play", 0));
		assertEquals(SettingsActivity.class.getName(), click(menu, R.id.settings).getComponent().getClassName());
	}

	@Test
	public void withSoundOffNothingPlays() {
		// The preference is written before the menu is built, so the activity sees sound off from
		// its first frame.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("sound_effect", false).apply();
		CategoryActivity menu = menu();
		click(menu, R.id.play_regular);
		assertFalse(Play.played(menu, "spUtil", R.raw.button_common));
		// The game keeps a separate sound pool, so placing a piece checks that it honours the
		// setting too.
		GameActivity game = Play.open(1, 0, 0).get();
		Play.place(game, 0, 0, 0);
		assertFalse(Play.played(game, "soundPoolUtil", R.raw.pieces_selected));
	}

	@Test
	public void theBackgroundChosenInSettingsShowsOnMenuAndGame() {
		ActivityController<CategoryActivity> menu = Robolectric.buildActivity(CategoryActivity.class).setup();
		assertEquals(R.drawable.bg_light, background(menu.get().findViewById(R.id.root)));
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("background")).setValue("dark");
		// Pausing and resuming the existing menu shows that the new background is picked up on
		// resume, not only at creation.
		menu.pause().resume();
		assertEquals(R.drawable.bg_dark, background(menu.get().findViewById(R.id.root)));
		assertEquals(R.drawable.button_dark, background(menu.get().findViewById(R.id.settings)));
		assertEquals(R.drawable.bg_dark, background(Play.open(1, 0, 0).get().findViewById(R.id.root)));
	}

	@Test
	public void theRatePromptShowsOnceWhenBothCountsAreReached() {
		menu();
		// Two launches and three finished levels still show nothing; the third launch is the first
		// to bring up the prompt.
		menu();
		for (int i = 0; i < 3; i++) {
			RateNotifUtil.getInstance(RuntimeEnvironment.getApplication()).increaseFinishedLevelCount();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		menu();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		// With activity checking on, starting an intent that no activity resolves throws, so the
		// positive button reaches its failure path and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks that are due now, so the toast has been posted.
		Play.idle(0);
		assertEquals("No market app could be opened.", ShadowToast.getTextOfLatestToast());
		// Clearing the recorded dialog means a null after the next launch proves the prompt was
		// not shown again.
		ShadowAlertDialog.reset();
		menu();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void choosingACategoryAndAPuzzleStartsTheGameInEachMode() {
		for (int mode = 1; mode <= 2; mode++) {
			// Category index 1 is the slanted category; puzzle index 1 is shown one-based, hence
			// "2/2".
			Intent intent = Play.choose(mode, 1, 1);
			assertEquals(mode, intent.getIntExtra("key_mode_to_play", 0));
			assertEquals(R.xml.category_slanted, intent.getIntExtra("key_category_shapes_res_data_id", 0));
			GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
			assertEquals("Slanted: 2/2", ((TextView) game.findViewById(R.id.game_level_info)).getText().toString());
		}
	}

	@Test
	public void everyShippedFigureParsesWithItsOwnId() {
		TangramQuestApp app = (TangramQuestApp) RuntimeEnvironment.getApplication();
		TypedArray categories = app.getResources().obtainTypedArray(R.array.category_shapes);
		HashSet<Integer> ids = new HashSet<Integer>();
		// Walks every category resource in the array and collects the id of each figure it yields.
		for (int c = 0; c < categories.length(); c++) {
			for (Shape shape : app.getShapesOfCategory(categories.getResourceId(c, 0))) {
				ids.add(shape.getId());
			}
		}
		// The set drops duplicates, so two figures sharing an id would leave fewer than five.
		assertEquals(5, ids.size());
	}
}
