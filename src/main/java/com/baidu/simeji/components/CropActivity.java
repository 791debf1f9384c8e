package com.baidu.simeji.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.baidu.simeji.common.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The crop screen of IntentUtils.cropPicture: cuts the largest centred part of the picture (the
 * data uri) with the aspect aspectX:aspectY, scales it to outputX pixels wide and saves it as PNG
 * at "outpath", which the OK result carries. A picture that cannot be read gives RESULT_CANCELED.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bitmap source = null;
        try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (source != null) {
            float ratio = intent.getFloatExtra("aspectY", 1f) / intent.getFloatExtra("aspectX", 1f);
            int width = Math.min(source.getWidth(), Math.round(source.getHeight() / ratio));
            int height = Math.min(source.getHeight(), Math.round(width * ratio));
            int outputX = intent.getIntExtra("outputX", width);
            Bitmap crop = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            Bitmap output = Bitmap.createScaledBitmap(crop, outputX, Math.max(1, Math.round(outputX * ratio)), true);
            String outPath = intent.getStringExtra("outpath");
            if (ImageUtil.savePhotoToSDCard(output, outPath)) {
                setResult(RESULT_OK, new Intent().putExtra("outpath", outPath));
            }
        }
        finish();
    }
}
