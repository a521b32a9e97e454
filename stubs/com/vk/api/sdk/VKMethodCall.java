// Stand-in for the VK SDK: one API method call.
package com.vk.api.sdk;

public class VKMethodCall {
    private final String method;
    private final String version;

    private VKMethodCall(String method, String version) {
        this.method = method;
        this.version = version;
    }

    public String getMethod() {
        return method;
    }

    public String getVersion() {
        return version;
    }

    public static class Builder {
        private String method;
        private String version;

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder version(String version) {
            this.version = version;
            return this;
        }

        public VKMethodCall build() {
            return new VKMethodCall(method, version);
        }
    }
}
