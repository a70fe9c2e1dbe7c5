// Stand-in for InMobi's unified-id user data.
package com.inmobi.unifiedId

class InMobiUserDataModel private constructor(val extras: HashMap<String, String>?) {
    class Builder {
        private var extras: HashMap<String, String>? = null

        fun extras(extras: HashMap<String, String>) = apply { this.extras = extras }

        fun build() = InMobiUserDataModel(extras)
    }
}
