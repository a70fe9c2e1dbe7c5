// Stand-in for Google Mobile Ads' full-screen content callback.
package com.google.android.gms.ads

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}

    open fun onAdClicked() {}

    open fun onAdDismissedFullScreenContent() {}
}
