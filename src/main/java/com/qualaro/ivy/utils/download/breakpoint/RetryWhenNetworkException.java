/*
 * Builds the notification stream for retryWhen. Each upstream error is paired with its attempt
 * number. An IOException or TimeoutException on attempts 1 to 3 is answered with a timer, which
 * resubscribes after the delay. Any other error is re-emitted, which ends the stream.
 */
package com.qualaro.ivy.utils.download.breakpoint;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * For retryWhen: a network error (connect, timeout, unknown host, any IOException) is retried up
 * to 3 times, waiting 3 s, 6 s, 9 s; any other error, or the 4th failure, ends the stream.
 */
public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {

    private final int count = 3;
    private final long delay = 3000;
    private final long increaseDelay = 3000;

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        // range(1, count + 1) yields 1 to 4, and zipWith pairs the nth error with n.
        return errors.zipWith(Observable.range(1, count + 1), new Func2<Throwable, Integer, Attempt>() {
            @Override
            public Attempt call(Throwable throwable, Integer index) {
                return new Attempt(throwable, index);
            }
        }).flatMap(new Func1<Attempt, Observable<?>>() {
            @Override
            public Observable<?> call(Attempt attempt) {
                boolean network = attempt.throwable instanceof IOException
                        || attempt.throwable instanceof TimeoutException;
                if (network && attempt.index <= count) {
                    // The delay grows linearly: attempt 1 waits 3000 ms, attempt 2 waits 6000 ms
                    // and attempt 3 waits 9000 ms. Attempt 4 fails the index <= count test and its
                    // error is rethrown.
                    return Observable.timer(delay + (attempt.index - 1) * increaseDelay, TimeUnit.MILLISECONDS);
                }
                return Observable.error(attempt.throwable);
            }
        });
    }

    private static class Attempt {
        private final Throwable throwable;
        private final int index;

        Attempt(Throwable throwable, int index) {
            this.throwable = throwable;
            this.index = index;
        }
    }
}
