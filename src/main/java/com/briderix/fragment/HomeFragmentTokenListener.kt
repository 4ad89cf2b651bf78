/*
 * Receives the Firebase instance ID task and only logs whether it failed or whether a token came
 * back. The token is not kept or passed anywhere here.
 */
package com.briderix.fragment

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import com.briderix.utils.LogUtil

object HomeFragmentTokenListener : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            LogUtil.d("FBBB EXCEPTION")
            return
        }
        val deviceToken = task.result?.token
        // The token itself is not written to the log
        LogUtil.d("getFireBaseTokenId() token received : ${deviceToken != null}")
    }

}
