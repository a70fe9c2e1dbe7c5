// Stand-in for Google Mobile Ads' paid value of an impression.
package com.google.android.gms.ads

class AdValue(val currencyCode: String, val valueMicros: Long)
