/*
 * Plays a puzzle through the real screens: choose clicks a category in the list and a puzzle in
 * the dialog it opens, and open starts the game with the resulting intent. place then drags, turns
 * and flips one piece with touch events on the board and the flip button, while pieces, hint and
 * played reach private fields by reflection to read the board and sound state. solve places all
 * seven pieces and lets the main looper run for a second.
 */
package com.pelvovio.mtangram;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

import com.pelvovio.mtangram.data.Shape;
import com.pelvovio.mtangram.geometry.ConvexPolygon;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Opens and plays a puzzle the way a user does: through the categories screen, by touch. */
final class Play {
	/** Chooses the category and puzzle on CategoriesActivity; returns the intent it starts. */
	static Intent choose(int mode, int category, int puzzle) {
		CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class,
				new Intent().putExtra("key_mode_to_play", mode)).setup().get();
		shadowOf(categories.getListView()).performItemClick(category);
		// The puzzle dialog is the latest alert dialog; clicking its item is what starts the game.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(puzzle);
		return shadowOf(categories).getNextStartedActivity();
	}

	static ActivityController<GameActivity> open(int mode, int category, int puzzle) {
		return Robolectric.buildActivity(GameActivity.class, choose(mode, category, puzzle)).setup();
	}

	static boolean played(Object owner, String field, int rawId) {
		Object sounds = ReflectionHelpers.getField(owner, field);
		// The named field holds a wrapper whose SoundPool shadow records every resource played.
		return shadowOf((SoundPool) ReflectionHelpers.getField(sounds, "mSoundPool")).wasResourcePlayed(rawId);
	}

	static ArrayList<ConvexPolygon> pieces(GameActivity game) {
		// Returns the board view's own list, not a copy.
		return ReflectionHelpers.getField(game.findViewById(R.id.tangram_view), "mPieceSet");
	}

	static ConvexPolygon hint(GameActivity game, int index) {
		return ((Shape) ReflectionHelpers.getField(game, "mShape")).getHintPieces().get(index);
	}

	/** Drags a piece onto its hint, offset design units to the right, turns it and flips it as the hint. */
	static void place(GameActivity game, int index, int extraTurns, float offset) {
		View board = game.findViewById(R.id.tangram_view);
		ConvexPolygon piece = pieces(game).get(index);
		Shape shape = ReflectionHelpers.getField(game, "mShape");
		ConvexPolygon hint = shape.getHintPieces().get(index);
		// The start point is the piece's current centre, so the drag grabs the piece itself.
		float[] from = centre(piece);
		// Moving by the pivot difference lines the pivots up; the offset is given in design units
		// and scaled to the board by the puzzle's scale factor.
		float dx = hint.getPivotX() - piece.getPivotX() + offset * shape.getPuzzleScaleRation();
		float dy = hint.getPivotY() - piece.getPivotY();
		touch(board, MotionEvent.ACTION_DOWN, from[0], from[1]);
		touch(board, MotionEvent.ACTION_MOVE, from[0] + dx, from[1] + dy);
		touch(board, MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
		// The rotation gap is counted in 45-degree steps, one tap each, and adding 360 keeps it
		// non-negative: hint 90, piece 315 gives (90 - 315 + 360) % 360 / 45 = 3 taps.
		int turns = (hint.getRotationDegrees() - piece.getRotationDegrees() + 360) % 360 / 45;
		// extraTurns adds taps past the matching rotation, which leaves the piece turned wrongly.
		for (int i = 0; i < turns + extraTurns; i++) {
			tap(board, piece);
		}
		if (hint.isFlipped() != piece.isFlipped()) {
			// The flip button must be enabled for the flip to apply to this piece.
			assertTrue(game.findViewById(R.id.flip_btn).isEnabled());
			game.findViewById(R.id.flip_btn).performClick();
		}
	}

	static void tap(View board, ConvexPolygon piece) {
		float[] centre = centre(piece);
		touch(board, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
		touch(board, MotionEvent.ACTION_UP, centre[0], centre[1]);
	}

	static void solve(GameActivity game) {
		for (int i = 0; i < 7; i++) {
			place(game, i, 0, 0);
		}
		// One second lets delayed main-looper tasks run after the last piece.
		idle(1);
	}

	static void idle(int seconds) {
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private static void touch(View board, int action, float x, float y) {
		// Down, event time and meta state are all zero, so every event shares one timestamp.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static float[] centre(ConvexPolygon piece) {
		float[] points = piece.getPoints();
		float[] centre = new float[2];
		for (int i = 0; i < points.length; i++) {
			// Points are interleaved x, y, so even indices add to x and odd to y; each is scaled
			// by 2 / length, one over the vertex count, giving the mean vertex. For a triangle's
			// six floats, each coordinate counts one third.
			centre[i % 2] += points[i] * 2 / points.length;
		}
		return centre;
	}
}
