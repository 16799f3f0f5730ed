/*
 * Builds and manages the app's folder tree under a storage root, and reads, writes, copies, unzips
 * and deletes files there. getStorageRoot picks the root by Android version and getLogoRootDir
 * appends the app folder. Each getXxxDir getter then appends one of the sub-path constants,
 * creates missing folders as a side effect, and returns "" when the root is empty. Fonts are
 * resolved against the built-in list first and loaded from assets, otherwise from the Fonts
 * folder; textures are PNG files in the Texture folder. The delete helpers share toFile and
 * deleteRecursively, and copyFolder uses deleteFolder to replace an existing target.
 */
package cn.jalderia.baselibrary.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Logo文件工具类
 * 统一处理logo项目中的文件路径和操作
 */
public class LogoFileUtils {

    // 应用文件夹名称
    public static final String appFolder = "LogoPro";

    // 子目录名称
    public static final String nomediaDir = ".nomedia/";
    /**
     * Sub-paths begin with "/" because getLogoRootDir returns a path without a trailing separator,
     * so root ".../LogoPro" plus logosDir gives ".../LogoPro/Logos/.nomedia/". Those ending in
     * nomediaDir end with "/", so file names can be appended directly; tempLogoPath instead ends
     * in a "temp" segment.
     */
    public static final String localLogoZipsDir = "/LocalLogoZips/" + nomediaDir;
    public static final String logosDir = "/Logos/" + nomediaDir;
    public static final String myLogosDir = "/MyLogos/" + nomediaDir;
    public static final String tempLogoPath = "/TempLogo/" + nomediaDir + "temp";
    public static final String fontsDir = "/Fonts/";
    public static final String textureDir = "/Texture/" + nomediaDir;
    public static final String cacheDir = "/Cache/";

    // 内置字体列表（位于assets的fonts目录下）
    public static final String[] BUILTIN_FONT_FILES = {
            "borg-9.ttf",
            "circulate-brk.ttf",
            "codon.ttf",
            "Copperplate.ttf",
            "foo.ttf",
            "good-times.ttf",
            "grenadier.ttf",
            "seto.ttf",
            "SourceHanSansCN-Light.ttf",
            "SourceHanSansCN-Medium.ttf",
            "SourceHanSansCN-Normal.ttf",
            "SourceHanSansCN-Regular.ttf",
            "SourceHanSerifCN-Bold.ttf",
            "SourceHanSerifCN-Regular.ttf",
            "yonder-recoil.ttf",
            "YSHaoShenTi.ttf",
            "优设标题黑.ttf",
            "庞门正道标题体.ttf",
            "方正楷体.ttf",
            "江西拙楷体.ttf",
            "站酷文艺体.ttf",
            "胡晓波男神体.ttf",
            "胡晓波真帅体.ttf",
            "锐字真言体.ttf",
            "问藏书房.ttf"
    };

    // 内置字体列表，用于快速判断是否为内置字体
    public static final List<String> BUILTIN_FONT_LIST = Arrays.asList(BUILTIN_FONT_FILES);

