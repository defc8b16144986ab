// Stand-in for the StartApp SDK (not served here): there is no ad service, so no ad is shown.
package com.startapp.android.publish.adsCommon

import android.content.Context
import android.util.Log

object StartAppAd {
    fun showAd(context: Context): Boolean {
        Log.i("StartAppAd", "showAd: no ad service, no interstitial shown")
        return false
    }

    fun disableSplash() {}
}
