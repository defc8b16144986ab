// Stand-in for the StartApp SDK (not served here): there is no ad service, so no ad is shown.
package com.startapp.android.publish.ads.banner

import android.content.Context
import android.view.View

class Banner(context: Context) : View(context) {
    // Measures as a standard banner: the width it is given, 50dp high.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = setMeasuredDimension(
        MeasureSpec.getSize(widthMeasureSpec), (50 * resources.displayMetrics.density).toInt())
}
