/*
 * A one-page FragmentPagerAdapter whose page is a three-column grid of the MediaStore videos. Each
 * page fragment holds a reference back to the adapter, and a tap reads adapter.listener at tap
 * time, so the listener may be assigned after the pages exist. Thumbnails are decoded on an RxJava
 * io thread and set on the main thread. Durations are shown as minutes and seconds.
 */
package kada.negativeimage.InvertImage.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kada.negativeimage.InvertImage.App;
import kada.negativeimage.InvertImage.R;

/** The picker's pages: one "video" tab, a grid of the device's videos; a tap goes to listener. */
public class PagerAdapter extends FragmentPagerAdapter {
    /**
     * May be null; taps are dropped until it is set.
     */
    RxCallbacks.ItemCallback listener;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A page the FragmentManager recreates by itself is built through the no-argument
        // constructor and has no adapter; the null check in the click handler covers that case.
        VideoGridFragment fragment = new VideoGridFragment();
        fragment.adapter = this;
        return fragment;
    }

    @Override
    public int getCount() {
        // A single page, so position is ignored here, in getItem and in getPageTitle.
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return App.getAppContext().getString(R.string.video);
    }

    public static class VideoGridFragment extends Fragment {
        PagerAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
            RecyclerView grid = new RecyclerView(inflater.getContext());
            // A fixed id lets the view hierarchy save and restore the grid's state.
            grid.setId(R.id.video_grid);
            grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
            // The list is queried on the calling thread each time the view is created and stays
            // fixed for that view's life.
            final List<MediaItemInfo> items = MediaLoader.queryVideos(inflater.getContext());
            grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.plus_item_gallery_video, parent, false)) {
                    };
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    final MediaItemInfo info = items.get(position);
                    final ImageView thumb = (ImageView) holder.itemView.findViewById(R.id.item_thumb);
                    // Example: 125500 ms gives 125 s, shown as "02:05"; hours are not split out,
                    // so 3700 s shows "61:40".
                    long seconds = info.duration / 1000;
                    ((TextView) holder.itemView.findViewById(R.id.item_duration))
                            .setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                    // Clears the recycled cell's previous picture while the new frame loads.
                    thumb.setImageBitmap(null);
                    Observable.fromCallable(() -> {
                        // The frame at 0 ms, scaled to 200 x 200; a failed decode becomes a blank
                        // 1 x 1 bitmap, since fromCallable cannot emit null.
                        Bitmap b = MediaLoader.extractFrame(info.path, 0, 200, 200);
                        return b != null ? b : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(thumb::setImageBitmap);
                    holder.itemView.setOnClickListener(v -> {
                        // Checks both the fragment's adapter and the adapter's listener.
                        if (adapter != null && adapter.listener != null) {
                            adapter.listener.onItem(info);
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            });
            return grid;
        }
    }
}
