/*
 * Photo picker that sends the chosen image on according to the "function" extra. A value of 1
 * opens NegativeActivity, 2 returns the URI as result code 2, and 5 passes the bitmap through
 * BitmapHolder to the camera activity. When "isCreate" is set, after the albums are shown it
 * switches the pager to the album whose first photo belongs to the bucket named after the app. A
 * banner is shown only when App.purchased is false, and onDestroy destroys it and releases the
 * image loader.
 */
package kada.negativeimage.InvertImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

import kada.negativeimage.InvertImage.cam.CAMStarLighPicVideoActivity;

import org.galmerix.lib.loader.ImageLoaderManager;
import org.galmerix.lib.service.BMImageMediaItem;
import org.galmerix.lib.service.MediaItemSets;
import org.galmerix.lib.sysphotoselector.BMPagerSlidingTabStrip;
import org.photoeditor.libkiracamera.util.BitmapFileUtil;
import org.photoeditor.libkiracamera.util.BitmapHolder;

public class SquarePhotoSelectorActivity extends CommonSinglePhotoSelectorActivity {
    Uri pendingUri = null;
    /**
     * Defaults to 1 when the extra is absent; values other than 1, 2 and 5 make onPhotoPicked do
     * nothing.
     */
    protected int function = 1;
    AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        function = getIntent().getIntExtra("function", 1);


        BMPagerSlidingTabStrip tabStrip;
        tabStrip = (BMPagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setTextColor(Color.BLACK);

        if (!App.purchased) {
            mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("YOUR_SELECTOR_BANNER_AD_UNIT_ID");
            ((FrameLayout) findViewById(R.id.fl_banner)).addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            mAdView.setAdListener(new AdListener() {
            });
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    protected final void showPhotoSets(MediaItemSets photoSets) {
        super.showPhotoSets(photoSets);
        boolean isCreate = getIntent().getBooleanExtra("isCreate", false);
        if (isCreate) {
            // Only the first image of each album is checked, because of the unconditional break.
            // findIndex ends at the matching album's index, or -1 when photoSets is null; that -1
            // is clamped to 0. With no match, findAppTitle stays false and page 0 is chosen.
            boolean findAppTitle = false;
            int findIndex = -1;
            try {
                if (photoSets != null) {
                    for (List<BMImageMediaItem> images : photoSets.getItemLists()) {
                        findIndex++;
                        for (BMImageMediaItem image : images) {
                            String bucketName = image.getBucketName();
                            if (!TextUtils.isEmpty(bucketName) && bucketName.equals(getString(R.string.app_name))) {
                                findAppTitle = true;
                            }
                            break;
                        }
                        if (findAppTitle) {
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {

            }
            try {
                final int finalIndex = findIndex < 0 ? 0 : findIndex;
                final boolean finalFindAppTitle = findAppTitle;
                // The page switch runs 100 ms later on the main-thread handler, without animation.
                new Handler().postDelayed(() -> setCurrentPage(finalFindAppTitle, finalIndex), 100);
            } catch (Exception ignored) {

            }
        }
    }

    private void setCurrentPage(boolean findAppTitle, int findIndex) {
        int currentItem = findAppTitle ? findIndex : 0;
        viewPager.setCurrentItem(currentItem, false);
    }

    @Override
    public final void onPhotoPicked(Uri imageUri) {
        // A null URI only shows the storage warning and leaves the picker open.
        if (imageUri == null) {
            Toast.makeText(this, R.string.warning_no_sdmemory, Toast.LENGTH_LONG).show();
            return;
        }
        if (function == 1) {
            Intent intent = new Intent(this, NegativeActivity.class);
            intent.putExtra("uri", imageUri);
            startActivity(intent);
            finish();
        } else if (function == 2) {
            Intent intent = new Intent();
            intent.putExtra("uri", imageUri);
            // Uses result code 2 rather than RESULT_OK, so the caller has to check for 2.
            setResult(2, intent);
            finish();
        } else if (function == 5) {//camera
            // The bitmap travels through the static BitmapHolder, not through the intent. The
            // ratio is height over width, so 1200x1600 gives 1.333. The picker finishes even when
            // loading fails.
            Bitmap bitmap = BitmapFileUtil.loadBitmap(this, imageUri);
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapHolder.bitmap = bitmap;
                Intent intent = new Intent(this, CAMStarLighPicVideoActivity.class);
                float ratio = bitmap.getHeight() / (bitmap.getWidth() * 1.0f);
                intent.putExtra("pic_ratio", ratio);
                intent.putExtra("isFromAblum", true);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared image loader along with the banner.
        ImageLoaderManager.getInstance().release();
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
