/*
 * Part of the cloud stand-in (CloudStandIn, which stands in for the program's cloud servers): one
 * answer of it.
 */
package com.king.stone.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;

public class CloudResponse {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public CloudResponse(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static CloudResponse json(Object body) {
        return new CloudResponse(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static CloudResponse text(int status, String text) {
        return new CloudResponse(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
