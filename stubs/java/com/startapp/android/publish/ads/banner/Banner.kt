// Stand-in for the StartApp SDK (not served here): there is no ad service, so no ad is shown.
package com.startapp.android.publish.ads.banner

import android.content.Context
import android.view.View

class Banner(context: Context) : View(context)
