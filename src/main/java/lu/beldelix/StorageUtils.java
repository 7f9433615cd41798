/*
 * File helpers rooted at the external storage directory. The path prefix is static but set only by
 * the constructor, so an instance must be created before the static methods are used, as
 * OnlineFetcher.downloadToFile does; until then paths start with "null". saveStream adds every
 * byte it writes to the static downloadProgress, which is never reset here.
 */
package lu.beldelix;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtils {
    private static String basePath;
    private static List dirList = new ArrayList();
    public static double downloadProgress;

    public StorageUtils() {
        basePath = Environment.getExternalStorageDirectory() + "/";
    }

    public static File getOrCreateDir(final String dirName) {
        final File f = new File(basePath + dirName);
        if (!f.exists()) {
            // mkdir creates only the last level and its result is ignored, so the returned File
            // may not exist if a parent is missing.
            f.mkdir();
        }
        return f;
    }

    /* 保存歌词到指定目录下 */
    public static File saveStream(final String dirName, final String fileName, final InputStream is) {
        File f = null;
        OutputStream os = null;
        try {
            final File dir = getOrCreateDir(dirName);
            final String realFileName = dirName + fileName;
            f = new File(basePath + realFileName);
            // Rejects names that resolve outside dirName, such as "../a.lrc", returning null
            // before anything is created.
            if (!isInsideDir(dir, f)) {
                return null;
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            // FileOutputStream truncates, so an existing file is overwritten from the start.
            os = new FileOutputStream(f);
            final byte[] buffer = new byte[4096];
            while (true) {
                int len;
                if (-1 != (len = is.read(buffer))) {

                } else {
                    break;
                }
                os.write(buffer, 0, len);
                downloadProgress += len;
            }
        } catch (final IOException e) {
            e.printStackTrace();
            // A file cut short is removed and not returned, so that no caller takes it as saved.
            f.delete();
            f = null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    private static boolean isInsideDir(final File dir, final File file) {
        try {
            // The added separator keeps a sibling such as Lyric2 from passing as inside Lyric.
            final String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /* 判断SD卡是否存在 */
    public static boolean isSdCardMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return Environment.getExternalStorageState().equals("mounted");
    }

    /* 判断本地文件是否存在 */
    public static Boolean fileExists(final String fileName) {
        return new File(basePath + fileName).exists();
    }

}
