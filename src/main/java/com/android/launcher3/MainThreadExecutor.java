package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Runs tasks on the main thread. A task submitted from the main thread runs at once, so waiting
 * on its Future there cannot deadlock.
 */
public class MainThreadExecutor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public <T> Future<T> submit(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            future.run();
        } else {
            mHandler.post(future);
        }
        return future;
    }
}
