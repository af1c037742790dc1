/*
 * Records a crash through ScoreGuideManager when a thread dies from an uncaught exception, then
 * terminates the process.
 */
package com.zenralix.bluelight.utility;

import com.zenralix.bluelight.App;

public final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler (final Thread.UncaughtExceptionHandler defaultHandler)
    {
        super ();
        this.defaultHandler = defaultHandler;
    }

    @Override
    public final void uncaughtException ( final Thread thread, final Throwable ex)
    {
        try {
            ScoreGuideManager.getInstance(App.getInstance()).markAppCrashed();
        } finally {
            // Runs even if recording the crash throws, so the process always exits with status 1.
            System.exit(1);
        }
    }
}
