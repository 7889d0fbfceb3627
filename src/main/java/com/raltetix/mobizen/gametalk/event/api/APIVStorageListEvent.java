package com.raltetix.mobizen.gametalk.event.api;

/**
 * List 관련된 작업을 할 경우 무조건 상속받아서 사용
 */
public abstract class APIVStorageListEvent extends APIVStorageEvent {
    public boolean is_new = true;

    /**
     * There is no no-argument constructor, so subclasses must choose is_new explicitly.
     */
    public APIVStorageListEvent(boolean is_new) {
        this.is_new = is_new;
    }
}
