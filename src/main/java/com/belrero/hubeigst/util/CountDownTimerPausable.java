package com.belrero.hubeigst.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown on the main thread that calls onTick every interval with the time left and onFinish
 * at the end. pause() keeps the time left, resume() goes on from it; cancel() stops without
 * onFinish.
 */
public abstract class CountDownTimerPausable {
	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mMillisRemaining;
	private long mStopTimeInFuture;
	private boolean mRunning = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mMillisRemaining = mStopTimeInFuture - SystemClock.elapsedRealtime();
			if (mMillisRemaining <= 0) {
				mMillisRemaining = 0;
				mRunning = false;
				onFinish();
			} else {
				onTick(mMillisRemaining);
				mHandler.postDelayed(this, Math.min(mCountdownInterval, mMillisRemaining));
			}
		}
	};

	public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
		mMillisRemaining = millisInFuture;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	/**
	 * Starts from the full time again.
	 */
	public synchronized void start() {
		mMillisRemaining = mMillisInFuture;
		resume();
	}

	public synchronized void resume() {
		mHandler.removeCallbacks(mTick);
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisRemaining;
		mRunning = true;
		mHandler.post(mTick);
	}

	public synchronized void pause() {
		mHandler.removeCallbacks(mTick);
		mMillisRemaining = getMillisRemaining();
		mRunning = false;
	}

	public synchronized void cancel() {
		pause();
	}

	public synchronized long getMillisRemaining() {
		if (mRunning) {
			return Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
		}
		return mMillisRemaining;
	}
}
