/*
 * Parses SDK reply text into an ApiResult with Gson: parseObject and parseList only pick the
 * target type, and the shared parse reads code, msg and data from the root object. Any runtime
 * failure on the way, from malformed text to data that does not fit the type, replaces what was
 * read with CODE_PARSE_ERROR, an explanatory message and null data. Callers therefore get a result
 * instead of a runtime exception.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Turns an SDK reply {"code":..,"msg":..,"data":..} into an ApiResult. For String the data is
 * the data element's text (a JSON object stays JSON text). A reply that is not JSON is a failure.
 */
public final class ResponseParser {
    public static final int CODE_PARSE_ERROR = -2;
    private static final Gson GSON = new Gson();

    private ResponseParser() {
    }

    public static <T> ApiResult<T> parseObject(String text, Class<T> cls) {
        return parse(text, cls);
    }

    public static <T> ApiResult<List<T>> parseList(String text, Class<T> cls) {
        // Builds the List<cls> type at runtime, since erased generics cannot name List<T> as a
        // class literal.
        return parse(text, TypeToken.getParameterized(List.class, cls).getType());
    }

    @SuppressWarnings("unchecked")
    private static <T> ApiResult<T> parse(String text, Type type) {
        ApiResult<T> result = new ApiResult<>();
        try {
            // getAsJsonObject throws for an array or primitive root, and the catch turns that into
            // a parse error.
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            // A reply without code counts as failed with the parse-error code; a non-numeric code
            // throws into the catch.
            result.code = root.has("code") ? root.get("code").getAsInt() : CODE_PARSE_ERROR;
            JsonElement msg = root.get("msg");
            // A missing or JSON-null msg becomes "".
            result.msg = msg == null || msg.isJsonNull() ? "" : msg.getAsString();
            JsonElement data = root.get("data");
            // Absent or null data leaves result.data as constructed.
            if (data != null && !data.isJsonNull()) {
                if (type == String.class) {
                    // "data":5 gives "5", "data":"ab" gives "ab", and "data":{"a":1} gives the
                    // text {"a":1}.
                    result.data = (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
                } else {
                    result.data = GSON.fromJson(data, type);
                }
            }
        } catch (RuntimeException e) {
            result.code = CODE_PARSE_ERROR;
            result.msg = "invalid reply: " + e.getMessage();
            result.data = null;
        }
        return result;
    }
}
