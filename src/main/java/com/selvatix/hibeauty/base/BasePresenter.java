package com.selvatix.hibeauty.base;

/**
 * Base of every presenter contract.
 */
public interface BasePresenter {
}
