package com.pelvovio.mtangram.util;

import android.content.Context;
import android.media.SoundPool;
import android.util.SparseIntArray;

/** Short sound effects from raw resources, played by their resource id. */
public class SoundPoolUtil {
	private final Context mContext;
	private final SoundPool mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
	// raw resource id to the pool's sound id
	private final SparseIntArray mSoundIds = new SparseIntArray();

	public SoundPoolUtil(Context context) {
		mContext = context;
	}

	public void addSound(int rawId) {
		mSoundIds.put(rawId, mSoundPool.load(mContext, rawId, 1));
	}

	public void playSound(int rawId) {
		mSoundPool.play(mSoundIds.get(rawId), 1, 1, 1, 0, 1);
	}

	public void release() {
		mSoundPool.release();
	}
}
