/*
 * Draws a Shape's figure and its seven pieces, and turns touches into selecting, dragging and
 * 45-degree turns. After each drop or flip it tests whether every figure piece is covered and
 * reports the win. The host must set all listeners and a first shape before the view gets its
 * size, because onSizeChanged starts the first puzzle and the start and selection code call the
 * listeners directly. startPuzzle resets the shared state, then either lays the pieces in the tray
 * or restores a saved solution for the current mode. Runnables on mHandler end the helper displays
 * and the solved effect.
 */
package com.pelvovio.mtangram;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvovio.mtangram.data.Shape;
import com.pelvovio.mtangram.geometry.ConvexPolygon;
import com.pelvovio.mtangram.geometry.Parallelogram;
import com.pelvovio.mtangram.util.UserSolution;
import com.pelvovio.mtangram.util.UserSolutionUtil;

import java.util.ArrayList;

/** The board, in design units of 480 x 640 scaled to the view: the figure above y 400, the tray below. */
public class TangramView extends View {
	public interface Flippable {
		void onFlippableChange(boolean flippable);
	}

	public interface GameProgress {
		void onPuzzleSolved(Shape shape, ArrayList<ConvexPolygon> boardPieces);

		void onPuzzleSolvedEffectsEnd();
	}

	public interface PuzzleHelper {
		void onShowFullSizeShapeStart();

		void onShowFullSizeShapeFinish();

		void onShowSolutionStart();

		void onShowSolutionFinish();
	}

	public interface SoundEffect {
		void onPlaySoundEffect(int rawId);
	}

	public interface ViewSetup {
		void onPuzzleReadyToPlay();

		void onPuzzleSolutionRestored(int timeTaken);
	}

