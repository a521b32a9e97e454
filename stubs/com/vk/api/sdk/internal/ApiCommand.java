// Stand-in for the VK SDK: an API command that VK.execute runs with its API manager.
package com.vk.api.sdk.internal;

import com.vk.api.sdk.VKApiManager;
import com.vk.api.sdk.exceptions.VKApiException;

import java.io.IOException;

public abstract class ApiCommand<Response> {
    public final Response execute(VKApiManager manager) throws InterruptedException, IOException, VKApiException {
        return onExecute(manager);
    }

    protected abstract Response onExecute(VKApiManager manager)
            throws InterruptedException, IOException, VKApiException;
}
