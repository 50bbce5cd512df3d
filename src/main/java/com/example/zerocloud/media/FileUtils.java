/*
 * Static file helpers for recursive delete, move by rename and byte-by-byte copy, each reporting
 * its outcome as a boolean instead of throwing.
 */
package com.example.zerocloud.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    // 删除文件夹
    public static boolean deleteRecursive(File directory) {
        // 如果是文件夹，则获取其子项
        if (directory.isDirectory()) {
            String[] children = directory.list();
            if (children.length == 0) {
                return directory.delete();
            }
            // 递归删除目录中的子项
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(directory,
                        children[i]));
                // Stops at the first child that cannot be deleted, leaving later children and the
                // directory itself in place.
                if (!success) {
                    return false;
                }
            }
        }
        // Reached for plain files and for directories whose children were all removed.
        return directory.delete();
    }

    public static boolean moveFile(String srcPath, String destPath) {
        boolean moved = false;
        File srcFile = new File(srcPath);
        if (srcFile.exists() && srcFile.isFile()) {
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                try {
                    // Creates missing parent folders and an empty destination file before the
                    // rename.
                    destFile.getParentFile().mkdirs();
                    destFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // renameTo signals failure by returning false, which becomes the result and leaves the
            // source where it was.
            moved = srcFile.renameTo(destFile);
        }
        return moved;
    }

    public static boolean copyFile(String oldPath, String newPath) {
        // Starts true, so a missing source file also returns true with nothing copied.
        boolean copied = true;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
            // Any exception while opening, reading or writing makes the result false.
            copied = false;
        }
        return copied;
    }

}
