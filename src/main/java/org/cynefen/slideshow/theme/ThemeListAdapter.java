/*
 * Binds themes from a ThemeProvider to adapter rows. A theme row shows the theme's thumbnail, its
 * name from resources and a lock badge; an entry flagged as an ad shows a native ad's title, icon,
 * call to action and AdChoices view instead. getView reuses rows through a ViewHolder tag,
 * recycles the bitmap a reused row held, and records which position each row shows. That record
 * lets highlightItem recolor the selected title without a full refresh. getView and highlightItem
 * share the selection state in selectedPosition, selectedText and selectedView, and one adListener
 * handles events for every ad row.
 */
package org.cynefen.slideshow.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.adlib.core.config.keys.AdPlacements;
import org.cynefen.slideshow.ad.AdManager;
import org.cynefen.slideshow.view.MyImageView;
import org.videoplus.musicvideo.slideshowtemp.R;

public final class ThemeListAdapter extends BaseAdapter {

    static final class ViewHolder {
        public MyImageView thumbnail;

        public View container;
        public TextView title;
        public TextView actionButton;
        public View adImage;
        public ViewGroup adChoicesContainer;
        public MyImageView lockIcon;
        public View actionBackground;
    }

    private Context context;

    private LayoutInflater inflater;

    private List<ViewHolder> holders = new ArrayList<ViewHolder>();

    /**
     * Position drawn as selected; starts at the first theme, is set by highlightItem and is read
     * when getView binds a theme row.
     */
    private int selectedPosition = 0;

    /**
     * Title currently painted as selected, kept so that highlightItem can restore its normal
     * colors when the selection moves.
     */
    TextView selectedText;

    View selectedView;

    /**
     * Maps each position to the view last returned for it, while that view still shows it.
     */
    HashMap<Integer, View> views = new HashMap<Integer, View>();

    ThemeProvider themeProvider = null;

    String logTag = "ThemeListViewAdapter";

    /**
     * The ad most recently bound by getView; adListener compares events against this one object,
     * so with several ad rows only the last bound ad matches.
     */
    NativeAd nativeAd;

    String adPlacementId = AdPlacements.themeListAdId;

