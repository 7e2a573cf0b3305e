package com.dorlelin.clouddisk.utils;

import android.content.Context;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * <pre>
 *     desc  : 播放 assets 里的 SVGA 动画（name.svga），每次播放一遍
 * </pre>
 */
public class SvgaUtil {

    private final Context context;
    private final SVGAImageView svgaImageView;
    private SVGAParser parser;

    public SvgaUtil(Context context, SVGAImageView svgaImageView) {
        this.context = context;
        this.svgaImageView = svgaImageView;
    }

    /**
     * 初始化解析器，动画播放一遍后结束（回调 onFinished）
     */
    public void initAnimator() {
        parser = new SVGAParser(context);
        svgaImageView.setLoops(1);
    }

    /**
     * 解析并播放 assets/{name}.svga
     */
    public void startanimator(String name) {
        if (parser == null) {
            initAnimator();
        }
        parser.decodeFromAssets(name + ".svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaImageView.setVideoItem(videoItem);
                svgaImageView.startAnimation();
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 停止播放，停在当前画面
     */
    public void stopSVGA() {
        svgaImageView.stopAnimation(false);
    }

    /**
     * 退出页面时停止并清除画面
     */
    public void exitSVGA() {
        svgaImageView.stopAnimation(true);
    }
}
