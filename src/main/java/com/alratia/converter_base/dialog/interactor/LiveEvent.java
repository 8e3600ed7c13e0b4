/*
 * Single-delivery LiveData for dialog events. Each observe call wraps the observer in a
 * PendingObserver, which forwards values only while its pending flag is set. setValue raises every
 * wrapper's flag before dispatching, and a wrapper clears its flag on first delivery. A repeat
 * delivery, whether on reactivation or to a late subscriber, finds pending false and is dropped.
 */
package com.alratia.converter_base.dialog.interactor;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Hands each value to each observer once: an observer that subscribes later, or becomes active
 * again, does not get a value it has already had or that was set before it subscribed.
 */
public class LiveEvent<T> extends MutableLiveData<T> {

    /**
     * Holds the wrappers created in observe, so setValue can flag them all.
     */
    private final Set<PendingObserver<? super T>> observers = new HashSet<>();

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        PendingObserver<? super T> wrapper = new PendingObserver<>(observer);
        observers.add(wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        Iterator<PendingObserver<? super T>> iterator = observers.iterator();
        while (iterator.hasNext()) {
            PendingObserver<? super T> wrapper = iterator.next();
            // Matches either the wrapper itself, which LiveData passes when an owner is destroyed,
            // or the caller's original observer.
            if (wrapper == observer || wrapper.observer == observer) {
                iterator.remove();
                super.removeObserver(wrapper);
            }
        }
    }

    @MainThread
    @Override
    public void setValue(T value) {
        // Flags are raised before the super call dispatches. An inactive observer keeps its flag
        // and gets the value once it becomes active.
        for (PendingObserver<? super T> wrapper : observers) {
            wrapper.pending = true;
        }
        super.setValue(value);
    }

    private static class PendingObserver<T> implements Observer<T> {
        private final Observer<T> observer;
        private boolean pending;

        PendingObserver(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(T t) {
            if (pending) {
                pending = false;
                observer.onChanged(t);
            }
        }
    }
}
