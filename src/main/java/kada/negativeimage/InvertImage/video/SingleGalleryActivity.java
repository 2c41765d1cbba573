/*
 * Media picker screen. A ViewPager of picker pages reports each chosen item through the adapter's
 * callback; the item is loaded into a BMMediaItemRes, prepared on an IO thread, and then handed
 * on. In mode 1 the activity starts targetActivity with the item, after the interstitial closes if
 * one is loaded; any other mode returns the item as this activity's result. A new pick disposes
 * any preparation still pending, and the list is cut to its last entry. initData uses viewPager,
 * so initViews must have run first.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import kada.negativeimage.InvertImage.R;

import org.galmerix.lib.media.BMMediaItemRes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kada.negativeimage.InvertImage.activity.BaseActivity;

public class SingleGalleryActivity extends BaseActivity {

    PagerAdapter pagerAdapter;
    int mode;
    ArrayList<BMMediaItemRes> selectedItems = new ArrayList<>();
    /**
     * Destination of mode 1; set to VideoMainActivity here.
     */
    Class targetActivity = VideoMainActivity.class;
    InterstitialAd interstitialAd;
    Disposable preparing;
    private AdView adView;
    private ViewPager viewPager;

    private int[] titles = new int[] {R.string.video};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.plus_activity_single_gallery);
    }

    @Override
    protected final void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        View view = findViewById(R.id.back_view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected final void initData() {
        // With no MODE_DATA extra the mode is 1, which selects the path that opens targetActivity
        // below.
        mode = getIntent().getIntExtra("MODE_DATA", 1);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerAdapter.listener = new RxCallbacks.ItemCallback() {
            @Override
            public final void onItem(MediaItemInfo result) {
                BMMediaItemRes itemRes;
                // fromGallery chooses between the two MediaLoader loaders; a null item or null
                // path ignores the pick.
                if (result.fromGallery) {
                    itemRes = MediaLoader.loadItem(SingleGalleryActivity.this, result);
                } else {
                    itemRes = MediaLoader.loadItemDirect(SingleGalleryActivity.this, result);
                }
                if (itemRes != null && itemRes.getPath() != null) {
                    // The item is added before preparation starts, so selectedItems can briefly
                    // hold earlier picks until the completion handler trims it.
                    selectedItems.add(itemRes);
                    // A newer pick replaces the one still being prepared; the worker reads a copy.
                    if (preparing != null) {
                        preparing.dispose();
                    }
                    final ArrayList<BMMediaItemRes> items = new ArrayList<>(selectedItems);

                    // prepareItems runs on an IO thread with the copy. If it throws, nothing is
                    // emitted, and because no error consumer is given the error goes to RxJava's
                    // global handler.
                    preparing = Observable.create(new ObservableOnSubscribe<Integer>() {
                        @Override
                        public final void subscribe(ObservableEmitter<Integer> emitter) {
                            MediaLoader.prepareItems(items);
                            // 15 表示媒体项已准备好
                            emitter.onNext(15);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public final void accept(Integer code) {
                                    if (code == 15) {
                                        // Keeps only the newest pick: a list of a, b, c becomes
                                        // just c.
                                        if (selectedItems.size() > 1) {
                                            BMMediaItemRes keep = selectedItems.get(selectedItems.size() - 1);
                                            selectedItems.clear();
                                            selectedItems.add(keep);
                                        }
                                        final Intent resultIntent = new Intent();
                                        // Both delivery paths carry the list under the key
                                        // video_and_image.
                                        resultIntent.putParcelableArrayListExtra("video_and_image", selectedItems);
                                        if (mode == 1) {
                                            // With a loaded ad, navigation waits for onAdClosed,
                                            // so the next screen opens only after the user closes
                                            // the ad; otherwise it opens at once with the same
                                            // extras.
                                            if (interstitialAd != null && interstitialAd.isLoaded()) {
                                                interstitialAd.setAdListener(new AdListener() {
                                                    @Override
                                                    public final void onAdClosed() {
                                                        resultIntent.setClass(SingleGalleryActivity.this, targetActivity);
                                                        // FLAG_ACTIVITY_SINGLE_TOP lets an instance of the
                                                        // target that is already on top receive the intent
                                                        // through onNewIntent instead of a new instance
                                                        // starting. extra_function is copied from this
                                                        // activity's own intent.
                                                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        resultIntent.putExtra(
                                                                "extra_function",
                                                                getIntent().getStringExtra("extra_function")
                                                        );
                                                        startActivity(resultIntent);
                                                        finish();
                                                    }
                                                });
                                                interstitialAd.show();
                                            } else {
                                                resultIntent.setClass(SingleGalleryActivity.this, targetActivity);
                                                resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                resultIntent.putExtra(
                                                        "extra_function",
                                                        getIntent().getStringExtra("extra_function")
                                                );
                                                startActivity(resultIntent);
                                                finish();
                                            }
                                        } else {
                                            // Any mode other than 1 returns the list to the screen
                                            // that started this one for a result.
                                            setResult(RESULT_OK, resultIntent);
                                            finish();
                                        }
                                    }
                                }
                            });
                }
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Disposing keeps a pending preparation from delivering its result, and starting
        // navigation, after the activity is destroyed.
        if (preparing != null) {
            preparing.dispose();
        }
        super.onDestroy();
    }
}