    public ThemeListAdapter(Context context, ThemeProvider themeProvider) {
        super();

        this.context = context;

        this.themeProvider = themeProvider;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Records the position first, so a row bound later is drawn selected even if it is not on
     * screen now. If it is on screen, the old title goes back to the main color on white and the
     * new one becomes white on the assistant color. For example, moving from 2 to 5 with both rows
     * visible repaints the title of 2, then the title of 5.
     */
    public void highlightItem(int index) {
        selectedPosition = index;

        View view = views.get(index);
        if (view == null) {
            return;
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        TextView textView = holder.title;
        View viewContainer = holder.container;

        if (textView != selectedText) {
            if (selectedText != null) {
                selectedText.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                selectedText.setBackgroundColor(context.getResources().getColor(R.color.white));

                selectedText.invalidate();
            }

            selectedText = textView;
        }

        // The old container gets a transparent background, and the new container is only tracked.
        if (viewContainer != selectedView) {
            if (selectedView != null) {
                selectedView.setBackgroundColor(context.getResources().getColor(R.color.transparent));

                selectedView.invalidate();
            }

            selectedView = viewContainer;
        }

        if (selectedText != null) {
            selectedText.setTextColor(context.getResources().getColor(R.color.white));
            selectedText.setBackgroundColor(context.getResources().getColor(R.color.theme_assistant_color));

            selectedText.invalidate();
        }
    }

    @Override
    public int getCount() {
        // 0 when there is no provider or its themes list is null.
        if (themeProvider != null && themeProvider.themes != null) {
            return themeProvider.themes.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (themeProvider != null) {
            return themeProvider.getTheme(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view = convertView;
        ViewHolder holder = null;
        // Child views of a new row are looked up once and cached in a holder stored as the view's
        // tag; reused rows read that tag back.
        if (convertView == null) {
            view = inflater.inflate(R.layout.theme_list_adapter_item, viewGroup, false);

            MyImageView imgView = (MyImageView) view.findViewById(R.id.img_main);
            MyImageView imgLock = (MyImageView) view.findViewById(R.id.img_lock);
            imgView.setName("ThemeListVidewAdapter");
            TextView themeName = (TextView) view.findViewById(R.id.txt_name);
            FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.ly_img_main);
            FrameLayout adChoicesLayout = (FrameLayout) view.findViewById(R.id.adchoicesLayout);
            TextView actionButton = (TextView) view.findViewById(R.id.btn_view);
            View adImage = view.findViewById(R.id.img_ad);
            View actionBackground = view.findViewById(R.id.btn_view_bg);

            holder = new ViewHolder();
            holder.thumbnail = imgView;
            holder.container = frameLayout;
            holder.title = themeName;
            holder.actionButton = actionButton;
            holder.adChoicesContainer = adChoicesLayout;
            holder.lockIcon = imgLock;
            holder.adImage = adImage;
            holder.actionBackground = actionBackground;

            view.setTag(holder);

            holders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A reused view without a holder tag yields null.
        if (holder == null) {
            return null;
        }

        // With no provider, the row is returned as it was and is only recorded in views.
        if (themeProvider != null) {
            if (holder.thumbnail != null) {
                MyImageView imageView = holder.thumbnail;
                // The bitmap the row showed before is recycled before a new one is bound, and the
                // drawable's callback is cleared. The cast throws ClassCastException if the image
                // is any drawable other than a BitmapDrawable.
                Drawable d = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (d != null) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) d;
                    bmpDrawable.setCallback(null);

                    Bitmap bmp = bmpDrawable.getBitmap();
                    if (bmp != null) {
                        if (!bmp.isRecycled())
                            bmp.recycle();
                    }
                }
            }

            view.setVisibility(View.VISIBLE);

            // Ad parts and the lock are hidden on every bind so a recycled row does not show them on
            // a row of the other kind.
            holder.actionButton.setVisibility(View.GONE);

            holder.adChoicesContainer.setVisibility(View.GONE);

            holder.adImage.setVisibility(View.GONE);

            holder.actionBackground.setVisibility(View.GONE);

            holder.lockIcon.setVisibility(View.GONE);

            // An ad entry whose nativeAd is null keeps every ad view hidden and leaves the title
            // the reused row showed before.
            Theme theme = (Theme) getItem(position);

            if (theme.isAd) {
                if (theme.nativeAd != null) {
                    nativeAd = theme.nativeAd;
                    holder.title.setText(nativeAd.getAdTitle());

                    // Set the Text.
                    if (holder.actionButton != null) {
                        holder.actionButton.setText(nativeAd.getAdCallToAction());
                        holder.actionButton.setVisibility(View.VISIBLE);
                        // Only the call-to-action button is registered for ad interaction.
                        nativeAd.registerViewForInteraction(holder.actionButton);

                        holder.actionBackground.setVisibility(View.VISIBLE);
                    }

                    // Every ad row shares this listener, which checks events against the nativeAd
                    // field.
                    nativeAd.setAdListener(adListener);

                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), holder.thumbnail);

                    holder.adImage.setVisibility(View.VISIBLE);

                    // Add adChoices icon
                    AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);

                    // Old AdChoices views are removed first, so a reused row shows only one;
                    // errors here are ignored and the row goes on without the icon.
                    try {
                        holder.adChoicesContainer.removeAllViews();
                        holder.adChoicesContainer.setVisibility(View.VISIBLE);
                        holder.adChoicesContainer.addView(adChoicesView);
                    } catch (Throwable e) {
                    }

                }
            } else {

                // A null or already recycled thumbnail is skipped, leaving the image that was
                // cleared above empty.
                Bitmap bmp = theme.loadThumbnail(context);
                if (bmp != null && !bmp.isRecycled()) {
                    holder.thumbnail.setImageBitmap(bmp);
                }

                String title = null;

                // A nameResId of 0 sets no title, so the text the row showed before stays.
                if (theme.nameResId != 0) {
                    title = context.getString(theme.nameResId);
                }

                if (title != null)
                    holder.title.setText(title);

                if (theme.locked) {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.lockIcon.setVisibility(View.GONE);
                }

                // The selected row gets white on the assistant color and becomes the tracked
                // selection that highlightItem later restores. Other rows get the main color on
                // white, which undoes a selected look left on a reused row.
                if (position == selectedPosition) {
                    holder.title.setTextColor(context.getResources().getColor(R.color.white));
                    holder.title.setBackgroundColor(context.getResources().getColor(R.color.theme_assistant_color));

                    selectedText = holder.title;
                    selectedView = holder.container;
                } else {
                    holder.title.setTextColor(context.getResources().getColor(R.color.theme_main_color));
                    holder.title.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        // Recorded so highlightItem can find the row by position; the position the view showed
        // before is dropped.
        views.values().remove(view);
        views.put(position, view);

        return view;
    }

    /**
     * onAdLoaded unregisters the views of the current nativeAd only when the loaded ad is that
     * same object; onAdClicked marks the theme list placement in AdManager as clicked.
     */
    AdListener adListener = new AdListener() {

        @Override
        public void onError(Ad ad, AdError adError) {

            Log.i(logTag, adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {

            try {
                if (nativeAd != null && nativeAd == ad) {
                    nativeAd.unregisterView();
                    Log.i(logTag, "onAdLoaded");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }

        @Override
        public void onAdClicked(Ad ad) {

            Log.i(logTag, "onAdClicked");

            AdManager.getInstance().getPlacement(adPlacementId).clicked = true;
        }

        @Override
        public void onLoggingImpression(Ad ad) {

            Log.i(logTag, "onLoggingImpression");
        }

    };
}
