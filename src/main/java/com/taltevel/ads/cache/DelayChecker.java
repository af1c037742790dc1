/*
 * Tracks a batch of ad requests on a handler and releases one waiting caller once the batch is
 * settled. The loader adds its requests, then blocks in awaitLatch. Each finishing request calls
 * onRequestFinished, which posts run. run counts the fetched ads, starts waiting requests early
 * and reposts itself for the nearest deadline. Once enough ads have arrived or no request is left,
 * it cancels the rest and opens the latch.
 */
package com.taltevel.ads.cache;

import android.os.Handler;
import android.os.SystemClock;

import com.taltevel.ads.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class DelayChecker implements AdRequest.AdRequestListener, Runnable {
    private List<AdRequest> requests = new ArrayList<AdRequest>();
    private long startTime;
    private int remaining = 0;
    /**
     * Counted down once on completion; awaitLatch gives up after 20 seconds even if it never
     * opens.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private Handler handler;

    DelayChecker(Handler handler, long startTime, int expectedCount) {
        this.startTime = startTime;
        this.remaining = expectedCount;
        this.handler = handler;
    }

    final void addRequests(List<AdRequest> adRequests) {
        requests.addAll(adRequests);
    }

    /**
     * Blocks the caller; on the handler's own thread, run could not execute until the wait timed
     * out.
     */
    final void awaitLatch() {
        try {
            latch.await(20000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void run() {
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        Logger.debug("ad_sdk", "checkDelay. At:" + elapsedTime);

        boolean enoughAds = false;

        Iterator<AdRequest> requestIterator = requests.iterator();
        while (requestIterator.hasNext()) {
            AdRequest request = requestIterator.next();
            // A finished request whose ad meets the target stays listed and is cancelled below;
            // other finished ones are dropped.
            if (request.isFinish()) {
                if (request.getAd() != null) {
                    remaining--;
                    if (remaining <= 0) {
                        enoughAds = true;
                        break;
                    }
                }
                requestIterator.remove();
                continue;
            }

            //如果没有开始开始执行这个任务，就开始执行
            if (!request.isStarted()) {
                // Cuts the remaining delay short by replacing the pending delayed post with an
                // immediate one.
                handler.removeCallbacks(request);
                handler.post(request);
            }

            // Deadline measured from the checker's start. Example: a request started 500 ms after
            // the checker, with timeout 5000 and delay 500, gets 5000 ms; at 3000 ms elapsed, the
            // check is reposted in 2000 ms.
            long limitTime = request.getStartTime() - startTime + (request.getTimeout() - request.getDelay());
            if (elapsedTime >= limitTime) {
                continue;
            }

            scheduleCheck(this, limitTime - elapsedTime);
            break;
        }

        if (enoughAds | requests.isEmpty()) {
            Logger.debug("ad_sdk", "checkDelay ok.");
            handler.removeCallbacks(this);
            cancelRequests(requests);
            latch.countDown();
        }
    }

    @Override
    public final void onRequestFinished() {
        scheduleCheck(this, 0L);
    }

    private void scheduleCheck(DelayChecker delayChecker, long delay) {
        Logger.debug("ad_sdk", "post wait delay. At:" + delay);
        handler.removeCallbacks(delayChecker);
        if (delay > 0) {
            handler.postDelayed(delayChecker, delay);
        } else {
            handler.post(delayChecker);
        }
    }

    private void cancelRequests(List<AdRequest> requests) {
        Logger.debug("ad_sdk", "clearRequests.");
        for (AdRequest request : requests) {
            handler.removeCallbacks(request);
            request.cancel();
        }
    }
}
