package com.prileren.android.tsport3.domain.executor;

import android.os.Handler;
import android.os.Looper;

import com.prileren.android.tsport3.domain.usecase.UseCase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One worker thread runs the use cases in the order they come; responses and errors are posted
 * to the main looper.
 */
public class UseCaseExecutor implements Executor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable command) {
        mWorker.execute(command);
    }

    @Override
    public <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                         final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(() -> useCaseCallback.onSuccess(response));
    }

    @Override
    public <V extends UseCase.ResponseValue> void onError(final UseCase.UseCaseCallback<V> useCaseCallback) {
        mHandler.post(useCaseCallback::onError);
    }
}
