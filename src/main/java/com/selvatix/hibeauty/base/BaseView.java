package com.selvatix.hibeauty.base;

import android.content.Context;

/**
 * Base of every screen contract; an Activity returns itself, a Fragment its host.
 */
public interface BaseView {
    Context getContext();
}
