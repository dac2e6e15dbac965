/*
 * Emits the current time to observers once per second, but only while at least one observer is
 * active. onActive pushes a fresh Date and starts a self-rescheduling Handler loop in run.
 * onInactive removes the pending callback, which ends the loop.
 */
package com.fendavex.etuberidemobile.droid.phone.models;

import android.os.Handler;

import androidx.lifecycle.LiveData;

import java.util.Date;

/**
 * Provides a "tick-tock" LiveData that emits a new Date object every second
 */
public final class ClockLiveData extends LiveData<Date> implements Runnable {

	private static final long DATE_UPDATE_INTERVAL_MILLIS = 1000L;
	private final Handler mUpdateHandler = new Handler();

	public ClockLiveData() {
		setValue(new Date());
	}

	@Override
	protected void onActive() {
		super.onActive();
		postValue(new Date());
		mUpdateHandler.postDelayed(this, DATE_UPDATE_INTERVAL_MILLIS);
	}

	@Override
	protected void onInactive() {
		super.onInactive();
		mUpdateHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		postValue(new Date());
		mUpdateHandler.postDelayed(this, DATE_UPDATE_INTERVAL_MILLIS);
	}
}
