package com.selvatix.hibeauty.common.observer;

/**
 * Receives the messages sent through ObserverHolder; what is the message code.
 */
public interface IObserver {
    void onMessageReceived(IObservable observable, Object data, int what);
}
