/*
 * Lets a fragment hand a result intent and a result code back to its host.
 */
package com.jalsaro.torrent.fragments;

import android.content.Intent;

public interface FragmentCallback {
    String TAG=FragmentCallback.class.getSimpleName();

    void fragmentFinished(Intent intent,ResultCode code);

    enum ResultCode{
        OK,
        CANCEL,
        BACK,
        SHUTDOWN;
    }
}
