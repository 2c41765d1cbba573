/*
 * Puts the first picked video into the player as an InputRes and starts playback. The edit and
 * filter buttons swap the single bar shown in barContainer. Export sends the clip's range,
 * rotation, flips and filter helpers to ConvertService. filterHelpers and filterCovers belong to
 * the activity, so they outlive each FilterOpBar and are what export reads. The service answers
 * through a ResultReceiver on the main looper, which closes the progress dialog and then opens the
 * share screen or shows a failure toast.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cynefen.videoeditor.resouce.InputRes;
import com.cynefen.videoeditor.source.ClipSource;
import com.cynefen.videoeditor.widget.VideoImageShowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.R;
import kada.negativeimage.InvertImage.activity.BaseActivity;
import kada.negativeimage.InvertImage.cam.CAMVideoShareActivity;

import org.best.ConvertService;
import org.cynefen.lib.filter.gpu.funcfilter.FunctionFilterHelper;
import org.galmerix.lib.media.BMMediaItemRes;

/**
 * Plays the picked video, opens the edit and filter bars over it and exports the result through
 * ConvertService, whose output opens in the share screen.
 */
public class VideoMainActivity extends BaseActivity implements View.OnClickListener {
    VideoImageShowView videoView;
    ViewGroup barContainer;
    /**
     * Handed to every filter bar; export sends a copy.
     */
    final ArrayList<FunctionFilterHelper> filterHelpers = new ArrayList<>();
    /**
     * The same object goes to each new filter bar, so covers painted earlier show again when it
     * reopens.
     */
    final FilterCovers filterCovers = new FilterCovers();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.plus_activity_video_main);
    }

    @Override
    protected void initViews() {
        videoView = (VideoImageShowView) findViewById(R.id.video_view);
        barContainer = (ViewGroup) findViewById(R.id.bar_container);
        findViewById(R.id.back_view).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_filter).setOnClickListener(this);
        findViewById(R.id.btn_export).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The list must hold at least one item, since get(0) throws on an empty list; later items
        // are ignored.
        List<BMMediaItemRes> items = getIntent().getParcelableArrayListExtra("video_and_image");
        BMMediaItemRes item = items.get(0);
        InputRes res = new InputRes();
        res.type = 0;
        res.path = item.getPath();
        res.duration = item.duration;
        // The initial range is the whole clip: endMs is the full duration and startMs keeps its
        // default.
        res.endMs = item.duration;
        res.sourceRotation = item.rotation;
        videoView.getInputOperator().addRes(res);
        videoView.clipSource = new ClipSource(res.path);
        videoView.play();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_edit: {
                // Only one bar is shown at a time; a removed bar's own state is dropped, but the
                // helpers and covers stay in the activity.
                barContainer.removeAllViews();
                EditOpBar bar = new EditOpBar(this);
                barContainer.addView(bar);
                bar.setVideoInfo(videoView);
                break;
            }
            case R.id.btn_filter: {
                barContainer.removeAllViews();
                FilterOpBar bar = new FilterOpBar(this);
                barContainer.addView(bar);
                bar.setFunctionFilterHelpers(filterHelpers);
                bar.setCoverContainer(filterCovers);
                bar.setVideoInfo(videoView);
                break;
            }
            case R.id.btn_export:
                export();
                break;
        }
    }

    private void export() {
        // Index 0 is the single input added in initData.
        InputRes res = videoView.getInputOperator().getRes(0);
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Output goes under the public Movies folder; mkdirs' result is ignored, and an existing
        // folder is simply reused.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "NegativeImage");
        dir.mkdirs();
        Intent intent = new Intent(this, ConvertService.class);
        intent.putExtra("path", res.path);
        // The current time in milliseconds names the file, so exports do not overwrite one another
        // unless two start in the same millisecond.
        intent.putExtra("output", new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath());
        intent.putExtra("start", res.startMs);
        intent.putExtra("end", res.endMs);
        intent.putExtra("rotation", res.rotation);
        intent.putExtra("flipH", res.flipHorizontal);
        intent.putExtra("flipV", res.flipVertical);
        // An ArrayList is passed as a Serializable, so each helper it holds must be serializable
        // to reach the service.
        intent.putExtra("helpers", new ArrayList<>(filterHelpers));
        // A handler on the main looper makes onReceiveResult run on the UI thread, where the
        // dialog, toast and activity start belong.
        intent.putExtra("receiver", new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                dismissProcessDialog();
                // 0 means success and carries the output in "uri"; any other code counts as
                // failure.
                if (resultCode != 0) {
                    Toast.makeText(VideoMainActivity.this, R.string.plus_export_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent share = new Intent(VideoMainActivity.this, CAMVideoShareActivity.class);
                share.putExtra("uri", resultData.getString("uri"));
                startActivity(share);
            }
        });
        // The dialog is shown before the service starts and is closed in the receiver on either
        // outcome.
        showProcessDialog();
        startService(intent);
    }

    @Override
    public void onPause() {
        // The null check guards a pause that comes before initViews has found the player.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }
}
