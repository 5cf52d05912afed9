// Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro), which no registry serves:
// the reasons an ad offers for disliking it; a blank ad offers none.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords = new ArrayList<>();

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return null;
    }
}
