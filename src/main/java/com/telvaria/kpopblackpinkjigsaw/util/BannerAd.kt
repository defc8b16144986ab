/*
 * Creates an AdMob banner on construction and puts it into the optional host layout through its
 * listener. If the AdMob request fails, the listener swaps in a StartApp banner. Each
 * loadAdmobBanner call destroys the previous AdView before building a new one, so mAdView only
 * ever holds the latest view. pause, resume and destroy just forward to that view.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.startapp.android.publish.ads.banner.Banner

/**
 * Wraps an AdMob banner. A non-null view must be a RelativeLayout, or the casts throw.
 */
class BannerAd(
    private val c: Context,
    private val view: View?,
    private val size: AdSize,
    private val adID: String
) {


    private var mAdView: AdView? = null

    init {
        loadAdmobBanner()
    }

    fun loadAdmobBanner(): AdView {
        // Releases the previous AdView before its reference is overwritten; on the first call from
        // init mAdView is still null, so nothing happens.
        mAdView?.destroy()
        mAdView = AdView(c)
        mAdView!!.visibility = View.VISIBLE
        mAdView!!.adSize = size
        mAdView!!.adUnitId = adID
        // Constructing the listener runs its init, which attaches mAdView to the host before
        // loadAd starts, so mAdView must already hold the new AdView here.
        mAdView!!.adListener = adListener(mAdView!!)
        mAdView!!.loadAd(admobRequest())
        return mAdView!!
    }

    inner class adListener(val adViewTmp: AdView) : AdListener() {
        /**
         * A StartApp banner is built for every listener, even when the fallback is never shown.
         */
        val banner: Banner = Banner(c)

        init {
            adViewTmp.visibility = View.VISIBLE
            if (view != null) {
                val parent = view.parent
                // The host is cleared only when it has a parent; a detached host keeps its old
                // children and gets the new ad added beside them.
                parent?.let {
                    (view as RelativeLayout).removeAllViews()
                }
                (view as RelativeLayout).addView(mAdView)
            }

        }

        override fun onAdLoaded() {
            super.onAdLoaded()

        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)

            // Fall back to the StartApp banner when AdMob fails
            if (view != null) {
                val parent = view.parent
                parent?.let {
                    (view as RelativeLayout).removeAllViews()
                }
                (view as RelativeLayout).addView(banner)
            }

        }
    }

    private fun admobRequest(): AdRequest {
        return AdRequest.Builder().build()
    }

    fun pause() {
        mAdView?.pause()
    }

    fun resume() {
        mAdView?.resume()
    }


    fun destroy() {
        mAdView?.destroy()
    }
}
