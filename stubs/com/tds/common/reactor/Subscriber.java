// Stand-in for the shared library's Subscriber: hands each signal on to an RxJava 1 subscriber.
package com.tds.common.reactor;

public class Subscriber<T> {
    private final rx.Subscriber<? super T> subscriber;

    Subscriber(rx.Subscriber<? super T> subscriber) {
        this.subscriber = subscriber;
    }

    public void onNext(T value) {
        subscriber.onNext(value);
    }

    public void onError(Throwable throwable) {
        subscriber.onError(throwable);
    }

    public void onCompleted() {
        subscriber.onCompleted();
    }
}
