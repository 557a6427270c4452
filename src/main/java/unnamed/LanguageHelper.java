/*
 * Gives the language code of the app's first configured locale, from one shared instance.
 */
package unnamed;

import android.content.Context;

/**
 * The app's language as sent to the cloud: the language code of the first configured locale.
 */
public final class LanguageHelper {
    private static final LanguageHelper INSTANCE = new LanguageHelper();

    public static LanguageHelper getInstance() {
        return INSTANCE;
    }

    public String getLanguage(Context context) {
        // Configuration.getLocales needs API level 24 or later.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
