// Stand-in for the AwesomeQR renderer: zxing encodes the content, this draws the modules in the
// chosen colours and puts the logo in the middle.
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.color.Color;
import com.github.sumimakito.awesomeqr.option.logo.Logo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class AwesomeQrRenderer {

    private AwesomeQrRenderer() {}

    public static RenderResult render(RenderOption option) throws WriterException {
        int size = option.getSize();
        if (size <= 0) {
            throw new IllegalArgumentException("QR code size must be positive, was " + size);
        }

        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, option.getBorderWidth());
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // High correction so that the logo covering the middle leaves the code readable.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = new QRCodeWriter().encode(option.getContent(), BarcodeFormat.QR_CODE, size, size, hints);

        // The code itself spans the finder patterns; the rest is border.
        int[] code = matrix.getEnclosingRectangle();
        Color color = option.getColor();
        int border = option.getClearBorder() ? color.getBackground() : color.getLight();
        int[] pixels = new int[size * size];
        // This stub ignores the option's pattern scale and rounded-patterns flag, so every module
        // is drawn as a full square. AwesomeQR uses these settings to shrink and round the data
        // modules.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean inCode = code != null && x >= code[0] && x < code[0] + code[2]
                        && y >= code[1] && y < code[1] + code[3];
                int pixel;
                if (!inCode) {
                    pixel = border;
                } else {
                    pixel = matrix.get(x, y) ? color.getDark() : color.getLight();
                }
                pixels[y * size + x] = pixel;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);

        Logo logo = option.getLogo();
        if (logo != null && logo.getBitmap() != null) {
            drawLogo(new Canvas(bitmap), logo, size, color.getLight());
        }
        return new RenderResult(bitmap);
    }

    /** Draws the logo's clipped part centred, fitted into a square of scale × size. */
    private static void drawLogo(Canvas canvas, Logo logo, int size, int borderColor) {
        Bitmap image = logo.getBitmap();
        Rect src = new Rect(0, 0, image.getWidth(), image.getHeight());
        RectF clip = logo.getClippingRect();
        if (clip != null) {
            Rect clipped = new Rect(Math.round(clip.left), Math.round(clip.top), Math.round(clip.right), Math.round(clip.bottom));
            if (clipped.intersect(src)) {
                src = clipped;
            }
        }
        if (src.isEmpty()) {
            return;
        }

        float box = size * logo.getScale();
        float fit = Math.min(box / src.width(), box / src.height());
        float width = src.width() * fit;
        float height = src.height() * fit;
        RectF dst = new RectF((size - width) / 2f, (size - height) / 2f, (size + width) / 2f, (size + height) / 2f);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (logo.getBorderWidth() > 0) {
            paint.setColor(borderColor);
            RectF frame = new RectF(dst);
            frame.inset(-logo.getBorderWidth(), -logo.getBorderWidth());
            canvas.drawRoundRect(frame, logo.getBorderRadius(), logo.getBorderRadius(), paint);
        }
        canvas.drawBitmap(image, src, dst, paint);
    }
}
