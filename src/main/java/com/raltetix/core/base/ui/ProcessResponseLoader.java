/*
 * Processes one stored APIListEvent. loadInBackground runs the subclass's doInBackground on the
 * loader's thread, then posts onPostExecute with the event and its list to the main looper. With
 * no event from addEvent it returns null and posts nothing. The loader result is always null, so
 * items reach only onPostExecute.
 */
package com.raltetix.core.base.ui;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Handler;

import com.raltetix.mobizen.gametalk.event.api.APIListEvent;

import java.util.List;

public abstract class ProcessResponseLoader extends AsyncTaskLoader {
    private Handler mHandler = null;
    private APIListEvent mEvent = null;

    public ProcessResponseLoader(Context context) {
        super(context);

        mHandler = new Handler(context.getMainLooper());
    }

    public abstract List doInBackground(APIListEvent event);

    public abstract void onPostExecute(final APIListEvent event, final List items);

	@Override
	public synchronized Object loadInBackground() {

		if (mEvent == null) {
			return null;
		}

		// Keeps the event in a local, so a later addEvent cannot change which event the posted
		// runnable receives.
		final APIListEvent event = mEvent;
		final List items = doInBackground(event);

		if(mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					onPostExecute(event, items);
				}
			});
		}
		return null;
	}

    public synchronized void addEvent(APIListEvent event) {
        this.mEvent = event;
    }
}
