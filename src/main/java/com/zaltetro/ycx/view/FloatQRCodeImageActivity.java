/*
 * Shows the invite code passed in the intent as text and as a QR code 200dp square, which scales
 * and fades in. It closes when the root view is tapped. The bitmap is built in onCreate from the
 * code's own text.
 */
package com.zaltetro.ycx.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaltatia.mobile.leviathan.entity.InviteCodeEntity;
import com.zaltetro.ycx.R;
import com.zaltetro.ycx.util.DensityUtil;

/**
 * 邀请码二维码：浮在邀请界面之上，以放大淡入的动画显示邀请码的二维码，点击任意处关闭。
 * The code holds the invite code itself, which the register screen's scanner reads back.
 */
public class FloatQRCodeImageActivity extends Activity {

    private static final String TAG = "FloatQRCodeImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_qrcode_image);
        // Reads the entity from the extra named "InviteCodeEntity"; the caller must put it under
        // exactly that key.
        InviteCodeEntity entity = (InviteCodeEntity) getIntent().getSerializableExtra("InviteCodeEntity");
        // With no code, the Activity finishes before any view is set up, so nothing blank is
        // shown.
        if (entity == null || TextUtils.isEmpty(entity.getInviteCode())) {
            finish();
            return;
        }
        findViewById(R.id.float_qrcode_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_float_invite_code)).setText(entity.getInviteCode());
        ImageView qrCodeImage = (ImageView) findViewById(R.id.iv_float_qrcode);
        // The size is converted from dp to pixels so the code looks the same across densities. If
        // encoding fails, the text and animation still show, with an empty image.
        try {
            qrCodeImage.setImageBitmap(createQRCode(entity.getInviteCode(), DensityUtil.dip2px(this, 200)));
        } catch (WriterException e) {
            Log.e(TAG, "createQRCode", e);
        }
        qrCodeImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dialog_enter));
    }

    /**
     * A black-on-white QR code of the text, size pixels square.
     */
    private Bitmap createQRCode(String text, int size) throws WriterException {
        // The writer may return a matrix larger than requested, so width and height are read back
        // from it, not assumed.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major: with width 400, the module at x 3, y 2 goes to index 2*400+3 = 803.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
