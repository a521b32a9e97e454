package com.dalvevo.third;

/**
 * The state of an optional third-party SDK: NULL before its init ran, then OPEN (usable) or CLOSE.
 */
public enum Status {
    NULL, OPEN, CLOSE
}
