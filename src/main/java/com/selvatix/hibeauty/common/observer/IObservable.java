package com.selvatix.hibeauty.common.observer;

/**
 * Marks the sender of a message.
 */
public interface IObservable {
}
