/*
 * Callback contract that passes an action string with an arbitrary data payload.
 */
package com.briderix.listener

interface OnProceedListener {

    fun onProceed(action: String, data: Any)
}
