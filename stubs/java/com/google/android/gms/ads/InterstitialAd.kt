// Stand-in for the Google Mobile Ads SDK (not served here): no ad service, so no ad ever loads.
// An interstitial's load reports onAdFailedToLoad on the main thread; it is never loaded.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(context: Context) {
    private var adUnitId: String? = null
    private var adListener: AdListener? = null
    val isLoaded: Boolean = false
    val isLoading: Boolean = false

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdListener(adListener: AdListener) {
        this.adListener = adListener
    }

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) }
    }

    fun show() {}
}
