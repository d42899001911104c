/*
 * Reads a whole file into a StringBuilder using a charset the caller chooses, and overwrites a
 * file with UTF-8 text. On I/O errors it returns null or false instead of throwing.
 */
package com.jalveren.basic.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * 读取整个文件，文件不存在时返回 null
     */
    public static StringBuilder readFile(String path, String charset) {
        File file = new File(path);
        // Directories and missing paths both fail this test, so they return null.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset))) {
            // Reads in chunks of 1024 chars; try-with-resources closes the reader whether the read
            // succeeds or fails.
            char[] buf = new char[1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            return sb;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 覆盖写入文件，必要时创建父目录
     */
    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If mkdirs cannot create the directory, opening the stream below throws and the method
        // returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Passing false as the append flag truncates any existing content before writing.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
