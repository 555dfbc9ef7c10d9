/*
 * Renders a captcha string into a 300×100 bitmap. It fills a light gray background, draws each
 * character in its own random color, boldness and skew at a cursor that steps to the right, then
 * draws three random colored lines over the text. The cursor position and the color buffer are
 * instance fields and every helper shares one Random, so createImage resets the cursor before it
 * draws anything.
 */
package com.evrolia.gxdd.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class CaptchaGenerator {

    /**
     * Baseline x of the next character. It grows by 40 to 69 for each character and createImage
     * resets it to 0.
     */
    private int posX;
    /**
     * Baseline y, picked anew for each character in the range 70 to 84.
     */
    private int posY;
    /**
     * Scratch buffer for the six hex digits of one color; it is cleared at the start of each
     * randomColor call.
     */
    private StringBuilder colorBuilder;
    private static CaptchaGenerator instance;
    private Random random;


    public CaptchaGenerator() {
        // 初始化
        colorBuilder = new StringBuilder();
        // 创建随机数生成器
        random = new Random();
    }

    private void drawNoiseLine(Canvas canvas, Paint paint) {
        // 生成随机颜色
        int color = randomColor();
        // 生成随机坐标
        int x = random.nextInt(300);
        int y = random.nextInt(100);
        int w = random.nextInt(300);
        int h = random.nextInt(100);
        paint.setStrokeWidth(1.0F);
        paint.setColor(color);
        // 绘制线
        canvas.drawLine(x, y, w, h, paint);
    }

    /**
     * 获取实例
     *
     * @returns 单例
     */
    public static CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * 随机生成颜色
     *
     * @returns 颜色值
     */
    private int randomColor() {
        colorBuilder.delete(0, colorBuilder.length());
        // 产生3组随机数,为rgb的值
        for (int i = 0; i < 3; i++) {
            String hexString = Integer.toHexString(random.nextInt(255));
            // Each channel is 0 to 254 and is padded to two hex digits, so 10 becomes "0a". The
            // parsed string is always "#" plus six digits.
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            colorBuilder.append(hexString);
        }
        return Color.parseColor("#" + colorBuilder.toString());
    }

    /**
     * 移动坐标
     */
    private void moveCursor() {
        // Each step is at least 40 px, so a seventh character starts at x 280 or more on the
        // 300-px-wide image.
        posX += random.nextInt(30) + 40;
        posY = random.nextInt(15) + 70;
    }

    /**
     * 设置画笔样式
     *
     * @param paint 画笔
     */
    private void setRandomStyle(Paint paint) {
        paint.setColor(randomColor());
        // 随机加粗
        paint.setFakeBoldText(random.nextBoolean());
        // 随机设置1.0~-1.0斜体
        int i = random.nextInt(11);
        // Example: i = 3 with a false coin gives a skew of -0.3.
        paint.setTextSkewX(random.nextBoolean() ? i / 10.0F : -i / 10.0F);
    }

    /**
     * 生成验证码图片
     *
     * @param captcha 验证码
     * @returns 验证码图片
     */
    public Bitmap createImage(String captcha) {
        // 重置坐标
        posX = 0;
        posY = 0;
        // 创建图片
        Bitmap bitmap = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        // 创建画板
        Canvas canvas = new Canvas(bitmap);
        // 填充浅灰色背景
        int backgroundColor = Color.rgb(223, 223, 223);
        canvas.drawColor(backgroundColor);
        // 创建画笔
        Paint paint = new Paint();
        // 设置画笔大小
        paint.setTextSize(60);
        // 为每个字符添加随机样式
        for (int i = 0; i < captcha.length(); i++) {
            setRandomStyle(paint);
            moveCursor();
            // Style and cursor are set before each drawText, so the first character already sits
            // 40 to 69 px from the left edge.
            canvas.drawText(captcha.charAt(i) + "", posX, posY, paint);
        }
        // 绘制三条噪音线
        for (int j = 0; j < 3; j++) {
            // The noise lines reuse the same Paint; drawNoiseLine sets its own color and stroke
            // width before drawing.
            drawNoiseLine(canvas, paint);
        }
        // 保存canvas
        canvas.save();
        canvas.restore();

        return bitmap;
    }

}
