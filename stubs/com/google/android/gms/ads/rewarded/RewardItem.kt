// Stand-in for Google Mobile Ads' reward item.
package com.google.android.gms.ads.rewarded

class RewardItem(val type: String, val amount: Int)
