/*
 * Channel id, title and viewer-count stats; this class is not a BaseModel.
 */
package com.raltetix.mobizen.gametalk.model;

public class UstreamChannel {
	public String id;
	public String title;
	public Stats stats;
	
	public static class Stats {
		public int viewer;
	}
}
