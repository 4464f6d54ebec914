package com.belravan.event;

/**
 * Stand-in for the pen platform: told what the recognizer reads.
 */
public interface HWRListener {

    void hwrResult(long time, String result);

    void hwrError(long time, String result);

    void hwrUserPause(long time, String result);

    void hwrCrossingOut(long time, String result);
}
