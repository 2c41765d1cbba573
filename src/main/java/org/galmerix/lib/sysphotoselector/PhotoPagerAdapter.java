/*
 * Gives one page per album list, titled with the first image's folder name. Each page is a
 * PhotoGridFragment that shows square thumbnails through ImageLoaderManager, sized to the grid's
 * column width. A tap goes to onTap, which makes that image the only pick in SelectorCache and
 * then tells the listener. setItemLists swaps in new albums and refreshes the pages.
 */
package org.galmerix.lib.sysphotoselector;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import org.galmerix.lib.loader.ImageLoaderManager;
import org.galmerix.lib.service.BMImageMediaItem;
import kada.negativeimage.InvertImage.R;

import java.util.ArrayList;
import java.util.List;

/** One page per album, each a grid of the album's thumbnails; the page title is the album's bucket name. */
public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /** Set to 2 by the selector: a tap picks one image (the only mode here). */
    public int mode;
    /**
     * Must be set before any tap; onTap calls it without a null check.
     */
    public OnItemClickListener listener;
    /**
     * Starts empty so the pager shows no pages until setItemLists runs.
     */
    private List<List<BMImageMediaItem>> itemLists = new ArrayList<>();

    public interface OnItemClickListener {
        void onItemClick(BMImageMediaItem mediaItem);

        void onCancel();
    }

    public PhotoPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    public void setItemLists(List<List<BMImageMediaItem>> itemLists) {
        // Keeps the given list itself; getCount and getItem read it directly.
        this.itemLists = itemLists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemLists.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Needs each album list to be non-empty; MediaItemSets creates a group only when an image
        // arrives, so its groups are never empty.
        return itemLists.get(position).get(0).getBucketName();
    }

    @Override
    public Fragment getItem(int position) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        // The fragment reads its album and the adapter from these fields, not from arguments.
        fragment.items = itemLists.get(position);
        fragment.pager = this;
        return fragment;
    }

    void onTap(BMImageMediaItem item) {
        List<BMImageMediaItem> picks = SelectorCache.getInstance().items;
        // Clearing before adding leaves exactly one pick: the image just tapped.
        picks.clear();
        picks.add(item);
        listener.onItemClick(item);
    }

    /** A grid of one album's thumbnails. */
    public static class PhotoGridFragment extends Fragment {
        /**
         * Empty by default, so a fragment without an album shows an empty grid.
         */
        List<BMImageMediaItem> items = new ArrayList<>();
        PhotoPagerAdapter pager;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final GridView grid = (GridView) inflater.inflate(R.layout.bm_photo_grid, container, false);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView view = (ImageView) convertView;
                    // The column width serves as the cell height, making cells square, and as the
                    // smallest short side the thumbnail is decoded to.
                    int size = grid.getColumnWidth();
                    // Only new views are set up here; a recycled view keeps its scale type and
                    // background.
                    if (view == null) {
                        view = new ImageView(parent.getContext());
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        view.setBackgroundResource(R.color.photoselector_thumb_bg);
                    }
                    view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    // displayThumbnail retags the view with this path, so a recycled view ignores
                    // a late bitmap for its old path.
                    ImageLoaderManager.getInstance().displayThumbnail(items.get(position).getPath(), size, view);
                    return view;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is an index into items, the same list the grid's adapter reads.
                    pager.onTap(items.get(position));
                }
            });
            return grid;
        }
    }
}
