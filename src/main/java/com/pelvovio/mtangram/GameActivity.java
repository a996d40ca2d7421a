/*
 * Runs one tangram puzzle screen: it reads the mode, category and level from the launching intent,
 * loads the category's shapes from the application and hands the chosen shape to the TangramView.
 * The view reports progress back through the listener interfaces this activity implements, and
 * those callbacks drive the help buttons, the bottom retry/next buttons, the level label and an
 * optional per-second timer. Solved boards are saved per shape and mode as piece positions in
 * unscaled coordinates, kept only when no record exists or the new time is faster. Sounds, the
 * timer and ads follow the activity lifecycle, so sound and timer work only between onResume and
 * onPause.
 */
package com.pelvovio.mtangram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.fourlogiclabs.revmodule.AdView;
import com.pelvovio.mtangram.data.Shape;
import com.pelvovio.mtangram.geometry.ConvexPolygon;
import com.pelvovio.mtangram.geometry.Parallelogram;
import com.pelvovio.mtangram.geometry.Square;
import com.pelvovio.mtangram.geometry.Triangle;
import com.pelvovio.mtangram.util.FlipUtil;
import com.pelvovio.mtangram.util.HelpPrefUtil;
import com.pelvovio.mtangram.util.RateNotifUtil;
import com.pelvovio.mtangram.util.SettingsUtil;
import com.pelvovio.mtangram.util.SoundPoolUtil;
import com.pelvovio.mtangram.util.UserSolution;
import com.pelvovio.mtangram.util.UserSolutionUtil;

import java.util.ArrayList;

/**
 * Registers itself as every TangramView listener in initLayoutResources, so all puzzle events come
 * back here on the UI thread.
 */
