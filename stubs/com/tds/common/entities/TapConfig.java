// Stand-in for the shared library's TapConfig, filled by the host app.
package com.tds.common.entities;

public class TapConfig {
    public String clientId;
    public String clientToken;
    public int regionType;
    public TapBillboardConfig tapBillboardConfig;
}
