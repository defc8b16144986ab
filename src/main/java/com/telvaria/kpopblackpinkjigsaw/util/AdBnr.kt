/*
 * Creates and loads an AdMob banner, places it into a RelativeLayout container, and forwards
 * pause, resume and destroy to it. The constructor loads a banner only when adActive is true.
 * loadAdmobBanner can be called again: it destroys the previous banner before building a new one.
 * Placement happens in the listener's init block, so the banner is attached as soon as it is
 * created, before loading finishes.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.content.Context
import android.view.View
import android.widget.RelativeLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class AdBnr(private val c: Context, private val view: View?, private val size: AdSize, adActive: Boolean, private val adID: String) {
    private var mAdView: AdView? = null

    init {
        if (adActive)
            loadAdmobBanner()
    }

    fun loadAdmobBanner(): AdView {
        mAdView?.destroy()
        mAdView = AdView(c)

        mAdView!!.visibility = View.VISIBLE
        mAdView!!.adSize = size
        mAdView!!.adUnitId = adID

        mAdView!!.adListener = adListener(mAdView!!)

        mAdView!!.loadAd(admobRequest())

        return mAdView!!
    }

    private fun admobRequest(): AdRequest {
        return AdRequest.Builder()
            .build()
    }

    inner class adListener(val adViewTmp: AdView): AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
        }
        override fun onAdFailedToLoad(i: Int) {
            super.onAdFailedToLoad(i)
        }
        init {
            adViewTmp.visibility = View.VISIBLE
            // Places the banner into the given container view.
            if (view != null) {
                // When the container has a parent it is emptied first, so the new banner replaces
                // an older one; both casts require the container to be a RelativeLayout.
                if (view.parent != null)
                (view as RelativeLayout).removeAllViews()

                (view as RelativeLayout).addView(mAdView)
            }
        }

    }

    /**
     * pause, resume and destroy do nothing when no banner was ever created.
     */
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
