// Stand-in for the attribution SDK's com.attribution.EventCallback (no such library is served).
package com.attribution;

import java.util.Map;

public interface EventCallback {
    void onAttribution(Map<String, String> attribution);

    void onAttributionError(String error);
}
