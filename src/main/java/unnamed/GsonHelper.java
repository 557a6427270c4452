/*
 * Turns objects into JSON with one Gson instance that serves every call.
 */
package unnamed;

import com.google.gson.Gson;

public final class GsonHelper {
    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
