package com.dorlelin.clouddisk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc  : 生成二维码图片文件
 * </pre>
 */
public class QRCodeUtil {

    private QRCodeUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 生成二维码（中间可带 logo）并保存为 JPEG
     *
     * @param content  二维码内容
     * @param width    宽度（px）
     * @param height   高度（px）
     * @param color    码点颜色
     * @param logo     中间的 logo，可为 null
     * @param filePath 保存路径
     * @return 是否生成成功
     */
    public static boolean createQRImage(String content, int width, int height, int color, Bitmap logo, String filePath) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? color : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
                addLogo(bitmap, logo);
            }
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (FileOutputStream fos = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * logo 缩放到二维码宽度的 1/5 并画在中间
     */
    private static void addLogo(Bitmap qr, Bitmap logo) {
        float scale = qr.getWidth() / 5f / logo.getWidth();
        Canvas canvas = new Canvas(qr);
        canvas.save();
        canvas.scale(scale, scale, qr.getWidth() / 2f, qr.getHeight() / 2f);
        canvas.drawBitmap(logo, (qr.getWidth() - logo.getWidth()) / 2f, (qr.getHeight() - logo.getHeight()) / 2f, null);
        canvas.restore();
    }
}
