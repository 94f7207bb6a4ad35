package com.brinedor.weather.com.brinedor.rxkit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

/**
 * What the data source's calls return: a(schedulers), then b(onNext, onError) or g(onNext).
 */
public class RxTask<T> {

    private final Observable<T> observable;

    public RxTask(Observable<T> observable) {
        this.observable = observable;
    }

    public RxTask<T> a(Observable.Transformer<T, T> transformer) {
        return new RxTask<>(observable.compose(transformer));
    }

    public Subscription b(Action1<? super T> onNext, Action1<Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }

    public Subscription g(Action1<? super T> onNext) {
        return observable.subscribe(onNext);
    }
}
