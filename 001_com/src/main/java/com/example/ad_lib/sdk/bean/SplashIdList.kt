/*
 * Serializable two-level list: each element is a SplashIdBeanSubList of strings. Every override
 * only forwards to ArrayList, so lookups and removals match by the inner lists' element-wise
 * equality.
 */
package com.example.ad_lib.sdk.bean

import kotlinx.serialization.Serializable

@Serializable
class SplashIdList : ArrayList<SplashIdBeanSubList>() {
    override val size: Int
        get() = super.size

    override fun contains(element: SplashIdBeanSubList): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: SplashIdBeanSubList): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: SplashIdBeanSubList): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): SplashIdBeanSubList {
        return super.removeAt(index)
    }

    /**
     * Removes only the first inner list equal to the argument and returns false, leaving the list
     * unchanged, when none matches.
     */
    override fun remove(element: SplashIdBeanSubList): Boolean {
        return super.remove(element)
    }
}
