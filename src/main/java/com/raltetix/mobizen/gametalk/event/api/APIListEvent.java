package com.raltetix.mobizen.gametalk.event.api;

/**
 * List 관련된 작업을 할 경우 무조건 상속받아서 사용
 */
public abstract class APIListEvent extends APIEvent {
    public boolean is_new = true;

    /**
     * The no-argument constructor keeps is_new at its default of true.
     */
    public APIListEvent(){};

    public APIListEvent(boolean is_new) {
        this.is_new = is_new;
    }
}
