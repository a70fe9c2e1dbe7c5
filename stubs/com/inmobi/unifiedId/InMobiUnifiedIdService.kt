// Stand-in for InMobi's unified-id service (no network traffic): records what it is pushed.
package com.inmobi.unifiedId

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object InMobiUnifiedIdService {
    @JvmField
    val pushed = CopyOnWriteArrayList<InMobiUserDataModel>()

    @JvmStatic
    fun push(model: InMobiUserDataModel) {
        Log.d("InMobiUnifiedIdService", "push " + model.extras)
        pushed.add(model)
    }
}
