/*
 * File and stream helpers that read whole files, raw resources and streams into memory, write
 * app-private files, copy an asset folder to disk, compute MD5 digests as 32-character lowercase
 * hex, and cache assets under the DownloadManager cache directory. Most methods catch their own
 * exceptions, log them and return null, an empty string or false. unpack, both md5 methods,
 * getMD5Checksum and downloadImageToSD throw instead. getAssetCache and checkCache decide by size
 * whether a cached copy is stale and pass the byte copy, including closing both streams, to
 * copyFile.
 */
package com.valrador.grzx.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.valrador.grzx.download.DownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {

    public static final String TAG = "FileUtils";

    /**
     * Reads the whole file one byte at a time into memory. data is only assigned after the loop
     * ends, so a file that cannot be opened or a failed read returns null.
     */
    public static byte[] readFile(String filename) {
        ByteArrayOutputStream dos = new ByteArrayOutputStream();
        byte[] data = null;
        int hh;

        Log.v(TAG, filename);
        try {
            File file = new File(filename);
            FileInputStream fis = new FileInputStream(file);

            try {
                while ((hh = fis.read()) != -1) {
                    dos.write(hh);
                }
                data = dos.toByteArray();
                Log.v(TAG, data.length + "bytes ");
            } catch (Exception e) {
                Log.v(TAG, e.getMessage());
            } finally {
                // The stream is closed even when a read fails; a failure in close falls to the
                // outer catch, which only logs.
                fis.close();
            }
        } catch (Exception e) {
            Log.v(TAG, "file error:" + e.getMessage());
        }
        return data;

    }

    /**
     * Writes data into an app-private file through Context.openFileOutput. mode is a Context MODE_
     * constant: for example, MODE_APPEND adds to an existing file instead of replacing it. Errors
     * are logged, not thrown.
     */
    public static void writeFile(String filename, int mode, byte[] data,
            Context context) {
        FileOutputStream out;
        try {
            out = context.openFileOutput(filename, mode);
            try {
                out.write(data);
                out.flush();

            } catch (IOException e) {
                Log.v(TAG, e.getMessage(), e);
            } finally {
                Log.v(TAG, data.length + "bytes");
                out.close();
            }
        } catch (IOException e) {
            Log.v(TAG, e.getMessage(), e);
        }
    }

    /**
     * Same byte-by-byte read as readFile, but from a res/raw resource id. It returns null if the
     * id is unknown or reading fails.
     */
    public static byte[] readRawFile(int resourceId, Context context) {
        ByteArrayOutputStream dos = new ByteArrayOutputStream();
        byte[] downim = null;
        InputStream is;
        int hh;

        try {
            is = context.getResources().openRawResource(resourceId);
            try {
                while ((hh = is.read()) != -1) {
                    dos.write(hh);
                }
                downim = dos.toByteArray();
            } catch (Exception e) {
                Log.v(TAG, e.getMessage(), e);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Log.v(TAG, e.getMessage(), e);
        }

        return downim;
    }

    /**
     * Opens an app-private file for reading and returns null when it does not exist. The caller
     * must check for null and owns closing the stream.
     */
    public static FileInputStream tryToGetLocalFile(Context ctx, String fileName) {
        FileInputStream is = null;

        try {

            is = ctx.openFileInput(fileName);

        } catch (FileNotFoundException fe) {

            fe.printStackTrace();

        }
        return is;
    }

    // copies the content of an asset directory into a writable location

    public static boolean unpack(final AssetManager assetMgr,
            final String source, final String target) throws IOException {
        // create target directory if it doesn't exist
        File targetDir = new File(target);
        // Creates the target directory with its parents and returns false only when it still does
        // not exist afterwards.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
            if (!targetDir.exists())
                return false;
        }

        targetDir = new File(target);
        // A path that exists but is a regular file is rejected with IOException. The mkdirs below
        // only runs if the directory is gone at this point.
        if (targetDir.exists() && !targetDir.isDirectory())
            throw new IOException(
                    "Irrlicht exists and is not a directory on SD Card");
        if (!targetDir.exists())
            targetDir.mkdirs();

        // copy all files in assets subdir
        String[] fileNames = assetMgr.list(source);
        // list gives the direct entries of source, and each is copied as target/name in 4096-byte
        // chunks. The copy loop stops on a read that returns 0 or -1.
        for (String fileName : fileNames) {
            InputStream is = assetMgr.open(source + "/" + fileName);
            OutputStream os = new FileOutputStream(target + "/" + fileName);
            byte[] buffer = new byte[4096];
            int length = is.read(buffer);
            while (length > 0) {
                os.write(buffer, 0, length);
                length = is.read(buffer);
            }
            os.flush();
            os.close();
            is.close();
        }

        return true;
    }


    /**
     * True only when the storage state string equals MEDIA_MOUNTED; a read-only mount reports a
     * different state and gives false.
     */
    public static boolean isSdCardAvailable() {
        return Environment.getExternalStorageState().compareTo(
                Environment.MEDIA_MOUNTED) == 0;
    }

    /*
     * 计算字符串的MD5值
     */
    public static String getMd5Hash(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            byte[] messageDigest = md.digest(input.getBytes());
            // Signum 1 makes the 16-byte digest non-negative, and toString(16) drops leading zero
            // digits. For example, a digest whose first byte is 0x0a yields 31 characters, and the
            // loop pads it back to 32.
            BigInteger number = new BigInteger(1, messageDigest); //正数
            String md5 = number.toString(16);//转换成16进制
            while (md5.length() < 32)
                md5 = "0" + md5;
            return md5;
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5", e.getMessage());
            return null;
        }

    }

    /**
     * One lowercase hex character per nibble value 0 to 15, used by md5(InputStream).
     */
    private static char[] hexDigits = "0123456789abcdef".toCharArray();

    // 计算文件的md5
    public static String md5(InputStream is) throws IOException {
        // Returns null only if MD5 is unavailable. The stream is read to its end but not closed
        // here, because the caller owns it.
        String md5 = null;
        try {
            byte[] bytes = new byte[4096];
            int read = 0;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((read = is.read(bytes)) != -1) {
                digest.update(bytes, 0, read);
            }
            byte[] messageDigest = digest.digest();
            StringBuilder sb = new StringBuilder(32);
            for (byte b : messageDigest) {
                // Each byte becomes two characters, high nibble then low nibble. Masking with 0x0f
                // drops the sign-extended bits: for example, byte -1 (0xff) gives index 15 twice,
                // "ff".
                sb.append(hexDigits[(b >> 4) & 0x0f]);
                sb.append(hexDigits[b & 0x0f]);
            }
            md5 = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * try-with-resources closes the file stream even when hashing throws.
     */
    public static String md5(String filename) throws IOException {
        try (InputStream is = new FileInputStream(filename)) {
            return md5(is);
        }
    }

    /**
     * * 生成文件的checksum，算法：MD5
     *
     * @param filename 文件路径
     * @return byte[] 算法返回的是字节数组，通过方法getMD5Checksum(String
     * filename)将MD5值一般用0-9和a-f的字符组合，代表一个字段实现
     * @throws Exception 抛出异常，这个异常主要是在文件未找到的时候抛出
     */
    private static byte[] createChecksum(String filename) throws Exception {
        InputStream fis = new FileInputStream(filename);
        byte[] buffer = new byte[1024];
        MessageDigest complete = MessageDigest.getInstance("MD5");
        int numRead;
        // The do-while keeps reading 1024-byte chunks until -1 and feeds only positive counts to
        // the digest.
        do {
            numRead = fis.read(buffer);
            if (numRead > 0) {
                complete.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        fis.close();
        return complete.digest();
    }

    /**
     * 返回MD5生成的字符串值
     *
     * @param filename 文件名
     * @return String MD5计数值
     * @throws Exception
     */
    public static String getMD5Checksum(String filename) throws Exception {
        byte[] b = createChecksum(filename);
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so each
            // byte gives exactly two. For example, 0x05 becomes 0x105, then "105", then "05".
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;

    }

    /**
     * @param inputStream inputStream
     * @return String
     */
    public static String readStream(InputStream inputStream) {

        // Collects every byte to end of stream and decodes it with the default charset through
        // ByteArrayOutputStream.toString. On IOException it returns "" instead of partial text,
        // and the stream is left for the caller to close.
        String reponse = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int i = -1;
            while ((i = inputStream.read()) != -1) {
                baos.write(i);
            }

            reponse = baos.toString();
        } catch (IOException e) {
            Log.e("ReadStream", "读取文件流失败");
        }
        return reponse;
    }

    public static InputStream getAssetFileStream(Context context,
            String assetFile) {
        // Stays null when the asset cannot be opened, which getAssetCache uses to return null.
        InputStream stream = null;
        try {
            stream = context.getAssets().open(assetFile);

        } catch (IOException e) {
            e.printStackTrace();

        }
        return stream;
    }

    public static String getAssetCache(Context context, String assetFile) {
        String downPath = null;

        // The copy lives at cachePath/asset/assetFile, so an assetFile holding folders gets
        // matching subfolders, which are created below.
        File dst = new File(
                DownloadManager.getInstance(context).getCachePath()
                        + "/asset/" + assetFile);
        File parentFile = dst.getParentFile();
        if (parentFile.exists() || parentFile.mkdirs()) {
            InputStream inS = FileUtil.getAssetFileStream(context, assetFile);

            // 文件大小不同则说明文件被修改，也要重新复制

            try {
                if (inS != null) {
                    // available() stands in for the asset's size, and an equal-length cached copy
                    // is reused. A missing copy has length 0, so for example a 2048-byte asset
                    // with no cached file takes the copy branch.
                    if (inS.available() != dst.length()) {
                        if (dst.exists())
                            dst.delete();

                        FileOutputStream fo = new FileOutputStream(dst);
                        if (!FileUtil.copyFile(inS, fo))
                            return null;
                    } else {
                        // On the reuse path the stream is closed here; on the copy path copyFile
                        // closes it.
                        inS.close();
                    }
                    downPath = dst.getAbsolutePath();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return downPath;

    }

    /**
     * Works like getAssetCache but takes the caller's stream and writes directly under the cache
     * path without creating parent folders. The stream is closed here or by copyFile.
     */
    public static String checkCache(Context context, InputStream inS,
            String assetFile) {
        String downPath = null;

        File dst = new File(DownloadManager.getInstance(context).getCachePath()
                + "/" + assetFile);

        // 文件大小不同则说明文件被修改，也要重新复制

        try {
            if (inS != null) {
                if (inS.available() != dst.length()) {
                    if (dst.exists())
                        dst.delete();

                    FileOutputStream fo = new FileOutputStream(dst);
                    if (!FileUtil.copyFile(inS, fo))
                        return null;
                } else {
                    inS.close();
                }
                downPath = dst.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return downPath;

    }

    /**
     * Copies to end of stream in 1024-byte chunks and then closes both streams, only logging a
     * failed close. It returns true only if every read and write succeeded.
     */
    public static boolean copyFile(InputStream inStream, FileOutputStream fs) {
        int bytesum = 0;
        int byteread = 0;
        boolean flg = false;
        try {
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                bytesum += byteread;
                fs.write(buffer, 0, byteread);
            }
            try {
                inStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                fs.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            flg = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flg;
    }

    //获取网络图片
    public static void downloadImageToSD(Context context, String strUrl,
            String fileName) throws Exception {
        // Opens the URL with default connection settings and streams the body, 3 KB at a time,
        // into the app's external cache directory as fileName. Any error reaches the caller.
        URL url = new URL(strUrl);
        URLConnection con = url.openConnection();
        InputStream is = con.getInputStream();

        byte[] bs = new byte[3 * 1024];
        int len;
        // 获取下载的文件所保存SD卡的目录和位置
        OutputStream os = new FileOutputStream(context.getExternalCacheDir()
                + "/" + fileName);
        while ((len = is.read(bs)) != -1) {
            os.write(bs, 0, len);
        }
        os.close();
        is.close();
    }

}
