package com.selvatix.hibeauty.common.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide message bus: notifyObservers hands the message to every registered observer at once,
 * on the calling thread.
 */
public class ObserverHolder implements IObservable {

    private static final ObserverHolder instance = new ObserverHolder();
    private final List<IObserver> observers = new ArrayList<>();

    public static ObserverHolder getInstance() {
        return instance;
    }

    public synchronized void register(IObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregister(IObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(Object data, int what) {
        List<IObserver> copy;
        synchronized (this) {
            // a copy, so observers may (un)register while receiving
            copy = new ArrayList<>(observers);
        }
        for (IObserver observer : copy) {
            observer.onMessageReceived(this, data, what);
        }
    }
}
