package com.aspsine.swipetoloadlayout;

/**
 * Stand-in for the aspsine swipetoloadlayout library (no registry serves it): what a refresh header or a
 * load-more footer view is told while it is pulled, released and put back.
 */
public interface SwipeTrigger {
    /** A pull starts. */
    void onPrepare();

    /** The pull has moved the content by y pixels. */
    void onMove(int y);

    /** Let go past the trigger distance: loading starts. */
    void onRelease();

    /** Loading is done. */
    void onComplete();

    /** Back at rest. */
    void onReset();
}
