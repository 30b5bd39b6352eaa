package main.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a task on a background thread and hands its result to the main thread. A task that throws
 * is reported and its callback is not called.
 */
public class TaskRunner {
    /**
     * There is one shared instance. Its cached pool creates threads as needed and reuses idle
     * ones, and its handler posts to the main looper.
     */
    private static final TaskRunner INSTANCE = new TaskRunner();
    private final Executor executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public <R> void executeCallable(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            // The try covers only the call and the post. onComplete runs later on the main thread,
            // so an exception it throws is not caught here.
            try {
                R result = callable.call();
                handler.post(() -> callback.onComplete(result));
            } catch (Exception e) {
                CrashUtils.captureException(e);
            }
        });
    }
}