    /**
     * 解压ZIP文件到指定目录
     *
     * @param zipPath          ZIP文件路径
     * @param unzipToFolderPath 目标解压目录
     * @return 0表示成功，-1表示失败
     */
    public static int unzip(String zipPath, String unzipToFolderPath) {
        // The target folder is created up front and is also the base every entry path is checked
        // against.
        File file = new File(unzipToFolderPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        // try-with-resources closes both streams on every exit. Any exception from here on, a
        // rejected entry included, ends the whole extraction with -1, while entries already
        // written stay on disk.
        try (FileInputStream fis = new FileInputStream(zipPath);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                byte[] buffer = new byte[2048];
                if (ze.isDirectory()) {
                    // Entry names are joined to the target with a separator, then canonicalised by
                    // requireInsideFolder before any folder is made.
                    String compressDirPath = unzipToFolderPath + File.separator + ze.getName();
                    File compressDir = requireInsideFolder(file, new File(compressDirPath), ze.getName());
                    if (!compressDir.exists()) {
                        compressDir.mkdirs();
                    }
                } else {
                    String separator = File.separator;
                    // File entries get the same containment check before mkdirs, createNewFile or
                    // the output stream touches the disk. The entry's parent is made, since an
                    // archive need not list a directory entry for each subfolder.
                    File entryFile = requireInsideFolder(file, new File(unzipToFolderPath + separator + ze.getName()), ze.getName());
                    File dir = entryFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // createNewFile returns false for an existing file, and the stream below then
                    // truncates and overwrites it.
                    entryFile.createNewFile();

                    try (FileOutputStream fos = new FileOutputStream(entryFile);
                         BufferedOutputStream bos = new BufferedOutputStream(fos, 2048)) {
                        int count;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry in chunks of up to 2048 bytes.
                        while ((count = zis.read(buffer, 0, 2048)) > 0) {
                            bos.write(buffer, 0, count);
                        }
                    }
                }
            }
            fis.getFD().sync();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Resolves both paths canonically, so "..", "." and symbolic links are followed before
     * comparing. Example: folder /data/out and entry "../x" resolve to /data/x, which neither
     * equals /data/out nor starts with "/data/out/", so an IOException is thrown. The appended
     * separator stops a sibling such as /data/out2 from passing the prefix test.
     */
    private static File requireInsideFolder(File folder, File target, String entryName) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        if (!targetPath.equals(folderPath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target folder: " + entryName);
        }
        return target;
    }

    /**
     * 检查字体是否存在
     *
     * @param context  Context
     * @param fontName 字体文件名
     * @return true表示存在
     */
    public static boolean isFontExists(Context context, String fontName) {
        // 内置字体直接视为存在
        if (BUILTIN_FONT_LIST.contains(fontName)) {
            // Built-in membership is an exact, case-sensitive name match, and built-in names count
            // as present without touching the disk.
            return true;
        }

        // 检查自定义字体
        try {
            // Creates the Fonts folder as a side effect. An exception while resolving the root,
            // such as the NullPointerException from getStorageRoot, yields false.
            String fontPath = getLogoRootDir(context) + fontsDir;
            File dir = new File(fontPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File fontFile = new File(fontPath + fontName);
            return fontFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查纹理是否存在
     *
     * @param context     Context
     * @param textureName 纹理名称（不含扩展名）
     * @return true表示存在
     */
    public static boolean isTextureExists(Context context, String textureName) {
        try {
            String texturePath = getLogoRootDir(context) + textureDir;
            File dir = new File(texturePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Callers pass the bare name, so "wood" is looked up as
            // ".../Texture/.nomedia/wood.png".
            File textureFile = new File(texturePath + textureName + ".png");
            return textureFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 复制文件
     *
     * @param sourceFile 源文件
     * @param targetFile 目标文件
     * @return true表示成功
     */
    public static boolean copyFile(File sourceFile, File targetFile) {
        FileInputStream inBuff = null;
        FileOutputStream outBuff = null;
        try {
            inBuff = new FileInputStream(sourceFile);
            // FileOutputStream creates or truncates the target. Its parent folder must already
            // exist, or the constructor throws and false is returned.
            outBuff = new FileOutputStream(targetFile);
            byte[] b = new byte[1024];
            int len;
            // read returns -1 at end of file, which stops the loop; each pass moves up to 1024
            // bytes.
            while ((len = inBuff.read(b)) > 0) {
                outBuff.write(b, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inBuff != null) inBuff.close();
                if (outBuff != null) outBuff.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制文件夹
     * 目标文件夹已存在时先将其删除，再重新复制
     *
     * @param oldPath 源文件夹路径
     * @param newPath 目标文件夹路径
     * @return true表示成功
     */
    public static boolean copyFolder(String oldPath, String newPath) {
        try {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                // Only a missing target is copied into directly; an existing one goes through the
                // delete-and-retry path at the end.
                if (!newFile.mkdirs()) {
                    LogUtils.debug("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
                File oldFile = new File(oldPath);
                // list() returns null when oldPath is not a readable directory. The loop then
                // throws a NullPointerException, which the outer catch turns into false.
                String[] list = oldFile.list();
                File temp;
                boolean subfoldersCopied = true;
                for (String file : list) {
                    String separator = File.separator;
                    // Joins names with or without an extra separator, so "/a/" and "/a" both give
                    // "/a/b" for child "b".
                    if (oldPath.endsWith(separator)) {
                        temp = new File(oldPath + file);
                    } else {
                        temp = new File(oldPath + separator + file);
                    }
                    if (temp.isDirectory()) {
                        // A failed subfolder copy is remembered, the loop goes on, and the copy
                        // then returns false.
                        subfoldersCopied &= copyFolder(oldPath + "/" + file, newPath + "/" + file);
                        continue;
                    }
                    // A missing, non-regular or unreadable child aborts at once with false, and
                    // the files already copied stay in place.
                    if (!temp.exists()) {
                        LogUtils.debug("--Method--", "copyFolder:  oldFile not exist.");
                        return false;
                    } else if (!temp.isFile()) {
                        LogUtils.debug("--Method--", "copyFolder:  oldFile not file.");
                        return false;
                    } else if (!temp.canRead()) {
                        LogUtils.debug("--Method--", "copyFolder:  oldFile cannot read.");
                        return false;
                    }
                    try (FileInputStream fileInputStream = new FileInputStream(temp);
                         FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + (temp.getName()))) {
                        byte[] buffer = new byte[1024];
                        int byteRead;
                        while ((byteRead = fileInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, byteRead);
                        }
                    }
                }

                return subfoldersCopied;
            }
            // If the target exists, it is deleted and the copy recurses into the branch above.
            // When oldPath equals newPath nothing is deleted and true is returned. Otherwise a
            // failed delete or nested copy returns false.
            return oldPath.equals(newPath) || deleteFolder(newPath) && copyFolder(oldPath, newPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 递归删除文件夹
     *
     * @param fileOrDirectory 要删除的文件夹
     * @return true表示成功
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // Null gives false, and a missing path counts as already deleted (true). A plain file also
        // gives false, since only directories are handled.
        if (fileOrDirectory == null) return false;
        if (!fileOrDirectory.exists()) return true;
        if (!fileOrDirectory.isDirectory()) return false;

        File[] children = fileOrDirectory.listFiles();
        // listFiles returns null on an I/O error. That case and an empty folder both go straight
        // to deleting the folder itself.
        if (children == null || children.length == 0) return fileOrDirectory.delete();
        for (File child : children) {
            // Children are removed depth-first, and the first failure stops the walk with false,
            // leaving the rest in place. Entries that are neither file nor directory are skipped,
            // so the final delete then fails on the still non-empty folder.
            if (child.isFile()) {
                if (!child.delete()) return false;
            } else if (child.isDirectory()) {
                if (!deleteRecursively(child)) return false;
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * 删除文件夹
     *
     * @param path 文件夹路径
     * @return true表示成功
     */
    public static boolean deleteFolder(String path) {
        // A null or blank path makes toFile return null and so gives false.
        return deleteRecursively(toFile(path));
    }

    /**
     * 删除文件
     *
     * @param file 文件
     * @return true表示成功
     */
    public static boolean deleteFile(File file) {
        // True when the path is absent or a regular file is deleted; a directory or null gives
        // false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 删除文件
     *
     * @param path 文件路径
     * @return true表示成功
     */
    public static boolean deleteFilePath(String path) {
        return deleteFile(toFile(path));
    }

    /**
     * 读取assets中的user.json文件
     *
     * @param context Context
     * @return 文件内容，失败返回null
     */
    public static String readAssetUserJson(Context context) {
        // 使用ByteArrayOutputStream读取
        try (InputStream inputStream = context.getAssets().open("user.json");
             ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            byte[] chunk = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, bytesRead);
            }
            // Bytes are decoded with the platform default charset. Any failure, a missing asset
            // included, returns null.
            return buffer.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取缓存目录
     *
     * @param context Context
     * @return 缓存目录路径
     */
    public static String getCacheDir(Context context) {
        // An empty root makes this getter return "" rather than a relative path. Example: root
        // ".../LogoPro" gives ".../LogoPro/Cache/".
        if (TextUtils.isEmpty(getLogoRootDir(context))) return "";
        String path = getLogoRootDir(context) + cacheDir;

        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 获取Logo项目根目录
     *
     * @param context Context
     * @return 根目录路径
     */
    public static String getLogoRootDir(Context context) {
        // Appends the app folder to the storage root, so ".../files/Download" becomes
        // ".../files/Download/LogoPro", and creates it on first use.
        String path = getStorageRoot(context) + File.separator + appFolder;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 获取存储根目录
     * Android 10+使用应用专属目录，旧版本使用外部存储
     *
     * @param context Context
     * @return 存储根目录
     */
    public static String getStorageRoot(Context context) {
        // Android 10+ 使用应用专属的下载目录
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only taken when a context is given, so a null context falls back to the external
            // storage root even on Android 10 and later.
            File downloadsDir = context.getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir returns null when shared storage is unavailable, and
            // requireNonNull then throws NullPointerException instead of returning a bad path.
            Objects.requireNonNull(downloadsDir);
            return downloadsDir.getAbsolutePath();
        }

        // 兼容旧版本：使用外部存储根目录
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 将字符串路径转换为File对象
     *
     * @param path 文件路径
     * @return File对象，路径为空白时返回null
     */
    public static File toFile(String path) {
        // null, "" and " " all give null, so callers such as deleteFolder report failure for them.
        return isBlank(path) ? null : new File(path);
    }

    /**
     * 获取目录下的文件名列表
     *
     * @param path 目录路径
     * @return 文件名列表
     */
    public static List<String> listFileNames(String path) {
        File storePath = new File(path);
        // listFiles returns null when the path is not a directory or cannot be read. An existing
        // empty folder gives an empty list instead, and names come in whatever order listFiles
        // returns.
        File[] files = storePath.listFiles();
        if (files == null) {
            LogUtils.debug("error", "空目录");
            return null;
        }

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * 获取字体目录
     *
     * @param context Context
     * @return 字体目录路径
     */
    public static String getFontsDir(Context context) {
        if (TextUtils.isEmpty(getLogoRootDir(context))) return "";
        String path = getLogoRootDir(context) + fontsDir;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 加载字体
     * - 内置字体从assets加载
     * - 用户字体从SD卡加载
     *
     * @param context  Context
     * @param fontName 字体文件名
     * @return Typeface
     * @throws Exception 加载失败时抛出异常
     */
    public static Typeface loadTypeface(Context context, String fontName) throws Exception {
        Typeface typeFace = Typeface.DEFAULT;

        // 内置字体从assets加载
        if (BUILTIN_FONT_LIST.contains(fontName)) {
            // Built-in fonts are read from the assets "fonts/" folder under the same file name as
            // the list entry.
            typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
        } else {
            // 用户字体从SD卡加载
            typeFace = Typeface.createFromFile(getLogoRootDir(context) + fontsDir + fontName);
        }

        return typeFace;
    }

    /**
     * 获取logo目录
     *
     * @param context Context
     * @return logo目录路径
     */
    public static String getLogosDir(Context context) {
        if (TextUtils.isEmpty(getLogoRootDir(context))) return "";
        String path = getLogoRootDir(context) + logosDir;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 获取我的Logo目录
     *
     * @param context Context
     * @return 我的Logo目录路径
     */
    public static String getMyLogosDir(Context context) {
        if (TextUtils.isEmpty(getLogoRootDir(context))) return "";
        String path = getLogoRootDir(context) + myLogosDir;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 获取临时Logo目录
     *
     * @param context Context
     * @return 临时Logo目录路径
     */
    public static String getTempLogoDir(Context context) {
        if (TextUtils.isEmpty(getLogoRootDir(context))) return "";
        // tempLogoPath has no trailing separator, so this returns ".../TempLogo/.nomedia/temp",
        // and mkdirs makes "temp" a folder.
        String path = getLogoRootDir(context) + tempLogoPath;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 获取纹理目录
     *
     * @param context Context
     * @return 纹理目录路径
     */
    public static String getTextureDir(Context context) {
        if (TextUtils.isEmpty(getLogoRootDir(context))) return "";
        String path = getLogoRootDir(context) + textureDir;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 获取本地Logo压缩包目录
     *
     * @param context Context
     * @return 本地Logo压缩包目录路径
     */
    public static String getLocalLogoZipsDir(Context context) {
        if (TextUtils.isEmpty(getLogoRootDir(context))) return "";
        String path = getLogoRootDir(context) + localLogoZipsDir;
        File file = new File(path);
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }

        return path;
    }

    /**
     * 检查字符串是否为空或全是空白字符
     *
     * @param cs 字符串
     * @return true表示为空或空白
     */
    public static boolean isBlank(String cs) {
        // Example: null, "" and " \t" are blank, while " a" is not, because its second character
        // is not whitespace.
        if (cs == null) return true;
        int strLen = cs.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 读取文本文件
     *
     * @param context           Context
     * @param fileName          文件路径
     * @param isLogoLocalLogos  为true时fileName是本地Logo压缩包目录下的相对路径
     * @return 文件内容
     */
    public static String readTextFile(Context context, String fileName, boolean isLogoLocalLogos) {
        // When the flag is set, fileName is relative to the LocalLogoZips folder, so "x/info.json"
        // becomes ".../LocalLogoZips/.nomedia/x/info.json".
        if (isLogoLocalLogos) fileName = getLogoRootDir(context) + localLogoZipsDir + fileName;
        // A directory or any read error leaves the result as "".
        String res = "";
        File file = new File(fileName);
        if (file.isDirectory()) {
            LogUtils.verbose("TestFile", "The File doesn't exist.");
        } else {
            try (InputStream instream = new FileInputStream(file)) {
                // The reader decodes with the platform default charset.
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line;
                while ((line = buffreader.readLine()) != null) {
                    // Each line gets "\n" appended, so "a\r\nb" reads as "a\nb\n", and a non-empty
                    // result ends with a newline.
                    res += line + "\n";
                }
            } catch (IOException e) {
                LogUtils.verbose("TestFile", "The File doesn't exist.");
            }
        }
        return res;
    }

    /**
     * 写入文本文件
     *
     * @param contents 文件内容
     * @param fileName 文件路径
     */
    public static void writeTextFile(String contents, String fileName) {
        try {
            File file = new File(fileName);
            // createNewFile throws IOException when the parent folder is missing, which triggers
            // the mkdirs in the catch.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException ex) {
                    // A missing parent folder is made; the writer below then creates the file.
                    //noinspection ResultOfMethodCallIgnored
                    file.getAbsoluteFile().getParentFile().mkdirs();
                }
            }
            BufferedReader reader = new BufferedReader(new StringReader(contents));
            // FileWriter replaces any existing content rather than appending to it.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                char[] buff = new char[1024];
                int len;
                while ((len = reader.read(buff)) != -1) {
                    writer.write(buff, 0, len);
                }
            }
            reader.close();
        } catch (IOException e) {
            // I/O errors are printed and not reported to the caller.
            e.printStackTrace();
        }
    }

}
