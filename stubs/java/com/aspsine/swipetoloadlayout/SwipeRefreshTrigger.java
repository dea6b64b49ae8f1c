package com.aspsine.swipetoloadlayout;

/** Stand-in for the aspsine swipetoloadlayout library (no registry serves it): a refresh header is told that refreshing runs. */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
