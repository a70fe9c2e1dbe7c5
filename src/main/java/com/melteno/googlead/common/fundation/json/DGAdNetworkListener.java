package com.melteno.googlead.common.fundation.json;

import android.net.NetworkInfo;

public interface DGAdNetworkListener {
    /** networkInfo is null when there is no active network. */
    void onNetworkStatusDidChange(NetworkInfo networkInfo);
}
