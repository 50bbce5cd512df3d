/*
 * Static helpers that turn image files, video frames, byte arrays and raw resources into bitmaps,
 * plus a path-keyed in-memory thumbnail cache. getThumbnail and getVideoThumbnail consult the
 * cache first and store any non-null result; removeCached drops an entry. The two file decoders
 * first read only the image bounds, pick an inSampleSize from them, then decode again at the
 * reduced size. tempBitmap and thumbnail are static fields shared by every call, so calls on
 * different threads write the same fields.
 */
package com.example.zerocloud.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapLoader {

    /**
     * Keyed by file path with no size limit; entries stay until removeCached is called.
     */
    private static HashMap cache = new HashMap();

    static Bitmap tempBitmap = null;
    static Bitmap thumbnail = null;


    /**
     * 加载一个位图，按 150x150 计算采样率缩小
     *
     * @param path 文件位图路径
     * @return 得到的缩略图位图
     */
    public static Bitmap decodeFileScaled(String path) {
        // 加载 raw 宽度和高度
        final BitmapFactory.Options decodeOptions1 = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns
        // null, so tempBitmap is normally null after this call.
        decodeOptions1.inJustDecodeBounds = true;
        decodeOptions1.inSampleSize = 3;
        decodeOptions1.inScaled = true;
        try {
            tempBitmap = BitmapFactory.decodeFile(path, decodeOptions1);
        } catch (Exception ex) {
        }
        // Calculate ratios of height and width to requested height and width
        int scaleHeight = (int) Math.ceil(decodeOptions1.outHeight / 150.0f);
        int scaleWidth = (int) Math.ceil(decodeOptions1.outWidth / 150.0f);
        // 取较大的比例作为采样率
        if (scaleHeight > 1 || scaleWidth > 1) {
            if (scaleHeight > scaleWidth) {
                decodeOptions1.inSampleSize = scaleHeight;
            } else {
                decodeOptions1.inSampleSize = scaleWidth;
            }
        }
        // Now we got the best option for decoding
        decodeOptions1.inJustDecodeBounds = false;
        // 解码图像
        try {
            thumbnail = BitmapFactory.decodeFile(path, decodeOptions1);
        } catch (Exception ex) {
        }
        // 回收原始的解码位图
        if (tempBitmap != null)
            tempBitmap.recycle();
        return thumbnail;
    }

    /**
     * 从一个图像文件创建缩略图
     *
     * @param path          文件路径
     * @param requiredWidth 所需的宽度
     * @param requiredHeight 所需的高度
     * @return 得到的缩略图位图
     */
    public static Bitmap createThumbnail(String path, int requiredWidth,
                                         int requiredHeight) {
        // 加载 raw 宽度和高度
        final BitmapFactory.Options decodeOptions1 = new BitmapFactory.Options();
        decodeOptions1.inJustDecodeBounds = true;
        decodeOptions1.inSampleSize = 3;
        tempBitmap = BitmapFactory.decodeFile(path, decodeOptions1);
        decodeOptions1.inJustDecodeBounds = false;
        // 计算高度和宽度的比例
        int scaleFactorHeight = decodeOptions1.outHeight / requiredHeight;
        int scaleFactorWidth = decodeOptions1.outWidth / requiredWidth;
        int scaleFactor = scaleFactorHeight;
        if (scaleFactorWidth < scaleFactorHeight)
            scaleFactor = scaleFactorWidth;
        // Example: 2000x1000 for 200x200 gives ratios 10 and 5, so 5; an image smaller than
        // requested gives 0, which becomes 1.
        decodeOptions1.inSampleSize = scaleFactor > 0 ? scaleFactor : 1;
        // Now we got the best option for decoding
        tempBitmap = BitmapFactory.decodeFile(path, decodeOptions1);
        // 无论如何，我们只想要一个缩略图
        thumbnail = ThumbnailUtils.extractThumbnail(tempBitmap, requiredWidth,
                requiredHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        // 回收原始的解码位图
        if (tempBitmap != null)
            tempBitmap.recycle();
        return thumbnail;
    }

    public static Bitmap createVideoThumbnail(String path, int requiredWidth,
                                              int requiredHeight, int kind) {
        try {
            // kind is passed unchanged to ThumbnailUtils as the thumbnail kind.
            tempBitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
            thumbnail = ThumbnailUtils.extractThumbnail(tempBitmap,
                    requiredWidth, requiredHeight,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (Exception ex) {

        }
        // 回收原始的解码位图
        if (tempBitmap != null)
            tempBitmap.recycle();
        return thumbnail;
    }

    public static Bitmap decodeBytes(byte[] buffer) {
        // An empty array returns null without decoding; a null array throws NullPointerException
        // on the length check.
        if (buffer.length != 0)
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        else
            return null;
    }

    /**
     * Shared by all calls; loadRawDrawable overwrites the same settings each time.
     */
    static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Load resource
     */
    public static BitmapDrawable loadRawDrawable(Context context, int resId) {
        // RGB_565 stores two bytes per pixel, half of ARGB_8888, and has no alpha channel.
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeStream(is, null, decodeOptions);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed decode still yields a drawable, wrapped around a null bitmap.
        return new BitmapDrawable(context.getResources(), bm);
    }

    public static byte[] toPngBytes(Bitmap b) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    public static Bitmap getCached(String path) {
        if (cache.containsKey(path)) {
            return (Bitmap) cache.get(path);
        } else return null;
    }

    /**
     * Get and cache thumbnails to memory cache
     */
    public static Bitmap getThumbnail(String path, int requiredWidth, int requiredHeight) {
        Bitmap bmp = getCached(path);
        if (bmp == null) {
            // Failed decodes are not cached, so a later call for the same path tries again.
            bmp = createThumbnail(path, requiredWidth, requiredHeight);
            if (bmp != null)
                cache.put(path, bmp);
        }
        return bmp;
    }

    /**
     * Get and cache video thumbnails to memory cache
     */
    public static Bitmap getVideoThumbnail(String path, int requiredWidth, int requiredHeight, int kind) {
        Bitmap bmp = getCached(path);
        if (bmp == null) {
            bmp = createVideoThumbnail(path, requiredWidth, requiredHeight, kind);
            if (bmp != null)
                cache.put(path, bmp);
        }
        return bmp;
    }

    public static void removeCached(String path) {
        cache.remove(path);
    }

}
