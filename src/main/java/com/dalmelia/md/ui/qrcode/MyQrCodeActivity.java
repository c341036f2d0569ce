/*
 * Shows the shop's URL as text and as a QR code drawn into a Bitmap. onWmCreate reads the URL from
 * AppRuntime, and createQrCode encodes it with ZXing into a square matrix, painting each module
 * black or white.
 */
package com.dalmelia.md.ui.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

/**
 * The QR code of the shop's URL.
 */
public class MyQrCodeActivity extends BaseActivity {

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        setContentView(ResourcesUtils.layout("activity_my_qr_code"));
        String url = AppRuntime.getShop().getUrl();
        ImageView ivQrCode = (ImageView) findViewById(ResourcesUtils.id("iv_qrcode"));
        TextView tvUrl = (TextView) findViewById(ResourcesUtils.id("tv_url"));
        tvUrl.setText(url);
        try {
            // 240 dp is converted to pixels so the code keeps the same physical size on any screen
            // density; if encoding fails the image stays empty while the text still shows the URL.
            ivQrCode.setImageBitmap(createQrCode(url, ContextUtils.dip2px(240)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private Bitmap createQrCode(String content, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        // Width and height are read back from the matrix rather than assumed equal to the
        // requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: pixel (x, y) sits at y * width + x, e.g. x 3 on row 2 of a
                // 300-wide matrix is index 603.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width because rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
