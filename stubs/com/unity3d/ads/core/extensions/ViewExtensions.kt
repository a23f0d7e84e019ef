// Stand-in for Unity Ads' View extension com.unity3d.ads.core.extensions.removeViewFromParent.
package com.unity3d.ads.core.extensions

import android.view.View
import android.view.ViewGroup

fun View.removeViewFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
