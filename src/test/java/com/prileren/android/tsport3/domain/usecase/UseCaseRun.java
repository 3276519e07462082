/*
 * Turns the callback style of UseCaseHandler into a plain return value for the tests, polling a
 * shared array until a callback has fired.
 */
package com.prileren.android.tsport3.domain.usecase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prileren.android.tsport3.domain.executor.UseCaseHandler;

/**
 * Runs a use case the way the app does (UseCaseHandler, answer on the main looper) and waits for
 * its answer: the response, or null after onError.
 */
final class UseCaseRun {

    private UseCaseRun() {
    }

    static <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue> P run(UseCase<Q, P> useCase, Q request) {
        // answer[0] holds the response and answer[1] whether a callback has fired, so null in
        // answer[1] means still waiting. An onError leaves answer[0] null, which is why callers
        // see null.
        final Object[] answer = new Object[2];
        UseCaseHandler.getInstance().execute(useCase, request, new UseCase.UseCaseCallback<P>() {
            @Override
            public void onSuccess(P response) {
                answer[0] = response;
                answer[1] = Boolean.TRUE;
            }

            @Override
            public void onError() {
                answer[1] = Boolean.FALSE;
            }
        });
        // Each pass idles the main looper so that callbacks posted there run, then sleeps 5 ms
        // while other work goes on. After 20 seconds with no answer, the wait fails and names the
        // use case.
        long end = System.currentTimeMillis() + 20000;
        while (answer[1] == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from " + useCase.getClass().getSimpleName());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        @SuppressWarnings("unchecked") P response = (P) answer[0];
        return response;
    }
}
