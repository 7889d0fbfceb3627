package com.raltetix.android.media.editor.clips;

import android.content.Context;

import com.raltetix.util.rslog.MLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

/**
 * 
 * Add 된 Clip 객체의 정보를 담고 있으며, Clip 의 삭제, 정보 갯수 등을 처리한다.
 * 
 */
public class ClipContainer<T extends IClip> extends Observable  implements Cloneable, Iterable<T> {
	private ArrayList<T> clips = null;

	private Context context = null;
	
	public ClipContainer(Context context) {
		clips = new ArrayList<T>();
		this.context = context;
	}

	/**
	 * 
	 * Clip 객체를 추가하여준다.
	 * @param index
	 * @param clip
	 * @return
	 */
	public boolean addClip(int index, T clip) {
		// Duplicates are found with equals. A rejected clip returns false and observers are not
		// notified.
		if(clips.contains(clip)) {
			return false;
		}
		
		MLog.v("addClip index("+index+") : " + clip);
		// An index outside 0..size() throws IndexOutOfBoundsException before any observer is
		// notified.
		clips.add(index, clip);
		
		setChanged();
		// Observers receive the clip itself, here and on removal, so the argument alone does not
		// tell an add from a remove.
		notifyObservers(clip);
		
		return true;
	}
	
	/**
	 * 
	 * Clip 객체를 추가하여준다.
	 * @param clip
	 * @return
	 */
	public boolean addClip(T clip) {
		boolean rtn = false;
		if(clips.contains(clip)) {
			return rtn;
		}
		
		MLog.v("addClip : " + clip);
		if(clips.add(clip)) {
			setChanged();
			notifyObservers(clip);
			rtn = true;
		}
		return rtn;
	}

	/**
	 * 
	 * 저장되 있는 Clip 객체를 정보를 제공한다.
	 * @param index
	 * @return
	 */
	public T getClip(int index) {
		return clips.get(index);
	}

	/**
	 * 
	 * Clip 객체가 저장되 있는지 여부를 확인후 결과를 반환한다.
	 * @return
	 */
	public boolean hasClips() {
		return (clips.size()>0) ? true : false;
	}

	/**
	 * 
	 * Clip 객체 관리를 Iterator 로 구현된 Container 객체를 반환
	 * @return
	 */
	@Override
	public Iterator<T> iterator() {
		return clips.iterator();
	}

	/**
	 * 
	 * 저장된 Clip 객체의 갯수를 반환한다.
	 * @return
	 */
	public int size() {
		return clips.size();
	}

	/**
	 * 
	 * 저장된 모든 Clip 객체를 제거한다.
	 */
	public void removeAll() {
		if(clips != null) {
			while(!clips.isEmpty()) {
				// Each clip leaves the list before observers hear of it and is released only
				// afterwards, so observers can still read it.
				IClip clip = clips.remove(0);
				setChanged();
				notifyObservers(clip);
				clip.release();
			}
		}
	}
	
	/**
	 * 
	 * Clip 객체의 포함유무를 반환한다.
	 * @param audioSource
	 * @return
	 */
	public boolean contains(IClip audioSource) {
		return clips.contains(audioSource);
	}

	/**
	 * 
	 * 저장된 Clip 객체를 제거한다.
	 * @param audioSource
	 * @return
	 */
	public boolean remove(IClip audioSource) {
		boolean result;
		MLog.v("remove : " + audioSource);
		try {
			// The finally block notifies observers even when the clip was not in the list and
			// false is returned.
			result = clips.remove(audioSource);
		} finally {		
			setChanged();
			notifyObservers(audioSource);
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("clips : ").append(clips);
		return sb.toString();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Each clip is cloned into a new container that shares the context but has no observers.
		ClipContainer<IClip> cloneContainer = new ClipContainer<IClip>(context);
		cloneContainer.clips = new ArrayList<IClip>();
		for(T clip : clips) {
			cloneContainer.clips.add((IClip)clip.clone());
		}
		
		return cloneContainer;
	}

	public void release() {
		removeAll();
		deleteObservers();
	}
	
	/**
	 * Audio clips sit at their own start offsets, so only their furthest end counts. Audio clips
	 * at 0 s (5 s long) and at 2 s (2 s long) give 5 s. Other clips are summed end to end.
	 */
	public long getDurationUs() {		
		long durationUs = 0;
		for (T clip : clips) {
			if(clip instanceof AudioClip) {
				AudioClip audioClip = (AudioClip)clip;
				long clipStartTime = audioClip.getStartPresentationTimeUs();
				long duration = audioClip.getDuration();
				
				if(clipStartTime + duration > durationUs) {
					durationUs = clipStartTime + duration;
				}		
			} else {
				durationUs += clip.getDuration();	
			}			
		}
		return durationUs;
	}
	
	/**
	 * Sums the full source lengths and ignores any trimming.
	 */
	public long getPureDuration() {		
		long durationUs = 0;
		for (T clip : clips) {
			durationUs += 
					(clip.getPurePresentationTime().getEnd() 
							- clip.getPurePresentationTime().getStart());
		}

		return durationUs;
	}
}
