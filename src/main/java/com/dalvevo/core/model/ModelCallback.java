package com.dalvevo.core.model;

/**
 * The answer to a model request, on the main thread: code 1000 means data is the server's JSON
 * body; any other code means the request failed and data says why.
 */
public interface ModelCallback {
    void onModelResult(int tag, int code, String data);
}
