/*
 * Asks for an in-app review and opens the app's store listing instead when either step fails.
 * requestReview gets a ReviewInfo through requestReviewFlow, and launchReviewFlow then starts the
 * review with it. logReviewResult logs the launch's outcome. A failed request or launch is logged
 * with the exception message and sent to openStoreListing.
 */
package app.review

import StringCipher.StringDecoder
import ads.AdManager
import app.elf.AppLog
import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

object ReviewHelper {

    fun launchReviewFlow(reviewManager: ReviewManager, activity: Activity, task: Task<*>) {
        // The complete listener also fires for failed tasks, so the result is read only after a
        // success check. A failed request is handled by the failure listener instead.
        if (task.isSuccessful) {
            val reviewInfo = task.result as ReviewInfo
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener {
                logReviewResult(it)
            }
            flow.addOnFailureListener {
                onReviewFlowFailed(activity, it)
            }
        }
    }

    fun requestReview(activity: Activity) {
        val reviewManager = ReviewManagerFactory.create(activity)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener {
            launchReviewFlow(reviewManager, activity, it)
        }
        request.addOnFailureListener {
            onReviewRequestFailed(activity, it)
        }
    }

    /**
     * Logs only when the flow finished successfully. The Play review API does not tell the app
     * whether the user actually left a rating.
     */
    fun logReviewResult(task: Task<Void>) {
        if (task.isSuccessful) {
            val msg = StringDecoder.decode(
                "",
                ""
            )
            AppLog.debug(AppLog.TAG, msg)
        }
    }

    fun onReviewFlowFailed(activity: Activity, e: Exception) {
        val msg = StringDecoder.decode(
            "",
            ""
        ) + e.localizedMessage
        AppLog.debug(AppLog.TAG, msg)
        openStoreListing(activity)
    }

    fun openStoreListing(activity: Activity) {
        val msg =
            StringDecoder.decode("", "")
        AppLog.debug(AppLog.TAG, msg)
        // The intent's action, URI prefix and target package are decoded strings, and the URI ends
        // with this app's package name. If building or starting the intent throws, the error is
        // logged and reported to AdManager.callback, but only when that callback is not null.
        try {
            val intent = Intent(
                StringDecoder.decode(
                    "",
                    ""
                )
            )
            intent.data = Uri.parse(
                StringDecoder.decode("", "") + activity.packageName
            )
            intent.setPackage(StringDecoder.decode("", ""))
            activity.startActivity(intent)
        } catch (e: Exception) {
            val errorMsg = StringDecoder.decode(
                "",
                ""
            ) + e.localizedMessage
            AppLog.debug(AppLog.TAG, errorMsg)
            AdManager.callback?.onReviewTriggerFail(
                StringDecoder.decode("", "")
            )
        }
    }

    fun onReviewRequestFailed(activity: Activity, e: Exception) {
        val msg = StringDecoder.decode(
            "",
            ""
        ) + e.localizedMessage
        AppLog.debug(AppLog.TAG, msg)
        openStoreListing(activity)
    }

}
