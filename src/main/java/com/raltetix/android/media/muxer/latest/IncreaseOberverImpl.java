package com.raltetix.android.media.muxer.latest;

import java.util.Observable;

/**
 * Tells every observer each time the containers roll over to a new piece. Unlike a plain
 * Observable, each notifyObservers call reaches the observers.
 */
public class IncreaseOberverImpl extends Observable {

	@Override
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
}
