/*
 * Parses server reply bodies and reads typed values from JSON objects with fallbacks.
 * parseServerResponse turns a body string into a ServerResponse holding either an error code, a
 * single object or an array. The parse helpers coerce a field that may arrive as a number or as
 * text, and return the given default when it is absent or unparseable.
 */
package software.telmevel.common.net;

import android.support.annotation.Nullable;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {
    public static final String TAG = JSONUtil.class.getSimpleName();

    /**
     * Never returns null, because every branch builds a ServerResponse. A null body, a body that
     * is neither an object nor an array (such as a bare number) and malformed JSON all become
     * NoResult.
     */
    public static ServerResponse parseServerResponse(@Nullable String response) {
        ServerResponse serverResponse = null;
        if (response != null) {
            JSONTokener tokener = new JSONTokener(response);
            Object object;

            try {
                object = tokener.nextValue();
                if (object instanceof JSONObject) {
                    final JSONObject jsonObject = (JSONObject) object;
                    // An object with error set to true is an error reply even though it parsed. A
                    // missing errorCode falls back to ServerError (200). RpcError.valueOf returns
                    // null for an unknown code such as 999, so rpcError can be null here.
                    if (jsonObject.optBoolean("error", false)) {
                        serverResponse = new ServerResponse(
                                RpcError.valueOf(jsonObject.optInt("errorCode",
                                        RpcError.ServerError.getValue())));
                    } else {
                        serverResponse = new ServerResponse(jsonObject);
                    }
                } else if (object instanceof JSONArray) {
                    serverResponse = new ServerResponse((JSONArray)object);
                } else {
                    Log.e(TAG, "Received response is neither a JSONObject nor JSONArray");
                    serverResponse = new ServerResponse(RpcError.NoResult);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing response", e);
                serverResponse = new ServerResponse(RpcError.NoResult);
            }
        } else {
            serverResponse = new ServerResponse(RpcError.NoResult);
        }
        return serverResponse;
    }

    /**
     * On success rpcError is NoError and exactly one of object and list is set; on failure both
     * are null. Callers tell the cases apart by checking object or list for null.
     */
    public static class ServerResponse {
        public RpcError rpcError;
        public JSONObject object;
        public JSONArray list;

        public ServerResponse(RpcError rpcError) {
            this.rpcError = rpcError;
        }

        public ServerResponse(JSONObject object) {
            this.rpcError = RpcError.NoError;
            this.object = object;
        }

        public ServerResponse(JSONArray list) {
            this.rpcError = RpcError.NoError;
            this.list = list;
        }
    }

    public static Integer parseInteger(JSONObject jsonObject, String key) {
        return parseInteger(jsonObject, key, null);
    }

    public static Integer parseInteger(JSONObject jsonObject, String key,
                                       Integer defaultValue) {
        // opt gives JSONObject.NULL for an explicit JSON null. Its text "null" fails parseInt, so
        // the default is returned.
        Object value = jsonObject.opt(key);
        if (value != null) {
            if (value instanceof Number) {
                // For a number, optInt truncates, so 3.9 gives 3. The fallback of 0 used when no
                // default is given is reached only if coercion fails.
                defaultValue = jsonObject.optInt(key, defaultValue != null ? defaultValue : 0);
            } else {
                // try to parse
                try {
                    // Text is parsed strictly: "12" gives 12, while "12.5" or "abc" keep the
                    // default.
                    defaultValue = Integer.parseInt(value.toString());
                } catch (NumberFormatException nfe) {
                    // ignore, return default
                }
            }
        }

        return defaultValue;
    }

    /**
     * This method will parse the value of the field with the {@code key}
     *  from the {@code jsonObject}. The main difference with the
     *  {@code JSONObject#optString(String)} method is that this one
     *  will have a default value of null but also printed {@code "null"}
     *  will be setd to null
     */
    public static String optString(JSONObject jsonObject, String key) {
        return optString(jsonObject, key, null);
    }

    public static String optString(JSONObject jsonObject, String key,
                                   String defaultValue) {
        // An explicit JSON null comes back from optString as the text "null", so it is mapped to
        // the default here, as is any capitalisation such as "NULL".
        String value = jsonObject.optString(key, defaultValue);
        if (value != null && value.equalsIgnoreCase("null")) return defaultValue;
        return value;
    }

    public static Long parseLong(JSONObject jsonObject, String key) {
        return parseLong(jsonObject, key, null);
    }

    public static Long parseLong(JSONObject jsonObject, String key,
                                       Long defaultValue) {
        Object value = jsonObject.opt(key);
        if (value != null) {
            if (value instanceof Number) {
                // Same coercion as parseInteger but with long range: "9000000000" parses, while a
                // fraction or stray text keeps the default.
                defaultValue = jsonObject.optLong(key, defaultValue != null ? defaultValue : 0);
            } else {
                // try to parse
                try {
                    defaultValue = Long.parseLong(value.toString());
                } catch (NumberFormatException nfe) {
                    // ignore, return default
                }
            }
        }

        return defaultValue;
    }

    public static Boolean parseBoolean(JSONObject jsonObject, String key,
                                       Boolean defaultValue) {
        Object value = jsonObject.opt(key);
        if (value != null) {
            try {
                // getBoolean accepts a JSON boolean or the text "true" or "false" in any case.
                // Anything else, such as 1, keeps the default.
                defaultValue = jsonObject.getBoolean(key);
            } catch (JSONException je) {
                // ignore
            }
        }

        return defaultValue;
    }

    public static Double parseDouble(JSONObject jsonObject, String key) {
        return parseDouble(jsonObject, key, null);
    }

    public static Double parseDouble(JSONObject jsonObject, String key,
                                       Double defaultValue) {
        Object value = jsonObject.opt(key);
        if (value != null) {
            if (value instanceof Number) {
                // A number is taken as is. Text such as "2.5" or "1e3" goes through
                // Double.parseDouble, and other text keeps the default.
                defaultValue = jsonObject.optDouble(key, defaultValue != null ? defaultValue : 0);
            } else {
                // try to parse
                try {
                    defaultValue = Double.parseDouble(value.toString());
                } catch (NumberFormatException nfe) {
                    // ignore, return default
                }
            }
        }

        return defaultValue;
    }
}
