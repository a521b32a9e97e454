// Stand-in for the VK SDK: the answer of VK.execute.
package com.vk.api.sdk;

public interface VKApiCallback<T> {
    void success(T result);

    void fail(Exception error);
}
