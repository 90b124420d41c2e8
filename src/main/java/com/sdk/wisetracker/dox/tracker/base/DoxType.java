/*
 * Kinds of tracked results; ResultManager chooses payload fields and counters by this value.
 */
package com.sdk.wisetracker.dox.tracker.base;

public enum DoxType {
    NEW_SESSION,
    SESSION,
    XEVENT,
    XCONVERSION,
    XPURCHASE,
    USER_PROPERTY,
    GROUP_PROPERTY,
}
