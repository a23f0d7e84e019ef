/*
 * Runs a loop that waits five seconds, then calls populateAdInfo on the fragment's root view, for
 * as long as the scope stays active.
 */
package ads.ui

import com.example.ad_lib.test.FragmentTwo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class TwoViewRefreshCoroutine(private val scope: CoroutineScope, private val fragment: FragmentTwo) {
    suspend fun refresh() {
        while (scope.isActive) {
            delay(5000) // 每隔 5 秒刷新一次
            // A null root view skips only this tick, so the loop keeps waiting until the view
            // exists.
            val view = fragment.rootView ?: continue
            fragment.populateAdInfo(view)
        }
    }
}