	private static final float BOARD_WIDTH = 480;
	private static final float BOARD_HEIGHT = 640;
	// Pivot x, pivot y and degrees of each piece in the tray, in the order of Shape.newPieceSet.
	private static final int[] TRAY = {110, 510, 0, 110, 530, 180, 300, 480, 0, 420, 470, 0,
			420, 490, 180, 285, 560, 0, 400, 600, 0};
	private static final int[] PIECE_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835,
			0xFF8E24AA, 0xFFFB8C00, 0xFF00ACC1};
	private static final int FIGURE_COLOR = 0xFF9E9E9E;
	private static final int OUTLINE_COLOR = 0xFFFFFFFF;
	private static final int SOLUTION_COLOR = 0xFFD50000;
	private static final long SOLVED_EFFECT_DURATION = 1000;
	// What a helper shows, for 2 and 3 seconds.
	private static final int FULL_SIZE_SHAPE = 1;
	private static final int SOLUTION = 2;

	private Flippable mFlippable;
	private GameProgress mGameProgress;
	private PuzzleHelper mPuzzleHelper;
	private SoundEffect mSoundEffect;
	private ViewSetup mViewSetup;

	private final Handler mHandler = new Handler();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mTouchSlop;
	/**
	 * In mode 1 the figure is drawn full size; any other value draws only the small copy, plus the
	 * full figure while that helper runs.
	 */
	private int mMode = 1;
	private Shape mShape;
	/**
	 * View pixels per design unit; a 960 x 1280 view gives 2.
	 */
	private float mRatio;
	// The pieces in the order of Shape.newPieceSet, and in drawing order, topmost last.
	private ArrayList<ConvexPolygon> mPieceSet = new ArrayList<ConvexPolygon>();
	private final ArrayList<ConvexPolygon> mPieces = new ArrayList<ConvexPolygon>();
	private ConvexPolygon mSelected;
	/**
	 * Set once a touch moves past the touch slop; on release it tells a drag from a tap.
	 */
	private boolean mDragging;
	private float mLastX;
	private float mLastY;
	/**
	 * While true, touches are refused and flip does nothing.
	 */
	private boolean mSolved;
	/**
	 * While true, every piece is outlined.
	 */
	private boolean mSolvedEffect;
	/**
	 * Holds 0, FULL_SIZE_SHAPE or SOLUTION.
	 */
	private int mShowing;

	public TangramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPaint.setStrokeWidth(3);
	}

	public void setOnFlippableListener(Flippable listener) {
		mFlippable = listener;
	}

	public void setOnGameProgressListener(GameProgress listener) {
		mGameProgress = listener;
	}

	public void setOnPuzzleHelperListener(PuzzleHelper listener) {
		mPuzzleHelper = listener;
	}

	public void setOnSoundEffectListener(SoundEffect listener) {
		mSoundEffect = listener;
	}

	public void setOnViewSetupListener(ViewSetup listener) {
		mViewSetup = listener;
	}

	public void setPlayMode(int mode) {
		mMode = mode;
	}

	/** The shape to play first; its puzzle starts once the view has its size. */
	public void setFirstBackgroundShape(Shape shape) {
		mShape = shape;
	}

	/** Starts the shape's puzzle, or shows its saved solution in this mode. */
	public void newPuzzle(Shape shape) {
		mShape = shape;
		startPuzzle(true);
	}

	public void replay() {
		startPuzzle(false);
	}

	public void flip() {
		// Only the parallelogram changes when mirrored, and a solved board stays frozen. A flip
		// can complete the figure, so the check runs.
		if (mSelected instanceof Parallelogram && !mSolved) {
			mSelected.flip();
			invalidate();
			checkSolved();
		}
	}

	public void checkFullSizeShape() {
		mPuzzleHelper.onShowFullSizeShapeStart();
		show(FULL_SIZE_SHAPE);
	}

	public void showSolution() {
		mPuzzleHelper.onShowSolutionStart();
		show(SOLUTION);
	}

	private void show(final int help) {
		mShowing = help;
		invalidate();
		// help is final so the Runnable can pick which finish callback to send.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mShowing = 0;
				invalidate();
				if (help == SOLUTION) {
					mPuzzleHelper.onShowSolutionFinish();
				} else {
					mPuzzleHelper.onShowFullSizeShapeFinish();
				}
			}
		}, help == SOLUTION ? 3000 : 2000);
	}

	public void notifiedDestroy() {
		// Removes pending helper and solved-effect Runnables, so none reaches a listener after the
		// host is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A puzzle keeps the ratio it started with.
		mRatio = Math.min(w / BOARD_WIDTH, h / BOARD_HEIGHT);
		// Only the first size change starts a puzzle; later changes only update mRatio for the
		// next start. For example, 960 x 1500 gives min(2, 2.34) = 2.
		if (mPieces.isEmpty()) {
			startPuzzle(true);
		}
	}

	private void startPuzzle(boolean restore) {
		// Cancels the previous puzzle's timers, so an old helper or solved effect cannot end
		// during the new puzzle.
		mHandler.removeCallbacksAndMessages(null);
		mShowing = 0;
		mSolvedEffect = false;
		select(null);
		// Hints and pieces get the same ratio, which lets isOn compare them in design units.
		mShape.setPuzzleScaleRation(mRatio);
		UserSolution solution = null;
		if (restore) {
			UserSolutionUtil util = UserSolutionUtil.getInstance(getContext());
			// Regular and expert solutions are stored apart. replay passes false here, so it
			// always starts from the tray.
			solution = mMode == 1 ? util.getUserRegularSolution(mShape.getId())
					: util.getUserExpertSolution(mShape.getId());
		}
		// A fresh set is built on every start, so the colour lookup by mPieceSet index and the
		// drawing order begin again.
		mPieceSet = Shape.newPieceSet();
		mPieces.clear();
		mPieces.addAll(mPieceSet);
		for (int i = 0; i < mPieces.size(); i++) {
			ConvexPolygon piece = mPieces.get(i);
			piece.setScale(mRatio);
			if (solution == null) {
				// Piece i reads TRAY at 3i, 3i+1 and 3i+2; the parallelogram, i = 6, starts at
				// pivot 400, 600, unturned.
				piece.setPivot(TRAY[3 * i], TRAY[3 * i + 1]);
				piece.setRotationDegrees(TRAY[3 * i + 2]);
			} else {
				// Turned and flipped first, then moved so that its left/top are the saved ones.
				float[] values = solution.getValues();
				// Turn and flip change getLeft and getTop, so they must be set before the move.
				// With ratio 2, saved left 100 and current left 150 px, moveBy gets 50 px, the
				// pivot moves 25 units, and left becomes 200 px.
				piece.setRotationDegrees((int) values[3 * i + 2]);
				piece.setFlipped(piece instanceof Parallelogram && solution.isPara_flipped());
				piece.moveBy(values[3 * i] * mRatio - piece.getLeft(),
						values[3 * i + 1] * mRatio - piece.getTop());
			}
		}
		// A restored board counts as solved and takes no touches until replay.
		mSolved = solution != null;
		invalidate();
		if (mSolved) {
			mViewSetup.onPuzzleSolutionRestored(solution.getTimeTaken());
		} else {
			mViewSetup.onPuzzleReadyToPlay();
		}
	}

	private void select(ConvexPolygon piece) {
		mSelected = piece;
		// Keeps the flip button in step with the selection; null disables it.
		mFlippable.onFlippableChange(piece instanceof Parallelogram);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Refusing the gesture keeps every piece still on a solved board.
		if (mSolved) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ConvexPolygon touched = null;
			// The search runs from the last-drawn piece down, so where pieces overlap, the one
			// seen on top is hit.
			for (int i = mPieces.size() - 1; i >= 0 && touched == null; i--) {
				if (mPieces.get(i).contains(x, y)) {
					// The touched piece comes to the top.
					touched = mPieces.remove(i);
					mPieces.add(touched);
				}
			}
			select(touched);
			invalidate();
			if (touched == null) {
				// Refusing a miss stops the rest of this gesture, so MOVE and UP below always have
				// a selected piece.
				return false;
			}
			mSoundEffect.onPlaySoundEffect(R.raw.pieces_selected);
			mDragging = false;
			mLastX = x;
			mLastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			// mLastX and mLastY stay put until the slop is passed, so the first move covers the
			// whole distance. With a 16 px slop, a 10 px move does nothing and a 20 px move shifts
			// the piece 20 px.
			if (mDragging || Math.hypot(x - mLastX, y - mLastY) > mTouchSlop) {
				mDragging = true;
				mSelected.moveBy(x - mLastX, y - mLastY);
				mLastX = x;
				mLastY = y;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A touch that did not drag is a tap, which turns the piece.
			if (!mDragging) {
				// rotate adds 45 degrees, modulo 360.
				mSelected.rotate();
			}
			invalidate();
			mSoundEffect.onPlaySoundEffect(R.raw.pieces_unselected);
			checkSolved();
			return true;
		}
		// Other actions, such as pointer changes, are accepted and ignored.
		return true;
	}

	/** Solved when every hint piece is covered by a board piece of its kind. */
	private void checkSolved() {
		// A piece with the same outline counts as a match, so the two big triangles, or the two
		// small ones, can swap places.
		for (ConvexPolygon hint : mShape.getHintPieces()) {
			boolean covered = false;
			for (ConvexPolygon piece : mPieces) {
				covered |= piece.isOn(hint);
			}
			if (!covered) {
				return;
			}
		}
		// mSolved blocks further touches and select(null) disables flip. The listener then gets
		// mPieces in drawing order, not newPieceSet order.
		mSolved = true;
		select(null);
		mGameProgress.onPuzzleSolved(mShape, mPieces);
		mSoundEffect.onPlaySoundEffect(R.raw.level_finished);
		mSolvedEffect = true;
		// The outlines last SOLVED_EFFECT_DURATION ms; then the end callback runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSolvedEffect = false;
				invalidate();
				mGameProgress.onPuzzleSolvedEffectsEnd();
			}
		}, SOLVED_EFFECT_DURATION);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPieces.isEmpty()) {
			return;
		}
		// Regular mode always shows the grey figure; other modes show it only while the full-size
		// helper runs.
		if (mMode == 1 || mShowing == FULL_SIZE_SHAPE) {
			drawHints(canvas, Paint.Style.FILL_AND_STROKE, FIGURE_COLOR);
		}
		if (mMode != 1) {
			// Expert mode shows the figure at a third of its size in the top-left corner.
			canvas.save();
			// Scaling about the origin pulls everything toward the top-left, so a hint point at
			// 300, 150 px is drawn at 100, 50.
			canvas.scale(1 / 3f, 1 / 3f);
			drawHints(canvas, Paint.Style.FILL_AND_STROKE, FIGURE_COLOR);
			canvas.restore();
		}
		for (ConvexPolygon piece : mPieces) {
			mPaint.setStyle(Paint.Style.FILL);
			// The colour comes from the piece's fixed index in mPieceSet, not its drawing
			// position, so a piece keeps its colour when it comes to the top.
			mPaint.setColor(PIECE_COLORS[mPieceSet.indexOf(piece)]);
			piece.draw(canvas, mPaint);
			if (piece == mSelected || mSolvedEffect) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(OUTLINE_COLOR);
				piece.draw(canvas, mPaint);
			}
		}
		if (mShowing == SOLUTION) {
			// The solution is drawn after the pieces so the red outline shows over them.
			drawHints(canvas, Paint.Style.STROKE, SOLUTION_COLOR);
		}
	}

	private void drawHints(Canvas canvas, Paint.Style style, int color) {
		mPaint.setStyle(style);
		mPaint.setColor(color);
		for (ConvexPolygon hint : mShape.getHintPieces()) {
			hint.draw(canvas, mPaint);
		}
	}
}
