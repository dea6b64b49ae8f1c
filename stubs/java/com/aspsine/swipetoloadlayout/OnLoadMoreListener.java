package com.aspsine.swipetoloadlayout;

/** Stand-in for the aspsine swipetoloadlayout library (no registry serves it): told when a pull-up starts loading more. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
