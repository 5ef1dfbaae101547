/*
 * Reads and writes whole byte arrays as files under storage roots taken from the Context given to
 * create. Each public save or load method picks one root (external or internal files, external or
 * internal cache) and passes it to writeBytes or readBytes, which place the file under the
 * optional chain of subdirectory names. The combined methods saveBytes, saveToCache and loadBytes
 * try the external root first and use the internal one only when that attempt yields null. Data
 * over ten megabytes is neither written nor read.
 */
package com.galriria.base.helper;

import android.content.Context;

import com.galriria.base.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileStore {
    public static final int HALF_MEGABYTE = 1024 * 512;
    /**
     * Size cap of 10,485,760 bytes: writeBytes rejects larger arrays and readBytes ignores larger
     * files.
     */
    public static final int TEN_MEGABYTES = 10 * 1024 * 1024;
    /**
     * 134,217,728 bytes; the int product fits before widening to long.
     */
    public static final long HUNDRED_TWENTY_EIGHT_MEGABYTES = 128 * 1024 * 1024;
    /**
     * 1,073,741,824 bytes, still below Integer.MAX_VALUE.
     */
    public static final int ONE_GIGABYTE = 1024 * 1024 * 1024;
    /**
     * Set only by create, since the constructor is private; every root directory getter reads from
     * it.
     */
    private Context context;

    private FileStore() {
    }

    public static FileStore create(Context context) {
        FileStore store = new FileStore();

        store.context = context;

        return store;
    }

    /**
     * 写入字节到文件
     *
     * @param data      字节数组
     * @param root      根目录
     * @param file      文件名
     * @param directory 可变子目录path，从根目录下的第1级到第N级，为空表示没有子目录
     * @return 写入的文件的完整路径
     */
    private static String writeBytes(byte[] data,
                                     File root,
                                     String file,
                                     String... directory) {
        // A null root covers the case where the external directory getters return null because
        // external storage is unavailable, letting the callers fall back to internal storage.
        if (data == null
                || root == null
                || file == null
                || data.length > TEN_MEGABYTES)
            return null;

        String path = CommonUtils.join(File.separator, directory);   //子目录
        File saved = new File(root, path);  //文件保存目录

        // Creates every missing level of the subdirectory chain at once.
        if (!saved.exists())
            saved.mkdirs();

        File savedFile = new File(saved, file);

        // Any previous file of the same name is removed first, so the result holds only the new
        // bytes.
        if (savedFile.exists())
            savedFile.delete();

        String savedFilePath = null;
        FileOutputStream output = null;

        try {
            savedFile.createNewFile();
            output = new FileOutputStream(savedFile);
            output.write(data);
            output.flush();

            // The path is set only after write and flush succeed, so any IOException leaves the
            // result null.
            savedFilePath = savedFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file; deleting the directory then succeeds only when it is
            // empty, so other files kept there stay.
            if (savedFile.delete())
                saved.delete();
        } finally {
            if (output != null) {
                try {
                    // A failure while closing is only printed and does not undo the path already
                    // recorded.
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return savedFilePath;
    }

    /**
     * 读取字节数组
     *
     * @param root      根目录
     * @param file      文件名
     * @param directory 可变子目录path，从根目录下的第1级到第N级，为空表示没有子目录
     * @return 字节数组，未找到文件返回null
     */
    private static byte[] readBytes(File root,
                                    String file,
                                    String... directory) {
        if (root == null || file == null)
            return null;

        byte[] data = null;
        // Built from the absolute root path plus the joined subdirectories, the same layout
        // writeBytes uses.
        String path = root.getAbsolutePath() + File.separator
                + CommonUtils.join(File.separator, directory);  //文件保存目录
        File loaded = new File(path, file);

        // A missing file and one over the size cap both return null, so callers cannot tell them
        // apart.
        if (loaded.exists() && loaded.length() <= TEN_MEGABYTES) {
            FileInputStream input = null;

            try {
                input = new FileInputStream(loaded);
                // The cast to int is within range because the length was just checked to be at
                // most ten megabytes.
                data = new byte[(int) loaded.length()];
                input.read(data);
            } catch (IOException e) {
                e.printStackTrace();
                // Discards the partly filled array so a read error also reports null.
                data = null;
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return data;
    }

    /**
     * @see {@link Context#getFilesDir()}
     */
    public File getFilesDir() {
        return context.getFilesDir();
    }

    /**
     * @see {@link Context#getCacheDir()}
     */
    public File getCacheDir() {
        return context.getCacheDir();
    }

    public File getExternalFilesDir() {
        // A null type asks for the root of the app's external files directory rather than a typed
        // subdirectory.
        return getExternalFilesDir((String) null);
    }

    public File getExternalFilesDir(String type) {
        return context.getExternalFilesDir(type);
    }

    public File getExternalCacheDir() {
        return context.getExternalCacheDir();
    }

    /**
     * 保存一个byte数组
     * 外部存储目录优先，否则使用内部存储
     *
     * @param data      字节数组
     * @param file      文件
     * @param directory 可变子目录path，从根目录下的第1级到第N级，为空表示没有子目录
     * @return 保存的文件路径，保存失败返回null
     */
    public String saveBytes(byte[] data, String file, String... directory) {
        // A null from the external root (no external storage, null argument, data too large, or an
        // I/O error) triggers a second attempt on internal storage.
        String path = saveToExternalFiles(data, file, directory);

        if (path == null)
            path = saveToInternalFiles(data, file, directory);

        return path;
    }

    public String saveToInternalFiles(byte[] data, String file, String... directory) {
        return writeBytes(data, getFilesDir(), file, directory);
    }

    public String saveToExternalFiles(byte[] data, String file, String... directory) {
        return writeBytes(data, getExternalFilesDir(), file, directory);
    }

    public String saveToCache(byte[] data, String file, String... directory) {
        // Same fallback as saveBytes, but between the external and internal cache roots.
        String path = saveToExternalCache(data, file, directory);

        if (path == null)
            path = saveToInternalCache(data, file, directory);

        return path;
    }

    public String saveToInternalCache(byte[] data, String file, String... directory) {
        return writeBytes(data, getCacheDir(), file, directory);
    }

    public String saveToExternalCache(byte[] data, String file, String... directory) {
        return writeBytes(data, getExternalCacheDir(), file, directory);
    }

    /**
     * 读取指定文件内容
     * 外部存储目录优先，否则使用内部存储
     *
     * @param file      文件
     * @param directory 可变子目录path，从根目录下的第1级到第N级，为空表示没有子目录
     * @return 字节数组，未找到文件返回null
     */
    public byte[] loadBytes(String file, String... directory) {
        // An external file over ten megabytes also returns null here, so a same-named internal
        // file may be returned instead.
        byte[] data = loadFromExternalFiles(file, directory);

        if (data == null)
            data = loadFromInternalFiles(file, directory);

        return data;
    }

    public byte[] loadFromInternalFiles(String file, String... directory) {
        return readBytes(getFilesDir(), file, directory);
    }

    public byte[] loadFromExternalFiles(String file, String... directory) {
        return readBytes(getExternalFilesDir(), file, directory);
    }
}
