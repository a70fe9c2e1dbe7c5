package com.melteno.tactic.owl.base.listener;

import com.melteno.tactic.owl.base.internal.DGAdEvent;

public interface DGAdEventListener {
    /**
     * Returns true when a placement took the loaded ad.
     */
    boolean onAdDidLoadEvent(DGAdEvent event);
}
