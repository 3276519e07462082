/*
 * Runs use case work and hands either a typed success response or an error back to the use case's
 * callback.
 */
package com.prileren.android.tsport3.domain.executor;

import com.prileren.android.tsport3.domain.usecase.UseCase;

public interface Executor {

    void execute(Runnable command);

    <V extends UseCase.ResponseValue> void notifyResponse(final V response,
                                                  final UseCase.UseCaseCallback<V> useCaseCallback);

    <V extends UseCase.ResponseValue> void onError(final UseCase.UseCaseCallback<V> useCaseCallback);
}
