package com.dorlelin.clouddisk.scancode.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorlelin.clouddisk.scancode.utils.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码管理：相册图片用 ZXing 解码，结果交给 ScanListener。
 * 这里没有可用的相机，相机一侧只保留扫描线动画和闪光灯开关状态，预览和取景框视图不被使用。
 */
public class ScanManager {
    /**
     * 图片最长边超过该值时按 2 的倍数缩小后再解码
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    private final Activity activity;
    private final ImageView scanLine;
    private final int scanMode;
    private final ScanListener listener;
    private TranslateAnimation animation;
    /**
     * 闪光灯是否打开
     */
    public boolean isOpenLight = false;

    public ScanManager(Activity activity, SurfaceView scanPreview, View scanContainer, View scanCropView,
                       ImageView scanLine, int scanMode, ScanListener listener) {
        this.activity = activity;
        this.scanLine = scanLine;
        this.scanMode = scanMode;
        this.listener = listener;
    }

    public void onResume() {
        startScanLine();
    }

    public void onPause() {
        if (scanLine != null) {
            scanLine.clearAnimation();
        }
    }

    /**
     * 重新扫描
     */
    public void reScan() {
        // 扫描线自 onResume 起一直在动（无限重复），重新扫描时不重启它
        if (scanLine != null && scanLine.getAnimation() == null) {
            startScanLine();
        }
    }

    /**
     * 切换闪光灯
     */
    public void switchLight() {
        isOpenLight = !isOpenLight;
    }

    private void startScanLine() {
        if (scanLine == null) {
            return;
        }
        if (animation == null) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.9f);
            animation.setDuration(4500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
        }
        scanLine.startAnimation(animation);
    }

    /**
     * 解码相册中的图片，结果在主线程回调
     */
    public void scanningImage(final String path) {
        if (TextUtils.isEmpty(path)) {
            listener.scanError(new Exception("图片路径为空"));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = decodeImage(path);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.scanResult(result, new Bundle());
                        } else {
                            listener.scanError(new Exception("图片有误，或者图片模糊！"));
                        }
                    }
                });
            }
        }).start();
    }

    private Result decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(decodeHints());
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            reader.reset();
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (NotFoundException ex) {
                return null;
            }
        }
    }

    /**
     * 按扫码模式选择可识别的格式：256 条形码，512 二维码，768 两者
     */
    private Map<DecodeHintType, Object> decodeHints() {
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((scanMode & Constant.REQUEST_SCAN_MODE_BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
        }
        if ((scanMode & Constant.REQUEST_SCAN_MODE_QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }
}
