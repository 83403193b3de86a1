/*
 * Stand-in for the Baidu ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.baidu.mobad.feeds;

public class RequestParameters {
    private RequestParameters() {
    }

    public static class Builder {
        /**
         * The policy is ignored here; Baidu's builder keeps it.
         */
        public Builder downloadAppConfirmPolicy(int policy) { return this; }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
