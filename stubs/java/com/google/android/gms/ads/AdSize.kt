// Stand-in for the Google Mobile Ads SDK (not served here): no ad service, so no ad ever loads.
package com.google.android.gms.ads

class AdSize private constructor() {
    companion object {
        @JvmField
        val BANNER = AdSize()
    }
}