public class GameActivity extends Activity implements View.OnClickListener,
		TangramView.Flippable, TangramView.GameProgress, TangramView.PuzzleHelper,
		TangramView.SoundEffect, TangramView.ViewSetup {
	/**
	 * Ids for showDialog; onCreateDialog builds the matching tip dialog the first time each id is
	 * shown.
	 */
	private static final int CHECK_FULL_SIZE_SHAPE_TIP_DIALOG_ID = 1;
	private static final int SHOW_SOLUTION_TIP_DIALOG_ID = 2;
	private static final String TAG = "GameActivity";

	/**
	 * Play mode from the intent; 1 is regular, any other value is treated as expert.
	 */
	private int mMode;
	private int mShapePosition;
	private String mTitleLabel;
	/**
	 * Seconds counted by timerRunnable; it is incremented after each display, so once solved it is
	 * one more than the last value shown.
	 */
	private int mTimeTaken;

	private TangramQuestApp app;
	private TangramView tangramView;
	private ImageButton flipBtn;
	private ImageButton nextLevelBtn;
	private ImageButton retryBtn;
	private ImageButton checkBtn;
	private ImageButton solutionBtn;
	private TextView solutionTimesLeft;
	private TextView catLevelInfo;
	private TextView timerView;

	/**
	 * Resource id used as the key to fetch this category's shape list from the application.
	 */
	private int mCategoryShapesResId;
	private ArrayList<Shape> mCategoryShapes;
	private Shape mShape;

	private Handler timerHandler;
	private Runnable timerRunnable;

	/**
	 * True from onPuzzleReadyToPlay until onPuzzleSolved; onResume uses it to restart the timer
	 * only for a puzzle still in progress.
	 */
	private boolean isGamePlaying;
	private boolean isChanllengeOptionOn;

	/**
	 * Used only to defer the timer display in onPuzzleSolutionRestored to a later pass of the
	 * message loop.
	 */
	private Handler bugWorkaroundHandler;
	/**
	 * Pulsing animation shown on the flip button until the user has tapped flip once.
	 */
	private Animation scaleInfiniteAnim;

	private AdView _adView;
	private LinearLayout adViewRoot;
	private AdView genAdView(View adView) {
		return new AdView(adView, "YOUR_REVMODULE_APP_ID", "00000000", "000000");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and the no-title feature are set before setContentView, which Android
		// requires for requestWindowFeature.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// receive extras from previous Activity
		mMode = getIntent().getIntExtra("key_mode_to_play", 1);
		mCategoryShapesResId = getIntent().getIntExtra(
				"key_category_shapes_res_data_id", 0);
		mShapePosition = getIntent().getIntExtra(
				"key_shape_position_in_category", 0);
		mTitleLabel = getIntent().getStringExtra("key_category_title_label");

		// differentiate UI if play mode is expert
		if (mMode == 1) {
			// The expert layout holds the check and solution buttons; with the regular layout
			// their lookups can return null, which the rest of the class checks for.
			setContentView(R.layout.game_regular);
		} else {  // expert mode
			setContentView(R.layout.game_expert);
		}

		app = (TangramQuestApp) getApplication();
		// get category shapes for NEXT level button
		mCategoryShapes = app
				.getShapesOfCategory(mCategoryShapesResId);
		// get a shape for playing
		mShape = mCategoryShapes.get(mShapePosition);

		initLayoutResources();

		timerHandler = new Handler();
		// Each run shows the current count, increments it, and reposts itself one second later,
		// giving a self-sustaining tick until removeCallbacks is called; for example, the tick
		// showing "00:05" leaves mTimeTaken at 6.
		timerRunnable = new Runnable() {
			@Override
			public void run() {
				timerView.setText(formatTime(mTimeTaken));
				++mTimeTaken;
				timerHandler.postDelayed(this, 1000);
			}
		};

		// Read once at creation; changing the challenge setting takes effect only on a new
		// activity.
		isChanllengeOptionOn = SettingsUtil.getInstance(
				getApplicationContext()).isChallengeOptionOn();
		bugWorkaroundHandler = new Handler();

		scaleInfiniteAnim = AnimationUtils.loadAnimation(this, R.anim.scale_infinite);
		scaleInfiniteAnim.setFillAfter(false);

		 // Builds the banner ad inside the layout's ad container; onDestroy stops it.
		 adViewRoot = (LinearLayout) findViewById(R.id.adView);
		 _adView=genAdView(adViewRoot);
		 adViewRoot.addView(_adView);

		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");

		Chartboost.onCreate(this);
		Log.d("DEBUG","onCreate");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes counting from the saved mTimeTaken rather than zero, since the pause only
		// removed the pending tick.
		if (isChanllengeOptionOn && isGamePlaying) {
			timerHandler.post(timerRunnable);
		}
		// A new sound pool is built on every resume and released on every pause, so
		// onPlaySoundEffect is silent while paused.
		initSoundPool();
	}

	@Override
	protected void onPause() {
		if (isChanllengeOptionOn) {
			timerHandler.removeCallbacks(timerRunnable);
		}
		releaseSoundPool();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Lets the puzzle view release its own work before the activity goes away.
		tangramView.notifiedDestroy();
		_adView.stop();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case CHECK_FULL_SIZE_SHAPE_TIP_DIALOG_ID:
			AlertDialog.Builder checkShapeBuilder = new AlertDialog.Builder(this);
			checkShapeBuilder.setIcon(R.drawable.dialog_icon);
			checkShapeBuilder.setTitle(R.string.check_full_size_shape_title);
			checkShapeBuilder.setMessage(R.string.check_full_size_shape_msg);
			checkShapeBuilder.setCancelable(false);
			// The dialog cannot be cancelled, so the only way out runs the check, which matches
			// what later clicks do directly.
			checkShapeBuilder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onPlaySoundEffect(R.raw.button_function);
							tangramView.checkFullSizeShape();
						}
					});

			dialog = checkShapeBuilder.create();
			break;
		case SHOW_SOLUTION_TIP_DIALOG_ID:
			AlertDialog.Builder solutionTipBuilder = new AlertDialog.Builder(
					this);
			solutionTipBuilder.setIcon(R.drawable.dialog_icon);
			solutionTipBuilder.setTitle(R.string.show_solution_title);
			solutionTipBuilder.setMessage(R.string.show_solution_msg);
			solutionTipBuilder.setCancelable(false);
			solutionTipBuilder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onPlaySoundEffect(R.raw.button_function);
							// Confirming the first solution request spends one use for this shape,
							// refreshes the counter and shows the solution, as later taps do
							// without the dialog.
							HelpPrefUtil.getInstance(getApplicationContext())
									.decreaseSolutionTimesLeftExpertMode(mShape.getId());
							updateSolutionLeftTimes();
							tangramView.showSolution();
						}
					});
			// Cancel only plays the click sound; no use is spent, and the tip is already marked
			// known so the next tap skips the dialog.
			solutionTipBuilder.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							onPlaySoundEffect(R.raw.button_function);
						}
					});

			dialog = solutionTipBuilder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	private void initLayoutResources() {
		tangramView = (TangramView) findViewById(R.id.tangram_view);
		flipBtn = (ImageButton) findViewById(R.id.flip_btn);
		nextLevelBtn = (ImageButton) findViewById(R.id.next_level_btn);
		retryBtn = (ImageButton) findViewById(R.id.retry_btn);
		// This button is only for EXPERT MODE
		checkBtn = (ImageButton) findViewById(R.id.check_btn);
		// This button is only for EXPERT MODE
		solutionBtn = (ImageButton) findViewById(R.id.solution_btn);
		solutionTimesLeft = (TextView) findViewById(R.id.solution_times_left);
		catLevelInfo = (TextView) findViewById(R.id.game_level_info);
		timerView = (TextView) findViewById(R.id.timer);

		// Background, flip icon and text colours all come from the current settings, so themes
		// apply when the screen is built.
		View rootView = findViewById(R.id.root);
		rootView.setBackgroundResource(SettingsUtil.getInstance(this).getMainBgRes());
		tangramView.setPlayMode(mMode);
		tangramView.setFirstBackgroundShape(mShape);

		tangramView.setOnFlippableListener(this);
		tangramView.setOnGameProgressListener(this);
		tangramView.setOnSoundEffectListener(this);
		tangramView.setOnPuzzleHelperListener(this);
		tangramView.setOnViewSetupListener(this);
		flipBtn.setOnClickListener(this);
		flipBtn.setImageResource(SettingsUtil.getInstance(this).getFlipBtnRes());
		// Stays disabled until the view reports a flippable piece through onFlippableChange.
		flipBtn.setEnabled(false);
		nextLevelBtn.setOnClickListener(this);
		retryBtn.setOnClickListener(this);
		if (checkBtn != null) {
			checkBtn.setOnClickListener(this);
		}
		if (solutionBtn != null) {
			solutionBtn.setOnClickListener(this);
		}
		if (solutionTimesLeft != null) {
			solutionTimesLeft.setTextColor(SettingsUtil.getInstance(this).getTextColorAgainstBg());
		}
		catLevelInfo.setTextColor(SettingsUtil.getInstance(this).getTextColorAgainstBg());

		// The label reads like "Title: 3/12", using the 1-based position; it is left unset when
		// the intent carried no title.
		if (mTitleLabel != null && mCategoryShapes != null) {
			String levelInfo = new StringBuilder()
		   	.append(mShapePosition + 1).append("/")
		   	.append(mCategoryShapes.size()).toString();
			catLevelInfo.setText(new StringBuilder().append(mTitleLabel)
					.append(": ").append(levelInfo).toString());
		}

		timerView.setTextColor(SettingsUtil.getInstance(this).getTextColorAgainstBg());
		// Shows the stored solution count for the first shape in expert mode; it is a no-op where
		// the counter view is absent.
		updateSolutionLeftTimes();
	}

	private void initSoundPool() {
		// Registers the four clips that onPlaySoundEffect and the view can request; other raw ids
		// are not loaded here.
		soundPoolUtil = new SoundPoolUtil(this);
		soundPoolUtil.addSound(R.raw.button_function);
		soundPoolUtil.addSound(R.raw.pieces_selected);
		soundPoolUtil.addSound(R.raw.pieces_unselected);
		soundPoolUtil.addSound(R.raw.level_finished);
	}

	private void releaseSoundPool() {
		if (soundPoolUtil != null) {
			soundPoolUtil.release();
			soundPoolUtil = null;
		}
	}
	@Override
	protected void onStart() {
	super.onStart();
	// Call onStart on chartboost
	Chartboost.onStart(this);
	// An interstitial is requested on every start of this screen, including a return from the
	// background.
	Chartboost.showInterstitial("Default");
	}
	@Override
	protected void onStop() {
	super.onStop();
	// Call onStop on chartboost
	Chartboost.onStop(this);
	}

	/**
	 * Splits seconds into zero-padded minutes and seconds; for example 125 gives "02:05", and 6000
	 * gives "100:00" because padding is a minimum width.
	 */
	private static String formatTime(int seconds) {
		int mins = seconds / 60;
		int secs = seconds % 60;
		return String.format("%02d:%02d", mins, secs);
	}

	/**
	 * Retry and next appear together only after a solve or a restored solution, and hide again
	 * when a puzzle becomes playable.
	 */
	private void toggleBottomButtonsVisibility(boolean showNextLevelButton) {
		if (showNextLevelButton) {
			retryBtn.setVisibility(View.VISIBLE);
			nextLevelBtn.setVisibility(View.VISIBLE);
		} else {
			retryBtn.setVisibility(View.GONE);
			nextLevelBtn.setVisibility(View.GONE);
		}
	}

	private void toggleLevelInfoVisibility(boolean visible) {
		if (visible) {
			catLevelInfo.setVisibility(View.VISIBLE);
		} else {
			catLevelInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * The solution button stays disabled whenever this shape has no uses left, whatever enabled
	 * asks for; both buttons are skipped when absent from the layout.
	 */
	private void toggleHelpButtons(boolean enabled) {
		if (checkBtn != null) {
			checkBtn.setEnabled(enabled);
		}
		if (solutionBtn != null) {
			if (HelpPrefUtil.getInstance(this).getSolutionTimesLeftExpertMode(
					mShape.getId()) <= 0) {
				solutionBtn.setEnabled(false);
			} else {
				solutionBtn.setEnabled(enabled);
			}

		}
	}

	private void updateSolutionLeftTimes() {
		if (solutionTimesLeft != null) {
			solutionTimesLeft.setText(String.valueOf(HelpPrefUtil.getInstance(
					this).getSolutionTimesLeftExpertMode(mShape.getId())));
		}
	}

	// mode 1 is the regular mode
	private boolean isRegularMode() {
		return mMode == 1;
	}

	/**
	 * Stores the finished board only when it beats the saved record for this shape in the current
	 * mode, and only for a scaled shape.
	 */
	private void saveProgress(Shape shape, ArrayList<ConvexPolygon> boardPieces) {
		if (shape == null || boardPieces == null) {
			return;
		}
		UserSolution previousSolution;
		if (isRegularMode()) {
			previousSolution = UserSolutionUtil.getInstance(
					getApplicationContext()).getUserRegularSolution(
					shape.getId());
		} else {
			previousSolution = UserSolutionUtil.getInstance(
					getApplicationContext()).getUserExpertSolution(
					shape.getId());
		}

		// A saved time of 0 counts as no record. Comparing against mTimeTaken - 1 matches the time
		// saved below; for example, a record of 40 is replaced by a run saved as 35. With the
		// timer off, mTimeTaken stays 0, so an existing timed record is kept.
		if (previousSolution == null
				|| previousSolution.getTimeTaken() == 0
				|| (mTimeTaken != 0 && previousSolution.getTimeTaken() > mTimeTaken - 1)) {
			// new solution is new, or faster than previous recorded one
		} else {
			// do nothing, for previous timing record is better
			return;
		}
		// Without a scale ratio, the positions could not be converted to puzzle coordinates.
		if (!shape.isScaled()) {
			return;
		}

		float scale = shape.getPuzzleScaleRation();

		UserSolution solution = new UserSolution();
		int shapeId = shape.getId();
		// Each piece lands in its own slot by type; the first/second flag separates the two big
		// and the two small triangles. Dividing by the scale stores unscaled positions, for
		// example left 300 at scale 1.5 is saved as 200.
		for (ConvexPolygon polygon : boardPieces) {
			if (polygon instanceof Triangle) {
				Triangle triangle = (Triangle) polygon;
				if (triangle.isBigType()) {
					if (triangle.isFirst()) {
						solution.setTriangle_b_1_x(triangle.getLeft() / scale);
						solution.setTriangle_b_1_y(triangle.getTop() / scale);
						solution.setTriangle_b_1_degree(triangle
								.getRotationDegrees());
					} else {
						solution.setTriangle_b_2_x(triangle.getLeft() / scale);
						solution.setTriangle_b_2_y(triangle.getTop() / scale);
						solution.setTriangle_b_2_degree(triangle
								.getRotationDegrees());
					}
				} else if (triangle.isMediumType()) {
					solution.setTriangle_m_x(triangle.getLeft() / scale);
					solution.setTriangle_m_y(triangle.getTop() / scale);
					solution.setTriangle_m_degree(triangle.getRotationDegrees());
				} else if (triangle.isSmallType()) {
					if (triangle.isFirst()) {
						solution.setTriangle_s_1_x(triangle.getLeft() / scale);
						solution.setTriangle_s_1_y(triangle.getTop() / scale);
						solution.setTriangle_s_1_degree(triangle
								.getRotationDegrees());
					} else {
						solution.setTriangle_s_2_x(triangle.getLeft() / scale);
						solution.setTriangle_s_2_y(triangle.getTop() / scale);
						solution.setTriangle_s_2_degree(triangle
								.getRotationDegrees());
					}
				}

			} else if (polygon instanceof Square) {
				solution.setSquare_x(polygon.getLeft() / scale);
				solution.setSquare_y(polygon.getTop() / scale);
				solution.setSquare_degree(polygon.getRotationDegrees());
			} else if (polygon instanceof Parallelogram) {
				solution.setPara_x(polygon.getLeft() / scale);
				solution.setPara_y(polygon.getTop() / scale);
				solution.setPara_degree(polygon.getRotationDegrees());

				// Only the parallelogram records a flip state.
				solution.setPara_flipped(polygon.isFlipped());
			}
		}
		// Saves the last displayed second rather than the already-incremented counter; 0 stays 0
		// when the timer never ran.
		solution.setTimeTaken(mTimeTaken == 0 ? 0 : (mTimeTaken - 1));
		if (isRegularMode()) {
			UserSolutionUtil.getInstance(this).saveUserRegularSolution(shapeId,
					solution);
		} else {
			UserSolutionUtil.getInstance(this).saveUserExpertSolution(shapeId,
					solution);
		}
	}

	/**
	 * Logs the solved board as a single hint element with each piece's pivot point and rotation in
	 * unscaled coordinates.
	 */
	private void generateHint(Shape shape, ArrayList<ConvexPolygon> boardPieces) {
		// debug code
		if (shape == null || boardPieces == null) {
			return;
		}
		if (!shape.isScaled()) {
			return;
		}

		float scale = shape.getPuzzleScaleRation();

		StringBuilder sb = new StringBuilder();
		// Slots follow the attribute order written below: big triangles 0-1, medium 2, small 3-4,
		// square 5, parallelogram 6; same-size triangles fill the lower slot first, in list order.
		ConvexPolygon[] polygons = new ConvexPolygon[7];

		for (ConvexPolygon polygon : boardPieces) {
			if (polygon instanceof Triangle) {
				Triangle triangle = (Triangle) polygon;
				if (triangle.isBigType()) {
					if (polygons[0] == null) {
						polygons[0] = polygon;
					} else {
						polygons[1] = polygon;
					}
				} else if (triangle.isMediumType()) {
					polygons[2] = polygon;
				} else {
					if (polygons[3] == null) {
						polygons[3] = polygon;
					} else {
						polygons[4] = polygon;
					}
				}

			} else if (polygon instanceof Square) {
				polygons[5] = polygon;
			} else if (polygon instanceof Parallelogram) {
				polygons[6] = polygon;
			}
		}

		sb.append("<hint ");
		sb.append("tri_b_1_x=\"").append(polygons[0].getPivotX() / scale)
				.append("\" ").append("tri_b_1_y=\"")
				.append(polygons[0].getPivotY() / scale).append("\" ");
		sb.append("tri_b_1_degree=\"").append(polygons[0].getRotationDegrees())
				.append("\" ");
		sb.append("tri_b_2_x=\"").append(polygons[1].getPivotX() / scale)
				.append("\" ").append("tri_b_2_y=\"")
				.append(polygons[1].getPivotY() / scale).append("\" ");
		sb.append("tri_b_2_degree=\"").append(polygons[1].getRotationDegrees())
				.append("\" ");
		sb.append("tri_m_x=\"").append(polygons[2].getPivotX() / scale)
				.append("\" ").append("tri_m_y=\"")
				.append(polygons[2].getPivotY() / scale).append("\" ");
		sb.append("tri_m_degree=\"").append(polygons[2].getRotationDegrees())
				.append("\" ");
		sb.append("tri_s_1_x=\"").append(polygons[3].getPivotX() / scale)
				.append("\" ").append("tri_s_1_y=\"")
				.append(polygons[3].getPivotY() / scale).append("\" ");
		sb.append("tri_s_1_degree=\"").append(polygons[3].getRotationDegrees())
				.append("\" ");
		sb.append("tri_s_2_x=\"").append(polygons[4].getPivotX() / scale)
				.append("\" ").append("tri_s_2_y=\"")
				.append(polygons[4].getPivotY() / scale).append("\" ");
		sb.append("tri_s_2_degree=\"").append(polygons[4].getRotationDegrees())
				.append("\" ");
		sb.append("square_x=\"").append(polygons[5].getPivotX() / scale)
				.append("\" ").append("square_y=\"")
				.append(polygons[5].getPivotY() / scale).append("\" ");
		sb.append("square_degree=\"").append(polygons[5].getRotationDegrees())
				.append("\" ");
		sb.append("para_x=\"").append(polygons[6].getPivotX() / scale)
				.append("\" ").append("para_y=\"")
				.append(polygons[6].getPivotY() / scale).append("\" ");
		sb.append("para_degree=\"").append(polygons[6].getRotationDegrees())
				.append("\" ");
		sb.append("para_flipped=\"").append(polygons[6].isFlipped())
				.append("\"");
		sb.append("/>");

		Log.e(TAG + " [ " + shape.getId() + " ] ", sb.toString());
	}

	@Override
	public void onClick(View v) {
		// Every button tap plays the click sound first, before its action.
		onPlaySoundEffect(R.raw.button_function);
		switch (v.getId()) {
		case R.id.flip_btn:

			// The first flip tap is remembered permanently and stops the pulse, so
			// onFlippableChange no longer restarts it.
			if(! FlipUtil.getInstance(this).isFlipClicked()) {
				FlipUtil.getInstance(this).persistFlipClicked();
				flipBtn.clearAnimation();
			}

			tangramView.flip();
			break;
		case R.id.solution_btn:
			// this is the expert mode
			if (HelpPrefUtil.getInstance(getApplicationContext())
					.isSolutionKnown()) {
				HelpPrefUtil.getInstance(this)
						.decreaseSolutionTimesLeftExpertMode(mShape.getId());
				updateSolutionLeftTimes();
				tangramView.showSolution();
			} else {
				HelpPrefUtil.getInstance(getApplicationContext())
						.setSolutionKnown();
				showDialog(SHOW_SOLUTION_TIP_DIALOG_ID);

			}
			break;
		case R.id.check_btn:
			// this is the expert mode
			if (HelpPrefUtil.getInstance(getApplicationContext())
					.isCheckFullSizeShapeKnown()) {
				tangramView.checkFullSizeShape();
			} else {
				HelpPrefUtil.getInstance(getApplicationContext())
						.setCheckFullSizeShapeKnown();
				showDialog(CHECK_FULL_SIZE_SHAPE_TIP_DIALOG_ID);

			}
			break;
		case R.id.next_level_btn:
			// get next shape
			int size = mCategoryShapes.size();
			// Wraps from the last level to the first; for example with 10 shapes, position 9
			// becomes 0 and the label shows "1/10".
			if (mShapePosition == size - 1) {
				// if is the last one
				mShapePosition = 0;
			} else {
				// if is not the last one
				mShapePosition++;
			}

			String levelInfo = new StringBuilder().append(mShapePosition + 1)
					.append("/").append(mCategoryShapes.size()).toString();
			catLevelInfo.setText(new StringBuilder().append(mTitleLabel)
					.append(": ").append(levelInfo).toString());

			mShape = mCategoryShapes.get(mShapePosition);
			// The view is expected to call onPuzzleReadyToPlay or onPuzzleSolutionRestored for the
			// new shape, which resets the buttons and timer.
			tangramView.newPuzzle(mShape);
			break;
		case R.id.retry_btn:
			tangramView.replay();
			break;
		}
	}

	@Override
	public void onFlippableChange(boolean flippable) {
		flipBtn.setEnabled(flippable);
		// The pulse runs only while flipping is possible and the user has never tapped flip.
		if(!FlipUtil.getInstance(this).isFlipClicked()) {
			if(flippable) {
				flipBtn.startAnimation(scaleInfiniteAnim);
			} else {
				flipBtn.clearAnimation();
			}
		}
	}

	@Override
	public void onPuzzleSolved(Shape shape, ArrayList<ConvexPolygon> boardPieces) {
		// Stops the tick before saving, so mTimeTaken is final when saveProgress reads it.
		if (isChanllengeOptionOn) {
			timerHandler.removeCallbacks(timerRunnable);
		}

		saveProgress(shape, boardPieces);

		// Finished levels are counted only until the rate prompt has been shown.
		if (!RateNotifUtil.getInstance(this).isRateNotified()) {
			RateNotifUtil.getInstance(this).increaseFinishedLevelCount();
		}

		toggleHelpButtons(false);

		isGamePlaying = false;
	}

	@Override
	public void onPuzzleSolvedEffectsEnd() {
		toggleBottomButtonsVisibility(true);
		toggleLevelInfoVisibility(false);
	}

	private SoundPoolUtil soundPoolUtil;

	@Override
	public void onPlaySoundEffect(int rawId) {
		// Plays only when sound effects are on in settings and a pool exists, which is between
		// onResume and onPause.
		if (SettingsUtil.getInstance(this).isSoundEffectOn()
				&& soundPoolUtil != null) {
			soundPoolUtil.playSound(rawId);
		}
	}

	@Override
	public void onShowFullSizeShapeStart() {
		toggleHelpButtons(false);
	}

	@Override
	public void onShowFullSizeShapeFinish() {
		toggleHelpButtons(true);
	}

	@Override
	public void onShowSolutionStart() {
		toggleHelpButtons(false);
	}

	@Override
	public void onShowSolutionFinish() {
		toggleHelpButtons(true);
	}

	@Override
	public void onPuzzleReadyToPlay() {
		toggleHelpButtons(true);
		toggleBottomButtonsVisibility(false);
		toggleLevelInfoVisibility(true);

		// Each new or replayed puzzle restarts the count at zero and posts the first tick at once,
		// which shows "00:00".
		mTimeTaken = 0;
		if (isChanllengeOptionOn) {
			timerView.setVisibility(View.VISIBLE);
			timerHandler.post(timerRunnable);
		} else {
			timerView.setVisibility(View.GONE);
		}

		isGamePlaying = true;
	}

	@Override
	public void onPuzzleSolutionRestored(final int timeTaken) {
		toggleHelpButtons(false);
		toggleBottomButtonsVisibility(true);
		toggleLevelInfoVisibility(false);

		Runnable restoreRunnable = new Runnable() {
			@Override
			public void run() {
				if (isChanllengeOptionOn) {
					timerView.setVisibility(View.VISIBLE);
					// A stored time of 0 means no timing was recorded, so the timer shows blank
					// instead of "00:00".
					timerView.setText(timeTaken == 0 ? "" : formatTime(timeTaken));
				} else {
					timerView.setVisibility(View.GONE);
				}
			}
		};

		// Posted rather than run directly, so the timer view is updated on a later pass of the
		// message loop, after the current work finishes.
		bugWorkaroundHandler.post(restoreRunnable);
	}
}
