// Stand-in for Google Mobile Ads' ad request.
package com.google.android.gms.ads

open class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}
