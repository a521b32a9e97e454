package com.wellevia.framework.base.ad;

/**
 * Where the app is served: mainland China or overseas.
 */
public enum BaseframeworkAccessType {
    MAIN_LAND,
    OVERSEA
}
