/*
 * Runs submitted tasks on one process-wide pool of three threads, created when the class loads;
 * extra tasks wait in the executor's queue.
 */
package com.vellenia.net.thread;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);

    @SuppressLint("LogNotTimber")
    public static void execute(Runnable runnable){
        Log.v("DESC", "用线程池执行");
        threadPool.execute(runnable);
    }
}
