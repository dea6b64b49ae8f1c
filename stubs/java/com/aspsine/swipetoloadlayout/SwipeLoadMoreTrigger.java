package com.aspsine.swipetoloadlayout;

/** Stand-in for the aspsine swipetoloadlayout library (no registry serves it): a load-more footer is told that loading runs. */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
