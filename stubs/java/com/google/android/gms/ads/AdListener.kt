// Stand-in for the Google Mobile Ads SDK (not served here): no ad service, so no ad ever loads.
package com.google.android.gms.ads

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
}
