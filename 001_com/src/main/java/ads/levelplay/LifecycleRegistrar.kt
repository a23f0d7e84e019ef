/*
 * Adds the given banner controller as an observer of the whole app process lifecycle.
 */
package ads.levelplay

import androidx.lifecycle.ProcessLifecycleOwner

/**
 * 在进程生命周期上注册观察者。
 */
class LifecycleRegistrar(private val observer: NativeAdBannerController) {
    fun register() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }
}
