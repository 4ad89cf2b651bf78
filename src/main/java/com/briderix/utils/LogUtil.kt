/*
 * Wraps android.util.Log so every message goes out under the single TAG constant, with methods for
 * the verbose, error, debug, info and warn levels.
 */
package com.briderix.utils

import android.util.Log

object LogUtil {
    private const val TAG = "TrakInvest"
    fun v(message: String) {
        Log.v(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun i(message: String) {
        Log.i(TAG, message)
    }
    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun d(message: String, s: String) {
        Log.i(TAG, message)
    }
}
