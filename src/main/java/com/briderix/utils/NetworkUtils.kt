package com.briderix.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * Method to check the network connectivity
     * @param context Context
     * @return Boolean
     */
    fun isConnected(context: Context): Boolean {
        // A missing or non-ConnectivityManager service, or no active network, gives false instead
        // of throwing.
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetworkInfo
        return activeNetwork?.isConnected ?: false
    }
}
