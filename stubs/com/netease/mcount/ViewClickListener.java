// Stand-in for the MCount analytics SDK's click listener (the SDK cannot be had here).
package com.netease.mcount;

import java.util.Map;

public interface ViewClickListener {
    void onViewClicked(String pageName, String viewStrTag, Map<String, Object> args);
}
