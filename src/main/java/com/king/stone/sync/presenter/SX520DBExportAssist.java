/*
 * Writes a JSON object as UTF-8 text into a named file under the app cache directory and returns
 * that file.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 上传数据文件
 */
public class SX520DBExportAssist {

    /**
     * 把待上传的 JSON 写入缓存目录下的文件（覆盖旧文件）
     */
    public static File getJsonFile(Context context, JSONObject json, String fileName) throws IOException {
        File file = new File(context.getCacheDir(), fileName);
        FileOutputStream fos = new FileOutputStream(file, false);
        try {
            fos.write(json.toString().getBytes(StandardCharsets.UTF_8));
            fos.flush();
        } finally {
            // Closing in finally releases the stream even when writing throws, and the IOException
            // still reaches the caller.
            fos.close();
        }
        return file;
    }
}
