package com.talnevex.blueredsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer on the looper of the thread that creates it, so its ticks run on the same
 * thread as the rest of the protocol. start does nothing while the timer runs; a new interval
 * applies from the next tick.
 */
class SafeTimer {
    interface ITimer {
        void onTick();
    }

    private final Handler handler = new Handler(Looper.myLooper());
    private final ITimer target;
    private long interval;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The next tick is scheduled first, so a stop or restart from onTick wins.
            handler.postDelayed(this, interval);
            target.onTick();
        }
    };

    private SafeTimer(ITimer target, long interval) {
        this.target = target;
        this.interval = interval;
    }

    static SafeTimer create(ITimer target, long interval) {
        return new SafeTimer(target, interval);
    }

    void setInterval(long interval) {
        this.interval = interval;
    }

    void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }

    void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
