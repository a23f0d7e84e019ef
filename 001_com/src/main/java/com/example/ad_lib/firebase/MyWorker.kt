/*
 * A WorkManager worker whose doWork only writes one debug line under TAG and returns success, so
 * any enqueued request finishes at once with no retry.
 */
package com.example.ad_lib.firebase

import cipher.StringCipher

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters

class MyWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    companion object {
        @JvmField
        val TAG: String = StringCipher.StringDecoder("", "")
    }

    override fun doWork(): Result {
        Log.d(TAG, StringCipher.StringDecoder("", ""))
        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }

}
