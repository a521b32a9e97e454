// Stand-in for the VK SDK: turns an API answer into the caller's type.
package com.vk.api.sdk;

import com.vk.api.sdk.exceptions.VKApiException;

public interface VKApiResponseParser<T> {
    T parse(String response) throws VKApiException;
}
