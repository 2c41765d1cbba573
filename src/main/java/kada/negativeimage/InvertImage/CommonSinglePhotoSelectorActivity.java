/*
 * A full-screen single-photo picker that loads the device's image albums and shows each one as a
 * tab of a ViewPager. A tapped item becomes a file Uri passed to onPhotoPicked, which subclasses
 * override. On API 10 and below a loader private to this activity does the query; on newer
 * versions a shared singleton loader is started and released as soon as it delivers.
 * MediaServiceRef is acquired in onCreate and onStart and released in onStop and onDestroy, so the
 * two acquires are paired with the two releases.
 */
package kada.negativeimage.InvertImage;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import org.galmerix.lib.activity.BMFragmentActivityTemplate;
import org.galmerix.lib.service.BMImageMediaItem;
import org.galmerix.lib.service.MediaItemSets;
import org.galmerix.lib.service.MediaLoader;
import org.galmerix.lib.service.MediaQueryOptions;
import org.galmerix.lib.service.MediaServiceRef;
import org.galmerix.lib.service.OnMediaLoadedListener;
import org.galmerix.lib.service.SharedMediaLoader;
import org.galmerix.lib.sysphotoselector.BMPagerSlidingTabStrip;
import org.galmerix.lib.sysphotoselector.PhotoPagerAdapter;
import org.galmerix.lib.sysphotoselector.SelectorCache;

public class CommonSinglePhotoSelectorActivity extends BMFragmentActivityTemplate {
	protected ViewPager viewPager;
	PhotoPagerAdapter photoAdapter;
	BMPagerSlidingTabStrip tabStrip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView below, or Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.activity_bm_common_single_photo_selector);
    	tabStrip = (BMPagerSlidingTabStrip) findViewById(R.id.tabs);
		tabStrip.setIndicatorColor(getResources().getColor(R.color.photoselector_common_main_color));
		tabStrip.setDividerColor(Color.RED);
		viewPager = (ViewPager) findViewById(R.id.pager);

		MediaServiceRef.acquire();
    	// Both branches end in showPhotoSets and dismissLoading.
    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
    		MediaLoader mediaHelper = new MediaLoader(this, new MediaQueryOptions());
    		mediaHelper.listener = new OnMediaLoadedListener() {
    			@Override
    			public void onMediaLoaded(MediaItemSets photoSets) {
    				showPhotoSets(photoSets);
    				dismissLoading();
    			}
    		};
    		mediaHelper.load();
    	} else {
        	// 使用工厂创建一个单例支持的媒体信息服务
        	SharedMediaLoader.init(this, new MediaQueryOptions());
        	// init runs on every onCreate because the singleton is released once it has delivered
        	// results.
        	SharedMediaLoader mediaHelper = SharedMediaLoader.instance;
    		mediaHelper.listener = new OnMediaLoadedListener() {

                @Override
                public void onMediaLoaded(MediaItemSets photoSets) {
                    showPhotoSets(photoSets);
	            	// Released as soon as results arrive and before the loading indicator is
	            	// dismissed.
	            	SharedMediaLoader.release();
	            	dismissLoading();
                }

            };
    		// 开始搜索媒体库
            mediaHelper.start();
    	}
    	// 添加点击事件
		findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    /**
     * 加载照片成功后，显示适配器并且支持实现反馈功能
     */
    protected void showPhotoSets(MediaItemSets photoSets) {
        // A null result means nothing was loaded: a toast is shown, and the pager and tab strip
        // get no adapter.
        if (photoSets != null) {
            List<List<BMImageMediaItem>> photoAlbumList = photoSets.getItemLists();
            photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), getApplicationContext());
            photoAdapter.setItemLists(photoAlbumList);
            photoAdapter.mode = 2;
            photoAdapter.listener = new PhotoPagerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BMImageMediaItem mediaItem) {
                    // The Uri is built from the item's file path, so it uses the file scheme
                    // rather than a content Uri.
                    Uri uri = Uri.fromFile(new File(mediaItem.getPath()));
                    onPhotoPicked(uri);
                }

                @Override
                public void onCancel() {

                }
            };
            viewPager.setAdapter(photoAdapter);
	    	tabStrip.setViewPager(viewPager);
        } else {
            Toast.makeText(this, "No picture!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onStart() {
    	MediaServiceRef.acquire();
        super.onStart();
    }

    @Override
    public void onStop() {
    	MediaServiceRef.release();
    	super.onStop();
    }

    @Override
    public void onDestroy() {
    	// Pairs with the acquire in onCreate, just as onStop pairs with onStart.
    	MediaServiceRef.release();
    	if(photoAdapter != null){
    		photoAdapter = null;
    	}
    	// Empties the shared selector cache so this session's items do not persist into the next
    	// picker.
    	SelectorCache.getInstance().items.clear();
    	super.onDestroy();
    }
    /**
     * 选中照片后的回调，由子类实现
     * @param uri 选中照片的Uri
     */
    public void onPhotoPicked(Uri uri) {

    }
}
