// Stand-in for the shared library's RegionType.
package com.tds.common.oauth;

public enum RegionType {
    CN, IO
}
