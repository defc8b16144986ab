/*
 * Keeps one shared AdMob interstitial and shows it when it is ready, falling back to a StartApp
 * interstitial otherwise. init creates the ad, starts loading it, and reloads it after each close,
 * so a fresh ad is usually waiting for the next show.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.startapp.android.publish.adsCommon.StartAppAd

object ActivityAd {

    private var interstitialAd: InterstitialAd? = null

    fun init(activity: Activity, admobID: String) {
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

    fun show(context: Context) {
        // Before init, or while no AdMob ad has finished loading, both branches go to StartApp.
        if(interstitialAd != null)
        if (interstitialAd!!.isLoaded) {
            showAdMob()
        } else {
            showStartApp(context)
        } else {
            showStartApp(context)
        }
    }

    fun showStartApp(context: Context) {
        StartAppAd.showAd(context)
    }

    fun showAdMob() {
        interstitialAd!!.show()
    }

    fun loadAdMob() {
        // Sends a request only when none is pending and no ad is ready, so repeated calls do not
        // stack loads; init must have run first.
        if (!interstitialAd!!.isLoading && !interstitialAd!!.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAd!!.loadAd(adRequest)
        }
    }
}
