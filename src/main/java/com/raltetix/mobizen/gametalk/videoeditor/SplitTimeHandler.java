/*
 * Keeps the video's split points in microseconds and tells each registered listener when a point
 * is added or removed. A new point is accepted only if the optional exclusion check allows it, it
 * is at least five seconds from every stored point, and the split-times set reports it as added.
 * Undo removes through removeLastIndex and sends onEmpty once the set becomes empty. release()
 * reports every stored point as removed and then drops both the set and the listener list, so it
 * must be the last call made on the handler.
 */
package com.raltetix.mobizen.gametalk.videoeditor;

import com.raltetix.android.media.editor.split.ISplitable;

import java.util.ArrayList;
import java.util.List;

public class SplitTimeHandler {
	public static final int SPLIT_MIN_TIME_US = 5000000; // 스플릿 시간 사이 최소 시간
	
	public interface OnSplitListener {
		public void onSplit(long splitUsTime);
		public void onRemoved(long splitUsTime);
		public void onEmpty();
	}
	
	public interface IExcludeTimes{
		public boolean isNearTimeUs(long timeUs);
	}
	
	private ISplitable.SplitTimes splitTimes = null;
	private List<OnSplitListener> splitListenerList = null;
	private IExcludeTimes excludeTimes = null;
	
	public SplitTimeHandler() {
		this.splitTimes = new ISplitable.SplitTimes();
		this.splitListenerList = new ArrayList<OnSplitListener>();
	}
	
	public ISplitable.SplitTimes getSplitTimes() {
		return splitTimes;
	}

	public boolean split(long splitUsTime){
		// 제외시간이면
		if(excludeTimes != null && excludeTimes.isNearTimeUs(splitUsTime))
			return false;
		// 스플릿 시간 사이 차가 최소 시간 미만이면
		if(hasNearSplitTime(splitUsTime, SPLIT_MIN_TIME_US))
			return false;
		
		// Listeners are notified only when the set reports the value as added.
		boolean split = splitTimes.add(splitUsTime);
		if(split)
			notifySplit(splitUsTime);
		return split;
	}

	private boolean hasNearSplitTime(long splitTimeUs, int minTimeUs){
		if(splitTimes != null) {
			for(Long time : splitTimes) {
				long timeDiff = splitTimeUs - time;
				// Example: with a split stored at 10,000,000 µs, a request at 14,000,000 gives a
				// difference of 4,000,000, which is below 5,000,000, so it is rejected. A request
				// at 15,000,000 passes this check.
				if(Math.abs(timeDiff) < minTimeUs)
					return true;
			}
		}
		
		return false;
	}
	
	public boolean undo() {
		long removeSplitTimeUs = splitTimes.removeLastIndex();
		// A negative return from removeLastIndex means nothing was removed. In that case no
		// listener is called and false is returned.
		boolean undo = removeSplitTimeUs >= 0;
		if(undo) {
			notifyRemove(removeSplitTimeUs);
			if(splitTimes.isEmpty())
				notifyEmpty();
		}
		return undo;
	}

	public boolean hasSplitTimeUs(){
		return splitTimes != null ? splitTimes.iterator().hasNext() : false;
	}

	private void notifyEmpty() {
		for(OnSplitListener listener:splitListenerList){
			listener.onEmpty();
		}
	}

	private void notifyRemove(long splitUsTime) {
		for(OnSplitListener listener : splitListenerList){
			listener.onRemoved(splitUsTime);
		}
	}

	private void notifySplit(long splitUsTime){
		for(OnSplitListener listener : splitListenerList){
			listener.onSplit(splitUsTime);
		}
	}
	
	/**
	 * Replays each time in splitList to every listener as onSplit, listener by listener. The times
	 * are not added to this handler's own set, and neither the spacing check nor the exclusion
	 * check is applied.
	 */
	public void assignSplit(ISplitable.SplitTimes splitList){
		for(OnSplitListener listener:splitListenerList){
			for(Long time:splitList){
				listener.onSplit(time);
			}
		}
	}
	
	public void addStateListener(OnSplitListener onSplitListener){
		// Duplicate registrations are ignored, so a listener receives each event once.
		if(splitListenerList != null && !splitListenerList.contains(onSplitListener)){
			splitListenerList.add(onSplitListener);
		}
	}
	
	public void removeStateListener(OnSplitListener onSplitListener){
		if(splitListenerList != null){
			splitListenerList.remove(onSplitListener);
		}
	}
	
	public void setExcludeTimes(IExcludeTimes excludeTimes) {
		this.excludeTimes = excludeTimes;
	}
	
	public void release() {
		if(splitTimes != null) {
			// Each stored time is reported through onRemoved before the set is emptied. onEmpty is
			// not sent on this path.
			for(Long time : splitTimes){
				notifyRemove(time);
			}

			splitTimes.removeAll();
			splitTimes = null;
		}
		
		if(splitListenerList != null) {
			splitListenerList.clear();
			splitListenerList = null;
		}
	}
}
