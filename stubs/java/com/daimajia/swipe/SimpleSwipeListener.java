// Stand-in for the swipe-row library (not served): written from the app's calls only.
package com.daimajia.swipe;

/** A listener to extend when only some of the callbacks matter. */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
