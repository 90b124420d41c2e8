package com.sdk.wisetracker.base.common.type;

/**
 * The header set a Retrofit service is built with. BASE sends only what the request body needs.
 */
public enum HeaderType {
    BASE,
}
