/*
 * Checks UseCaseHandler with one UseCase instance shared by three requests sent from a background
 * thread: each answer must reach the callback given with its own request, in request order, and
 * must run on the main looper.
 */
package com.prileren.android.tsport3.domain.executor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prileren.android.tsport3.domain.usecase.UseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UseCaseHandlerTest {

    /**
     * Echo takes its callback from the use case at run time, so sharing one Echo across requests
     * tests whether the handler keeps each request's callback apart; negative values answer with
     * onError.
     */
    static class Echo extends UseCase<Echo.Req, Echo.Res> {
        @Override
        protected void execute(Req requestValues) {
            if (requestValues.value < 0) {
                getUseCaseCallback().onError();
            } else {
                getUseCaseCallback().onSuccess(new Res(requestValues.value));
            }
        }

        static class Req implements UseCase.RequestValues {
            final int value;
            Req(int value) { this.value = value; }
        }

        static class Res implements UseCase.ResponseValue {
            final int value;
            Res(int value) { this.value = value; }
        }
    }

    /** One shared use case, started from a non-main thread: each answer reaches its own callback on the main thread. */
    @Test
    public void sharedUseCaseAnswersEachCallbackOnMainThread() throws Exception {
        Echo echo = new Echo();
        List<String> got = new ArrayList<>();
        CountDownLatch posted = new CountDownLatch(1);
        // The requests start off the main thread, so the looper checks inside the callbacks show
        // that answers are moved onto the main looper.
        new Thread(() -> {
            for (int v : new int[]{1, 2, -1}) {
                UseCaseHandler.getInstance().execute(echo, new Echo.Req(v), new UseCase.UseCaseCallback<Echo.Res>() {
                    @Override
                    public void onSuccess(Echo.Res response) {
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        got.add(v + "=" + response.value);
                    }

                    @Override
                    public void onError() {
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        got.add(v + "=error");
                    }
                });
            }
            posted.countDown();
        }).start();
        posted.await(5, TimeUnit.SECONDS);
        long end = System.currentTimeMillis() + 5000;
        // The main looper runs posted callbacks only when idled here; the short sleep leaves time
        // for work on other threads, and the loop ends at three answers or after five seconds.
        while (got.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The -1 request ends in error, while 1 and 2 echo their values.
        assertEquals("[1=1, 2=2, -1=error]", got.toString());
    }
}
