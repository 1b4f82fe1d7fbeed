/*
 * Reads a text file from the app's assets into one String, line by line through a BufferedReader.
 * An IOException is printed and whatever was read before it is returned, so a file that cannot be
 * opened yields "".
 */
package com.drametor.web.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {


    /**
     * 从assets读取 JSON数据
     */
    public static String readJsonFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        BufferedReader reader = null;

        try {
            // 获取AssetManager实例
            AssetManager assetManager = context.getAssets();
            // 打开文件输入流
            is = assetManager.open(fileName);
            // 创建缓冲输入流
            reader = new BufferedReader(new InputStreamReader(is));

            String line;
            // 读取文件内容
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators and none are added back, so a file holding "{",
                // "\"a\":1", "}" on three lines comes back as {"a":1}.
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭资源
            try {
                // Closing the reader also closes the stream it wraps; the second close covers the
                // case where opening succeeded but the reader was never created.
                if (reader != null) reader.close();
                if (is != null) is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
