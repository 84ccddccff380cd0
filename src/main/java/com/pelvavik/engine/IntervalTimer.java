package com.pelvavik.engine;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an action on the main thread every interval until Stop.
 */
public class IntervalTimer
{
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable tick;

    public void Start(final long milliseconds, final ActionVoid action)
    {
        // Starting again replaces the running tick, so only one tick is ever pending.
        Stop();
        tick = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted first, so an action that calls Stop ends the run.
                handler.postDelayed(this, milliseconds);
                action.Action();
            }
        };
        // The first tick comes after one interval, not at once.
        handler.postDelayed(tick, milliseconds);
    }

    public void Stop()
    {
        if (tick != null) handler.removeCallbacks(tick);
        tick = null;
    }
}
