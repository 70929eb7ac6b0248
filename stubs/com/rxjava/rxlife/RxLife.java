package com.rxjava.rxlife;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableConverter;

/**
 * Stand-in for RxLife (not served here): delivers on the main thread, and nothing once the owner
 * is destroyed.
 */
public class RxLife {

    public static <T> ObservableConverter<T, Observable<T>> toMain(LifecycleOwner owner) {
        // After the owner is destroyed, this stub keeps the upstream subscription running and only
        // drops its events, whereas RxLife disposes the subscription when the owner is destroyed.
        return upstream -> Observable.create(emitter -> emitter.setDisposable(
                upstream.observeOn(AndroidSchedulers.mainThread()).subscribe(
                        value -> {
                            if (alive(owner)) emitter.onNext(value);
                        },
                        error -> {
                            if (alive(owner)) emitter.tryOnError(error);
                        },
                        () -> {
                            if (alive(owner)) emitter.onComplete();
                        })));
    }

    private static boolean alive(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }
}
