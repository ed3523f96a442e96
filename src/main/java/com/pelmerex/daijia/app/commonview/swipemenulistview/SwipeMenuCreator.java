package com.pelmerex.daijia.app.commonview.swipemenulistview;

/** Builds the swipe menu of a row. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
