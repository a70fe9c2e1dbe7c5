// Stand-in for InMobi's unified-id user data.
package com.inmobi.unifiedId;

import java.util.HashMap;

public class InMobiUserDataModel {
    private final HashMap<String, String> extras;

    private InMobiUserDataModel(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public static class Builder {
        private HashMap<String, String> extras;

        public Builder extras(HashMap<String, String> extras) {
            this.extras = extras;
            return this;
        }

        public InMobiUserDataModel build() {
            return new InMobiUserDataModel(extras);
        }
    }
}
