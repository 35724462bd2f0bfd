/*
 * Turns JSON read from an android.util.JsonReader into plain Java values. handleArray and
 * handleMap call each other to walk nested arrays and objects, producing Collections, Maps, Longs
 * or Doubles, Strings and Booleans. convert reads one JSON object field by field into a
 * PaySchemaInfo. The two handle methods let an IOException escape unchecked through rethrow,
 * whereas convert logs failures and returns null; the String overload of convert builds its own
 * reader and always asks for it to be closed.
 */
package com.netease.epay.sdk.pay.mmodel;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

@Keep
public final class MsonUtil {
    /**
     * Expects the reader to sit on an array start and leaves it just past the array end. A
     * collection passed in is filled in place; without one, a LinkedHashSet keeps input order but
     * folds equal values, so [1, 1, 2] yields two elements.
     */
    public static Collection handleArray(Collection result, JsonReader reader) {
        try {
            reader.beginArray();
            if (result == null) {
                result = new LinkedHashSet();
            }
            while (reader.hasNext()) {
                switch (reader.peek()) {
                    case BEGIN_ARRAY:
                        // Nested containers recurse with a fresh result, so inner elements land in
                        // their own collection or map, not in the caller's.
                        result.add(handleArray(null, reader));
                        break;
                    case BEGIN_OBJECT:
                        result.add(handleMap(null, reader));
                        break;
                    case NUMBER:
                        // Numbers are read as text and tried as long, then as double: 42 becomes
                        // Long 42, while 1.5, 1e3 and an integer beyond the long range become
                        // Doubles. A number neither can parse is already consumed, so it is logged
                        // and dropped.
                        String numStr = reader.nextString();
                        try {
                            long val = Long.parseLong(numStr);
                            result.add(val);
                        } catch (NumberFormatException e) {
                            try {
                                double val = Double.parseDouble(numStr);
                                result.add(val);
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    case STRING:
                        result.add(reader.nextString());
                        break;
                    case BOOLEAN:
                        result.add(reader.nextBoolean());
                        break;
                    case NULL:
                        result.add(null);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endArray();
        } catch (IOException e) {
            // The IOException leaves unwrapped and unchecked; the leading throw lets the compiler
            // treat this branch as ending the method.
            throw rethrow(e);
        }
        return result;
    }

    /**
     * Same walk as handleArray, but for an object: each name is read before its value is peeked. A
     * map passed in is filled in place, otherwise a HashMap with no key order is used, and a
     * repeated key keeps its last value.
     */
    public static Map handleMap(Map result, JsonReader reader) {
        try {
            reader.beginObject();
            if (result == null) {
                result = new HashMap();
            }
            while (reader.hasNext()) {
                String key = reader.nextName();
                switch (reader.peek()) {
                    case BEGIN_ARRAY:
                        result.put(key, handleArray(null, reader));
                        break;
                    case BEGIN_OBJECT:
                        result.put(key, handleMap(null, reader));
                        break;
                    case NUMBER:
                        String numStr = reader.nextString();
                        try {
                            long val = Long.parseLong(numStr);
                            result.put(key, val);
                        } catch (NumberFormatException e) {
                            try {
                                double val = Double.parseDouble(numStr);
                                result.put(key, val);
                            } catch (NumberFormatException e1) {
                                e1.printStackTrace();
                            }
                        }
                        break;
                    case STRING:
                        result.put(key, reader.nextString());
                        break;
                    case BOOLEAN:
                        result.put(key, reader.nextBoolean());
                        break;
                    case NULL:
                        result.put(key, null);
                        break;
                    default:
                        reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException e) {
            throw rethrow(e);
        }
        return result;
    }

    /**
     * The string must hold a complete JSON object; closing the JsonReader also closes the
     * StringReader beneath it.
     */
    public static final <T> T convert(String json, Class<T> target)  {
        StringReader stringReader = new StringReader(json);
        JsonReader jsonReader = new JsonReader(stringReader);
        return convert(jsonReader, target, true);
    }

    /**
     * Only PaySchemaInfo is supported. Any other target, a null reader, an IOException or an
     * IllegalStateException (a value of the wrong kind, e.g. a JSON null) returns null; either is
     * logged rather than thrown. The reader is closed only when close is true.
     */
    public static final <T> T convert(JsonReader reader, Class<T> target, Boolean close)  {
        Object result = null;
        try {
        // Targets are matched by class name. nextString also accepts a number, so {"paySchemaId":
        // 7} stores "7", and any other key is skipped.
        if (TextUtils.equals(target.getName(), PaySchemaInfo.class.getName())) {
            if (reader != null) {
                reader.beginObject();
                PaySchemaInfo info = new PaySchemaInfo();

                while (reader.hasNext()) {
                    switch(reader.nextName()) {
                        case "paySchemaId":
                            info.paySchemaId = reader.nextString(); break;
                        case "redirectUrl":
                            info.redirectUrl = reader.nextString(); break;
                        default:
                            reader.skipValue(); break;
                        }
                    }
                    reader.endObject();
                    // result is set only after endObject succeeds, so a failure partway through
                    // discards the partly filled object.
                    result = info;
                }
            }
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (reader != null && close) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return (T) result;
    }

    /**
     * 不经包装地重新抛出受检异常
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
