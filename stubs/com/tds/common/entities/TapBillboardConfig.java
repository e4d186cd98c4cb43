// Stand-in for the shared library's TapBillboardConfig, filled by the host app.
package com.tds.common.entities;

import java.util.HashSet;
import java.util.Set;

public class TapBillboardConfig {
    public String serverUrl;
    public String template;
    public Set<Pair<String, String>> dimensionSet = new HashSet<>();
}
