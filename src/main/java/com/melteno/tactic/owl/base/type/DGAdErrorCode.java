/*
 * Error kinds: a missing adapter, a network timeout, or no fill.
 */
package com.melteno.tactic.owl.base.type;

public enum DGAdErrorCode {
    ADAPTER_NOT_FOUND,
    NETWORK_TIMEOUT,
    NO_FILL
}
