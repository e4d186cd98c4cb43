// Stand-in for the shared library's LocalizeManager: the default Locale's language tag.
package com.tds.common.localize;

import java.util.Locale;

public class LocalizeManager {
    public static String getPreferredLanguageString() {
        return Locale.getDefault().toLanguageTag();
    }
}
