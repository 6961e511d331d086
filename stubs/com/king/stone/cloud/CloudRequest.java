/*
 * Part of the cloud stand-in (CloudStandIn, which stands in for the program's cloud servers): one
 * request to it: method, host, path, query, headers and body, with the body read as a form, a
 * multipart form or JSON.
 */
package com.king.stone.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CloudRequest {
    public String method;
    public String scheme;
    public String host;
    public String path;
    public Map<String, String> query = new LinkedHashMap<>();
    public Map<String, String> headers = new LinkedHashMap<>();
    public byte[] body = new byte[0];

    private Map<String, String> params;
    private JsonObject json;

    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Query, form and multipart text fields together (a later one wins). */
    public Map<String, String> params() {
        if (params == null) {
            params = new LinkedHashMap<>(query);
            String type = header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(CloudStandIn.parseForm(bodyText()));
            } else if (type != null && type.startsWith("multipart/")) {
                params.putAll(multipartFields(type));
            }
        }
        return params;
    }

    public String param(String name) {
        String value = params().get(name);
        if (value == null && json() != null && json().has(name) && json().get(name).isJsonPrimitive()) {
            value = json().get(name).getAsString();
        }
        return value;
    }

    /** The body as a JSON object, or null when it is none. */
    public JsonObject json() {
        if (json == null) {
            try {
                JsonElement e = JsonParser.parseString(bodyText());
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                }
            } catch (Exception ignored) {
                // not JSON
            }
        }
        return json;
    }

    /** The first part of a multipart body with a file name, as file name -> bytes, or null. */
    public Map.Entry<String, byte[]> multipartFile() {
        String type = header("content-type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0 || !type.startsWith("multipart/")) {
            return null;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int f = part.indexOf("filename=\"");
            if (headEnd < 0 || f < 0 || f > headEnd) {
                continue;
            }
            String name = part.substring(f + 10, part.indexOf('"', f + 10));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            return new AbstractMap.SimpleEntry<>(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return null;
    }

    /** The parts of a multipart body with no file name, as name -> text. */
    private Map<String, String> multipartFields(String type) {
        Map<String, String> fields = new LinkedHashMap<>();
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return fields;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            int n = head.indexOf("name=\"");
            if (n < 0 || head.contains("filename=")) {
                continue;
            }
            String name = head.substring(n + 6, head.indexOf('"', n + 6));
            String value = part.substring(headEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
