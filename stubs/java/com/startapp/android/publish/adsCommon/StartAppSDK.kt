// Stand-in for the StartApp SDK (not served here): there is no ad service, so no ad is shown.
package com.startapp.android.publish.adsCommon

import android.content.Context
import android.util.Log

object StartAppSDK {
    fun init(context: Context, appId: String?, returnAds: Boolean) {
        Log.i("StartAppSDK", "init $appId: no ad service")
    }
}
