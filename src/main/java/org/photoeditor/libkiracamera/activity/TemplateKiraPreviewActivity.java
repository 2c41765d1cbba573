/*
 * Shows the picture the camera screen left in BitmapHolder, copying the reference once in
 * onCreate. Save hands it to SaveToSD as a JPEG and, once the save reports success, opens the
 * subclass's share screen with the saved image's URI. Back, the back key and cancel all open a
 * fresh camera screen and close this one, because the camera screen finished itself when it opened
 * this preview.
 */
package org.photoeditor.libkiracamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import org.galmerix.lib.bitmap.output.save.OnSaveListener;
import org.galmerix.lib.bitmap.output.save.SaveToSD;
import org.photoeditor.libkiracamera.R;
import org.photoeditor.libkiracamera.util.BitmapHolder;

/**
 * Shows the picture handed over in BitmapHolder. Save writes it as a JPEG to the app's folder and
 * opens the share screen with it; back and retake return to the camera.
 */
public abstract class TemplateKiraPreviewActivity extends Activity {
    /**
     * Request code for the share screen opened after a save.
     */
    private static final int REQUEST_SHARE = 1;
    protected Bitmap bitmap;

    public abstract Class getCameraActivityClass();

    public abstract Class getShareActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kira_activity_preview);
        bitmap = BitmapHolder.bitmap;
        ((ImageView) findViewById(R.id.iv_preview_picture)).setImageBitmap(bitmap);
        findViewById(R.id.btn_preview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        findViewById(R.id.btn_preview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        findViewById(R.id.btn_preview_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClick();
            }
        });
    }

    public void onSaveClick() {
        // The save result arrives through the listener; nothing more happens on this screen until
        // it reports success or failure.
        SaveToSD.saveBitmap(this, bitmap, SaveToSD.PICTURES_APP_FOLDER, Bitmap.CompressFormat.JPEG, new OnSaveListener() {
            @Override
            public void onSaveDone(String result, Uri imgUri) {
                Intent intent = new Intent(TemplateKiraPreviewActivity.this, getShareActivityClass());
                // The share screen receives the saved image's URI as a string under "share_uri".
                intent.putExtra("share_uri", imgUri.toString());
                startActivityForResult(intent, REQUEST_SHARE);
            }

            @Override
            public void onSavingException(Exception e) {
                // On failure the picture stays on screen, so the user can try again.
                Toast.makeText(TemplateKiraPreviewActivity.this, R.string.kira_save_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onBackClick() {
        backToCamera();
    }

    public void onCancelClick() {
        backToCamera();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void backToCamera() {
        // A new camera screen is started, since the old one finished when it opened this preview.
        startActivity(new Intent(this, getCameraActivityClass()));
        finish();
    }
}
