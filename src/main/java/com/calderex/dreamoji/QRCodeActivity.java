/*
 * Shows a QR code for one stored character. onCreate reads the "characterId" intent extra, looks
 * the character up in the shared Realm store and posts generateQRCode to the scroll view's queue,
 * so rendering happens after the first layout pass. generateQRCode encodes the character's encoded
 * string with a fixed logo and fixed colors, sizes the code to the image view's measured width,
 * and puts the resulting bitmap into that view.
 */
package com.calderex.dreamoji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.github.sumimakito.awesomeqr.AwesomeQrRenderer;
import com.github.sumimakito.awesomeqr.RenderResult;
import com.github.sumimakito.awesomeqr.option.RenderOption;
import com.github.sumimakito.awesomeqr.option.color.Color;
import com.github.sumimakito.awesomeqr.option.logo.Logo;
import com.calderex.dreamoji.dreamojime.model.DMCharacter;
import com.calderex.dreamoji.storage.RealmDataStore;

public class QRCodeActivity extends AppCompatActivity {

    final static String TAG = QRCodeActivity.class.getSimpleName();

    /**
     * Stays null when the intent carries no "characterId" extra; character then stays null too and
     * no code is drawn.
     */
    String characterId = null;
    private DMCharacter character = null;
    ImageView qrImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode);

        qrImageView = findViewById(R.id.qrCodeImageView);

        characterId = getIntent().getStringExtra("characterId");
        if (characterId != null) {
            character = RealmDataStore.shared.characterWithId(characterId);
        }

        ScrollView scrollView = findViewById(R.id.qrCodeScrollView);

        // Deferred until after layout so the ImageView has its width
        scrollView.post(new Runnable() {
            @Override
            public void run() {
               generateQRCode();
            }
        });
    }

    void generateQRCode() {
        // Reached when onCreate loaded no character; the image view is then left empty.
        if (character == null) {
            Log.d(TAG, "No character to encode");
            return;
        }
        Log.d(TAG, "encoded character: " + character.encodedCharacterString());

        Logo logo = new Logo();
        logo.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.qr_code_icon));
        logo.setBorderRadius(0);
        logo.setBorderWidth(0);
        logo.setScale(0.25f);
        logo.setClippingRect(new RectF(0,0,148,142));

        // The three ARGB values are opaque white, white and opaque black.
        Color color = new Color(false, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000);
        RenderOption renderOption = new RenderOption();
        renderOption.setContent(character.encodedCharacterString());

        Log.d(TAG, "qr image width: " + qrImageView.getWidth());

        // The output side equals the view's width in pixels, which is why generation waits for
        // layout: before it, the width reads 0.
        renderOption.setSize(qrImageView.getWidth());
        renderOption.setBorderWidth(0);
        renderOption.setPatternScale(1.0f);
        renderOption.setRoundedPatterns(false);
        renderOption.setClearBorder(true);
        renderOption.setColor(color);
        renderOption.setLogo(logo);

        try {
            RenderResult render = AwesomeQrRenderer.render(renderOption);
            // If rendering yields no bitmap or throws, the view keeps whatever it showed before,
            // and only a debug log records the failure.
            if (render.getBitmap() != null) {
                Bitmap bitmap = render.getBitmap();
                qrImageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to render QR code");
        }

    }
}
