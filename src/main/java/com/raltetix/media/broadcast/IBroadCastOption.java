/*
 * Broadcast settings: the encoder options plus a PIP state and a call that sets the address and
 * token, with implicitly static constants for quality levels, PIP sizes, PIP states and defaults.
 */
package com.raltetix.media.broadcast;

import com.raltetix.media.IEncoderOption;

public interface IBroadCastOption extends IEncoderOption {

    final int QUALITY_LOW    = 0;
    final int QUALITY_MID    = 1;
    final int QUALITY_HIG    = 2;

    final int PIP_SIZE_LOW    = 0;
    final int PIP_SIZE_MID    = 1;
    final int PIP_SIZE_HIG    = 2;

    final int PIP_STATE_NOT_USED        = 0;
    final int PIP_STATE_FRONT_CAMERA    = 1;
    final int PIP_STATE_PROFILE            = 2;

    final int DEFOPT_QUALITY    = QUALITY_MID;
    final int DEFOPT_PIPSIZE    = PIP_SIZE_MID;
    final int DEFOPT_PIPSTAT    = PIP_STATE_NOT_USED;

    void setBroadCastInfo(String address, String token);

    /**
     * PIP 상태를 판단한다.
     *
     * @return
     */
    int getPIPState();

}
