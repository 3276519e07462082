package com.prileren.android.tsport3.domain.executor;

import com.prileren.android.tsport3.domain.usecase.UseCase;

/**
 * Runs use cases through the Executor. Request values and callback are set on the worker right
 * before the use case runs, so a shared use case instance answers each request to its own
 * callback; results reach the callback on the main thread.
 */
public class UseCaseHandler {

    private static UseCaseHandler INSTANCE;

    private final Executor mExecutor;

    public UseCaseHandler(Executor executor) {
        mExecutor = executor;
    }

    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler(new UseCaseExecutor());
        }
        return INSTANCE;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(
            final UseCase<T, R> useCase, final T values, final UseCase.UseCaseCallback<R> callback) {
        mExecutor.execute(() -> {
            useCase.setRequestValues(values);
            useCase.setUseCaseCallback(new UiCallbackWrapper<>(callback, mExecutor));
            useCase.run();
        });
    }

    private static final class UiCallbackWrapper<V extends UseCase.ResponseValue> implements
            UseCase.UseCaseCallback<V> {
        private final UseCase.UseCaseCallback<V> mCallback;
        private final Executor mExecutor;

        UiCallbackWrapper(UseCase.UseCaseCallback<V> callback, Executor executor) {
            mCallback = callback;
            mExecutor = executor;
        }

        @Override
        public void onSuccess(V response) {
            mExecutor.notifyResponse(response, mCallback);
        }

        @Override
        public void onError() {
            mExecutor.onError(mCallback);
        }
    }
}
