package com.aspsine.swipetoloadlayout;

/** Stand-in for the aspsine swipetoloadlayout library (no registry serves it): told when a pull-down starts a refresh. */
public interface OnRefreshListener {
    void onRefresh();
}
