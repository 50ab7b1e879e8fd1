/*
 * Reports whether the activity's active network is connected, and shows an alert with the
 * internet-connection message before returning false when it isn't.
 */
package com.fenmetro.spotlaw.utility

import android.app.Activity
import android.net.ConnectivityManager
import app.dialog.MessageDialog
import com.fenmetro.spotlaw.R

class ConnectivityUtils {
    fun isInternetConnected(activity: Activity): Boolean {
        val connectivityManager = activity.getSystemService(Activity.CONNECTIVITY_SERVICE) as ConnectivityManager

        // A null activeNetworkInfo means there is no active network. That case and a present but
        // unconnected network both show the same dialog and return false.
        return if (connectivityManager.activeNetworkInfo != null) {
            if (!connectivityManager.activeNetworkInfo!!.isConnected) {
                MessageDialog(
                    activity,
                    "Alert",
                    activity.resources.getString(R.string.internetConnectionMessage)
                ).show()
                false
            } else
                true
        } else {
            MessageDialog(
                activity,
                "Alert",
                activity.resources.getString(R.string.internetConnectionMessage)
            ).show()
            false
        }
    }
}
