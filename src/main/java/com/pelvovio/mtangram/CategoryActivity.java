/*
 * Main menu screen where three buttons open a level-category screen in one of two modes or the
 * settings screen, and every click plays a button sound. A single sound pool is built in onStart.
 * In onStop it is freed at once if the activity is finishing, or else one second later through a
 * Handler, so a quick return through onStart cancels that release and reuses the pool. onCreate
 * counts a play session and onResume may show a one-time dialog that opens a store page.
 */
package com.pelvovio.mtangram;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.pelvovio.mtangram.util.RateNotifUtil;
import com.pelvovio.mtangram.util.SettingsUtil;
import com.pelvovio.mtangram.util.SoundPoolUtil;

public class CategoryActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "CategoryActivity";

    /* Menu Buttons */
    private Button mPlayRegular;
    private Button mPlayExpert;
    private Button mSettings;

    //Market & install process.
    private final static int RATE_MARKET_ID = 1;
    private final static String MARKET_SEARCH_TANGRAM_APP = "market://details?id=com.pelvovio.tangram";
    private boolean isButtonPromptJewelsPop;
    private final static String MARKET_SEARCH_JEWELS_POP_APP = "market://details?id=com.pelvovio.tangram";
    private final static String MARKET_SEARCH_CLEVER_BLOCKS_2_APP = "market://details?id=com.pelvovio.tangram";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //Remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is set after requestWindowFeature because window features must be
        // requested before any content is added.
        setContentView(R.layout.main_menu);

        mPlayRegular = (Button) findViewById(R.id.play_regular);
        mPlayExpert = (Button) findViewById(R.id.play_expert);
        mSettings = (Button) findViewById(R.id.settings);

        mPlayRegular.setOnClickListener(this);
        mPlayExpert.setOnClickListener(this);
        mSettings.setOnClickListener(this);

        // The handler and runnable must exist before onStart, since initSoundPool and
        // releaseSoundPool both use them; the handler is created on the main thread, so the
        // delayed release runs there too.
        spHandler = new Handler();
        spRunnable = new Runnable() {

            @Override
            public void run() {
                // The null check covers a pool that releaseSoundPool has already freed directly
                // when the activity was finishing.
                if (spUtil != null) {
                    spUtil.release();
                    spUtil = null;
                }
            }
        };
        // The count grows once per activity creation, but only until the rate dialog has been
        // recorded as shown.
        if(!RateNotifUtil.getInstance(this).isRateNotified()) {
            RateNotifUtil.getInstance(this).increaseGamePlayCount();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initSoundPool();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Set background resource from settings.
        findViewById(R.id.root).setBackgroundResource(SettingsUtil.getInstance(this).getMainBgRes());
        mPlayRegular.setBackgroundResource(SettingsUtil.getInstance(this).getButtonBackground());
        mPlayExpert.setBackgroundResource(SettingsUtil.getInstance(this).getButtonBackground());
        mSettings.setBackgroundResource(SettingsUtil.getInstance(this).getButtonBackground());

        // The dialog appears at most once, because the shown state is saved right after showDialog
        // and later resumes skip this block.
        if(!RateNotifUtil.getInstance(this).isRateNotified()) {
            if(RateNotifUtil.getInstance(this).isShowRateDialog()) {
                showDialog(RATE_MARKET_ID);
                RateNotifUtil.getInstance(this).persistRateNotified();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releaseSoundPool();
    }

    @Override
    public void onClick(View v) {
        // The sound plays for every button before routing, and playSoundEffect stays silent if no
        // pool exists.
        playSoundEffect();
        int id = v.getId();
        switch (id) {
            case R.id.play_regular:
                final Intent regularIntent = new Intent(getApplicationContext(), CategoriesActivity.class);
                // The regular and expert buttons open the same activity and differ only in this
                // extra value: 1 for regular and 2 for expert.
                regularIntent.putExtra("key_mode_to_play", 1);
                startActivity(regularIntent);
                break;
            case R.id.play_expert:
                final Intent expertIntent = new Intent(getApplicationContext(), CategoriesActivity.class);
                expertIntent.putExtra("key_mode_to_play", 2);
                startActivity(expertIntent);
                break;

            case R.id.settings:
                final Intent settings = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settings);
                break;
        }
    }

    /** Initializes and controls dialogs. */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder btnBuilder;
        AlertDialog alertDialog = null;
        switch (id) {
            case RATE_MARKET_ID:
                btnBuilder = new AlertDialog.Builder(this);
                btnBuilder.setIcon(R.drawable.dialog_icon);
                btnBuilder.setTitle(R.string.rate_market_title);
                btnBuilder.setMessage(R.string.rate_market_msg);
                // The dialog is not cancelable, so Back cannot dismiss it and the user must press
                // OK or Cancel.
                btnBuilder.setCancelable(false);
                btnBuilder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                playSoundEffect();
                                // Any exception from starting the market intent, for example when
                                // no app handles the market: URI, is caught and shown as a toast
                                // instead of crashing the menu.
                                try
                                {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_SEARCH_TANGRAM_APP));
                                    startActivity(i);
                                }
                                catch (Exception e)
                                {
                                    Toast.makeText(getApplicationContext(), R.string.launch_market_fail, Toast.LENGTH_LONG).show();
                                }

                            }
                        });
                btnBuilder.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                playSoundEffect();
                            }
                        });
                alertDialog = btnBuilder.create();
                break;
        }

        // Any id other than RATE_MARKET_ID falls through the switch and returns null.
        return alertDialog;
    }

    //***SOUND POOL FOR SOUND EFFECTS
    private static final long RELEASE_SOUND_POOL_DELAY = 1000;
    private SoundPoolUtil spUtil;
    private Handler spHandler;
    private Runnable spRunnable;

    /** Cancels a pending release and creates SoundPool if it's null */
    private void initSoundPool() {
        // Cancelling any release posted by a previous onStop keeps a surviving pool from being
        // freed while it is in use again, for example when returning from CategoriesActivity
        // within one second.
        spHandler.removeCallbacks(spRunnable);
        if (spUtil == null) {
            // A new pool loads the button sound once, and playSoundEffect later plays it by the
            // same resource id.
            spUtil = new SoundPoolUtil(this);
            //Load our sound effects.
            spUtil.addSound(R.raw.button_common);
        }
    }

    /** Releases SoundPool if user finished activity, otherwise schedules a delayed release */
    private void releaseSoundPool() {
        // A finishing activity will get no further onStart, so its pool is freed at once;
        // otherwise the release is only scheduled, and initSoundPool can still cancel it.
        if (isFinishing()) {
            if (spUtil != null) {
                spUtil.release();
                spUtil = null;
            }
        } else {
            spHandler.postDelayed(spRunnable, RELEASE_SOUND_POOL_DELAY);
        }
    }

    private void playSoundEffect() {
        // Play a sound effect if its on
        if (SettingsUtil.getInstance(getApplicationContext()).isSoundEffectOn() && spUtil != null) {
            spUtil.playSound(R.raw.button_common);
        }
    }
}
