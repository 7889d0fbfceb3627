/*
 * Account deletion event whose type field chooses between fetching the reasons and deleting the
 * account.
 */
package com.raltetix.mobizen.gametalk.event.api;

public class DeleteAccountEvent extends APIEvent{
    /**
     * 탈퇴 사유 가져오기
     */
    public static final int TYPE_GET_REASON = 1;
    /**
     * 탈퇴하기
     */
    public static final int TYPE_DELETE_ACCOUNT = 2;

    /**
     * Holds TYPE_GET_REASON or TYPE_DELETE_ACCOUNT.
     */
    public int type;
}
