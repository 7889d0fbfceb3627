/*
 * A one-shot wait/notify gate. lock() blocks until notifyLock() posts a result code, and a notify
 * that comes before lock() is remembered so lock() returns at once. clear() resets the state to
 * LOCK_RESULT_NONE for the next round.
 */
package com.raltetix.android.engine.install.utils;

public class LockObject 
{
	public static final int LOCK_RESULT_NONE = 0;
	public static final int LOCK_RESULT_CONFIRM = 200;
	public static final int LOCK_RESULT_REJECT = -1;
	public static final int LOCK_RESULT_CANCEL = -2;
	
	private int resultCode = -1;
	private boolean isNotify = false;
	private boolean isLock = false;
	
	public synchronized void clear()
	{
		// Wakes any thread still blocked from a previous round before the flags are reset.
		notifyLock(0);
		isNotify = false;
		isLock = false;
		resultCode = LOCK_RESULT_NONE;
	}
	
	public synchronized void notifyLock(int resultCode)
	{
		this.resultCode = resultCode;
		isNotify = true;
		if(isLock)
		{
			try
			{
				isLock = false;
				notifyAll();
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	public synchronized void lock()
	{
		if(isNotify == false)
		{
			try
			{
				isLock = true;
				while(isLock)
				{
					wait();
				}
			}
			catch(InterruptedException e)
			{
				// An interrupt ends the wait and restores the interrupt flag, leaving whatever
				// result code was last posted.
				Thread.currentThread().interrupt();
			}
		}
	}
	
	public synchronized boolean isLock()
	{
		return isLock;
	}
	
	public synchronized int getResultCode()
	{
		return resultCode;
	}
}
