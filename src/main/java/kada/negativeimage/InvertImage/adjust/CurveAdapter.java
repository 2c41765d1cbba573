/*
 * Feeds the horizontal preset strip: each row shows a preset's title, an icon, and a highlight
 * when it is the selected position. An icon comes from the preset's cached iconBitmap or, failing
 * that, from running the preset's filter over one shared thumbnail; a callback sets the result
 * once it arrives. selectItem, called from row clicks and from AdjustBar, notifies the listener
 * first, then moves the highlight and rebinds every row.
 */
package kada.negativeimage.InvertImage.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.galmerix.instafilter.FilterHelper;
import org.galmerix.lib.bitmap.BitmapUtil;
import org.galmerix.lib.filter.gpu.GpuFilterExecutor;
import org.galmerix.lib.resource.BaseRes;
import org.galmerix.lib.resource.OnIconLoadedListener;

import kada.negativeimage.InvertImage.R;

public final class CurveAdapter extends RecyclerView.Adapter {

    private List<BaseRes> items;
    private Context context;
    CurveAdapter.ItemSelectListener listener;
    /**
     * Row 0 is highlighted until selectItem is first called.
     */
    private int selectedPosition = 0;

    /**
     * One scaled copy of the source image, the input for every preset icon render.
     */
    private Bitmap thumbnail;

    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CurveAdapter.ItemViewHolder viewHolder = (CurveAdapter.ItemViewHolder) holder;
        final BaseRes item = this.items.get(position);
        viewHolder.title.setText(item.showText);
        // Hidden until this preset's icon arrives, so a recycled row never shows the icon of the
        // preset it showed before.
        viewHolder.image.setVisibility(View.INVISIBLE);
        if(item instanceof CurvePreset){
            CurvePreset preset=(CurvePreset)item;
            OnIconLoadedListener callback=new OnIconLoadedListener(){
                @Override
                public void onIconLoaded(Bitmap bitmap) {
                    // A late icon for a row since rebound to another preset is dropped.
                    if (viewHolder.getLayoutPosition() != position) {
                        return;
                    }
                    viewHolder.image.setImageBitmap(bitmap);
                    viewHolder.image.setVisibility(View.VISIBLE);
                }
            };

            // A cached, unrecycled icon is applied at once; otherwise the preset's filter is
            // rendered onto the thumbnail.
            if(preset.iconBitmap!=null && !preset.iconBitmap.isRecycled()){
                callback.onIconLoaded(preset.iconBitmap);
            }
            else{
                try {
                    // A null thumbnail makes synchronized throw NullPointerException, which the
                    // catch below swallows, leaving the row with no icon.
                    synchronized (thumbnail) {
                        // Presets without a filter keep the icon hidden.
                        if (preset.filter != null) {
                            CurvePreset.IconRenderedListener iconListener = new CurvePreset.IconRenderedListener(preset, callback);
                            GpuFilterExecutor.asyncFilter(thumbnail, preset.filter, new FilterHelper.PostFilteredForwarder(iconListener));
                        }
                    }
                }
                catch (Throwable e) {
                }
            }
        }



        // Set on every bind, since a recycled row may carry the other highlight.
        if (position == this.selectedPosition) {
            viewHolder.title.setBackgroundResource(R.drawable.shape_rect_curve_img_titlebg_sel);
            viewHolder.selectIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.title.setBackgroundResource(R.drawable.shape_rect_curve_img_titlebg);
            viewHolder.selectIndicator.setVisibility(View.GONE);
        }

    }

    public CurveAdapter(Context context, List<BaseRes> items, Bitmap bitmap) {
        this.context = context;
        this.items = items;
        // Scaled once at construction and shared by every row's icon render.
        this.thumbnail = BitmapUtil.scaleToSize(bitmap,160);
    }

    public final int getItemCount() {
        return this.items.size();
    }

    public final void selectItem(int position) {
        // Out-of-range positions are ignored, including RecyclerView.NO_POSITION (-1), which
        // getAdapterPosition returns when the row has no current adapter position.
        if (position >= 0 && position < this.items.size()) {
            if (this.listener != null) {
                // The listener sees the new item before selectedPosition changes.
                this.listener.onItemSelected(position, this.items.get(position));
            }

            this.selectedPosition = position;
            // Rebinds every row, which also restarts icon renders for presets still lacking a
            // cached icon.
            this.notifyDataSetChanged();
        }
    }

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.view_adapter_item_curveadjust, parent, false);
        return new ItemViewHolder(view);
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        View selectIndicator;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.img_main);
            this.title = (TextView) itemView.findViewById(R.id.text_name);
            this.selectIndicator = itemView.findViewById(R.id.ly_select);

            this.title.setBackgroundResource(R.drawable.shape_rect_curve_img_titlebg);
            itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Uses the current adapter position rather than the bound one, so clicks pick
                    // the right row after the data changes.
                    int position = ItemViewHolder.this.getAdapterPosition();
                    CurveAdapter.this.selectItem(position);
                }
            });
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(int index, BaseRes resource);
    }
}
