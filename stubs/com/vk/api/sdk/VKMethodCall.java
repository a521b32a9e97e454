// Stand-in for the VK SDK: one API method call.
package com.vk.api.sdk;

public class VKMethodCall {
    private final String method;

    private VKMethodCall(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public static class Builder {
        private String method;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /** Taken and not kept: the stand-in answers the same for every API version. */
        public Builder version(String version) {
            return this;
        }

        public VKMethodCall build() {
            return new VKMethodCall(method);
        }
    }
}
