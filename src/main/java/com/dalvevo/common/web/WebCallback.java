package com.dalvevo.common.web;

/**
 * Told when an SDK web page closes.
 */
public interface WebCallback {
    void onClose();
}
