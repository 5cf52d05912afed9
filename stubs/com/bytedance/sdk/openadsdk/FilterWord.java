// Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro), which no registry serves:
// one reason for disliking an ad, possibly with finer reasons under it.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private String name;
    private final List<FilterWord> options = new ArrayList<>();

    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
