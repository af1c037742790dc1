package com.taltevel.ads;

import android.os.SystemClock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * enterAndCheckRecent returns true when this call waited behind a request that ended after the
 * call began. Either way the lock is held until exit.
 */
public final class RequestGate {

	private Lock lock = new ReentrantLock();

	private long endTime;

	public final boolean enterAndCheckRecent() {
		long startTime = SystemClock.elapsedRealtime();
		lock.lock();
		return startTime < endTime;
	}

	public final void exit() {
		endTime = SystemClock.elapsedRealtime();
		lock.unlock();
	}
}
