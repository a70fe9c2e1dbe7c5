package com.melteno.tactic.owl.base.type;

/**
 * Horizontal anchor of a banner.
 */
public enum DGAdAnchor {
    Right,
    Center
}
