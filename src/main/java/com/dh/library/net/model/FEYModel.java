/*
 * Keeps data as an untyped Gson JsonElement for later parsing, alongside the ok and no string
 * arrays.
 */
package com.dh.library.net.model;

import com.google.gson.JsonElement;

public class FEYModel extends BaseResponse {
    public JsonElement data;
    public String[] ok;
    public String[] no;
}
