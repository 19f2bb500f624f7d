/*
 * Turns a payment server reply into text in its charset, and into the JSON object it holds.
 */
package com.unity3d.player.ext;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

public class JsonResponseParser {
    public static Object parse(byte[] body, String charset) throws JSONException {
        return new JSONObject(toText(body, charset));
    }

    public static String toText(byte[] body, String charset) {
        return body == null ? null : new String(body, Charset.forName(charset));
    }
}
