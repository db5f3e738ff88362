// A small stand-in for FlycoTabLayout's OnTabSelectListener (com.flyco.tablayout), written for
// this project; not the library's code. onTabClickIntercept is this project's fork's gate.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab other than the current one was clicked and its page is now shown. */
    void onTabSelect(int position);

    /** The current tab was clicked again. */
    void onTabReselect(int position);

    /** Asked first on every tab click; true blocks the click. */
    boolean onTabClickIntercept(int position);
}
