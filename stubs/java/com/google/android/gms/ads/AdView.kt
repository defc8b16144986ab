// Stand-in for the Google Mobile Ads SDK (not served here): no ad service, so no ad ever loads.
// A banner's load reports onAdFailedToLoad on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post { adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL) }
    }

    // Measures as a standard banner: the width it is given, 50dp high.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(
        MeasureSpec.getSize(widthMeasureSpec), (50 * resources.displayMetrics.density).toInt())

    fun pause() {}

    fun resume() {}

    fun destroy() {}
}
