/*
 * Checks whether the device's active network is connected, and shows a plain alert with one OK
 * button that tells the user there is no internet connection.
 */
package com.telvaria.kpopblackpinkjigsaw.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    fun isInternetAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network counts as offline, because null is not equal to true.
        return manager.activeNetworkInfo?.isConnected == true
    }

    fun showNetworkAlertDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("No internet connection")
            .setMessage("Please check your internet connection and try again.")
            .setPositiveButton("OK", null)
            .show()
    }
}
