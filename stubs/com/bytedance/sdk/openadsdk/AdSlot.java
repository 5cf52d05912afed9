// Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro), which no registry serves:
// what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    float expressViewWidth;
    float expressViewHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setAdCount(int adCount) {
            return this;
        }

        /**
         * The size, in dp, that an express ad's view is rendered at.
         */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
