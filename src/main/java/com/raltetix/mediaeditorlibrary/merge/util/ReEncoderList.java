/*
 * Pairs a merge list with a re-encode flag; only REENCODER (0) makes isReEncoder true, so
 * DONT_REENCODER and any other value read as false.
 */
package com.raltetix.mediaeditorlibrary.merge.util;

import com.raltetix.mediaeditorlibrary.util.MediaEditorMergeList;

public class ReEncoderList {
	public static final int DONT_REENCODER = -1;
	public static final int REENCODER = 0;

	public MediaEditorMergeList mergeList;
	public int reencoderInfo;
	
	public ReEncoderList(MediaEditorMergeList mergeList, int reencoderInfo) {
		this.mergeList = mergeList;
		this.reencoderInfo = reencoderInfo;
	}

	public boolean isReEncoder() {
		return reencoderInfo == REENCODER;
	}
}
