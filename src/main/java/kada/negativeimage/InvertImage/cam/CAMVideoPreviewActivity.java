/*
 * Plays the recorded video on a loop while the screen is in front and settles whether the file is
 * kept. Next sets saved, asks the media scanner to index the file as video/mp4 and opens the share
 * screen for a result. The back button, or a 1006 result from that screen, goes through
 * onBackPressed. onBackPressed deletes the file unless saved is set, then starts the camera and
 * finishes.
 */
package kada.negativeimage.InvertImage.cam;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import java.io.File;

import kada.negativeimage.InvertImage.R;

/**
 * Plays the video just recorded (path in "uri"). Next keeps it (adds it to the gallery) and opens
 * the share screen ("share_class"), whose back (1006 with isSaved) returns to the camera; back
 * here returns to the camera and drops a video not kept.
 */
public class CAMVideoPreviewActivity extends Activity implements View.OnClickListener {
    /**
     * Taken from the "uri" extra and used for every later step: playback, scanning, the share
     * extra and deletion.
     */
    private String videoPath;
    /**
     * False until Next is pressed; onBackPressed reads it to decide whether the file is deleted.
     */
    private boolean saved;
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_video_preview);
        videoPath = getIntent().getStringExtra("uri");
        videoView = (VideoView) findViewById(R.id.video_preview);
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the preview running until the user picks Next or back.
                mp.setLooping(true);
            }
        });
        findViewById(R.id.btn_video_back).setOnClickListener(this);
        findViewById(R.id.btn_video_next).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here and pausing in onPause ties playback to visibility, so coming back from
        // the share screen resumes the video.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_video_next) {
            // Set before the share screen opens, so any later route through onBackPressed keeps
            // the file.
            saved = true;
            MediaScannerConnection.scanFile(this, new String[]{videoPath}, new String[]{"video/mp4"}, null);
            // The target screen comes from the caller's "share_class" extra.
            Intent intent = new Intent(this, (Class) getIntent().getSerializableExtra("share_class"));
            intent.putExtra("uri", videoPath);
            // Request code 1 is never checked; onActivityResult acts on the result code alone.
            startActivityForResult(intent, 1);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006 is handled like the back button, and because saved is already true the file
        // survives.
        if (resultCode == 1006) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (!saved) {
            new File(videoPath).delete();
        }
        // Starts the camera again and finishes this screen.
        startActivity(new Intent(this, CAMCameraActivity.class));
        finish();
    }
}
