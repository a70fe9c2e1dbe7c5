// Stand-in for InMobi's unified-id service (no network traffic): records what it is pushed.
package com.inmobi.unifiedId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InMobiUnifiedIdService {
    public static final List<InMobiUserDataModel> pushed = new CopyOnWriteArrayList<>();

    public static void push(InMobiUserDataModel model) {
        pushed.add(model);
    }
}
