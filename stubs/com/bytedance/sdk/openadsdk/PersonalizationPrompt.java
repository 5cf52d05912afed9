// Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro), which no registry serves:
// the "why am I seeing this ad" entry of a dislike dialog.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
    private String name;

    public String getName() {
        return name;
    }
}
