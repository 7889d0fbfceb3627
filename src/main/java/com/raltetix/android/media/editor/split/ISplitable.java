/*
 * Contract for a cancelable split job with progress, split times and a per-file completion
 * callback, plus SplitTimes, a duplicate-free list of split times that is sorted whenever it is
 * iterated.
 */
package com.raltetix.android.media.editor.split;

import com.raltetix.android.media.editor.Cancelable;
import com.raltetix.android.progress.OnProgressListenable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public interface ISplitable extends Cancelable, OnProgressListenable {
	/**
	 * SplitTimes 저장<br>
	 * @param splitTimes
	 */
	void setSplitTimes(SplitTimes splitTimes);
	
	/**
	 * Split이 완료시 Listener 설정<br>
	 * @param onSplitCompleteListener OnSplitCompleteListener
	 */
	void setOnCompletedListener(OnSplitCompleteListener onSplitCompleteListener);
	
	public interface OnSplitCompleteListener {
		/**
		 * Split된 파일을 전달받습니다.<br>
		 * @param filePath
		 */
		void onCompleted(String filePath);
	}
	
	public class SplitTimes implements Iterable<Long> {
		private ArrayList<Long> splitTimeArray = null;
		
		public SplitTimes() {
			splitTimeArray = new ArrayList<Long>();
		}
		
		public boolean add(long splitTime) {
			// Duplicates are rejected by value, so adding 5000 a second time returns false.
			if (splitTimeArray.contains(splitTime)) {
				return false;
			}
			return splitTimeArray.add(splitTime);
		}
		
		public boolean remove (long splitTime) {
			// The long argument is boxed to Long, so this removes by value, not by index.
			return splitTimeArray.remove(splitTime);
		}
		
		public void removeAll() {
			splitTimeArray.clear();
		}
		
		public boolean isEmpty() {
			return splitTimeArray.size() == 0;
		}
		
		/**
		 * 가장 마지막 제거<br>
		 * @return
		 */
		public long removeLastIndex() {
			// Returns -1 when empty. The list is sorted in place by iterator(), so this gives the
			// largest time after an iteration and the last one added otherwise.
			return splitTimeArray.size() > 0 ? splitTimeArray.remove(splitTimeArray.size() - 1) : -1;
		}
		
		@Override
		public Iterator<Long> iterator() {
			// 빠른 시간 순으로 재정렬
			Collections.sort(splitTimeArray);
			return splitTimeArray.iterator();
		}
		
		@Override
		public String toString() {
			return splitTimeArray.toString();
		}
	}
}
