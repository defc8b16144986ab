/*
 * Keeps one shared AdMob interstitial that exists only when init runs with bAdmob true, and
 * reloads it after each close. Unlike ActivityAd there is no fallback: showAdMob displays a ready
 * ad or otherwise starts a load.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.app.Activity

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

object AdIts {

    private var interstitialAd: InterstitialAd? = null

    fun init(activity: Activity, bAdmob: Boolean, admobID: String) {
        if(bAdmob) {
            interstitialAd = InterstitialAd(activity.applicationContext)
            interstitialAd!!.setAdUnitId(admobID)
            interstitialAd!!.setAdListener(object : AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    loadAdMob()
                }
            })
            loadAdMob()
        }
    }

    fun showAdMob() {
        if(interstitialAd != null)
        if (interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        } else {
            loadAdMob()
        } else {
            loadAdMob()
        }
    }

    fun loadAdMob() {
        // The null check turns loading into a no-op when init skipped AdMob; a request goes out
        // only when none is pending and no ad is ready.
        if(interstitialAd != null)
        if (!interstitialAd!!.isLoading && !interstitialAd!!.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAd!!.loadAd(adRequest)
        }
    }
}
