/*
 * Stand-in for the TT (Pangle) ad SDK, an ad service that is not rebuilt here: it loads no ad.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final String mCodeId;

    private AdSlot(String codeId) {
        mCodeId = codeId;
    }

    public String getCodeId() {
        return mCodeId;
    }

    public static class Builder {
        private String mCodeId;

        public Builder setCodeId(String codeId) { mCodeId = codeId; return this; }
        /**
         * The count is ignored here; Pangle's builder keeps it.
         */
        public Builder setAdCount(int count) { return this; }

        public AdSlot build() {
            return new AdSlot(mCodeId);
        }
    }
}
