/*
 * Shows one text button per FilterItem, labelled and coloured from the item. Touches become
 * listener calls: a press selects the filter and asks for a scroll to the button. Lifting the
 * finger or a cancelled gesture releases the cover. The owner assigns listener after construction,
 * and it must be set before the first touch because it is called without a null check.
 */
package kada.negativeimage.InvertImage.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cynefen.lib.filter.gpu.funcfilter.item.FilterItem;

import java.util.List;

import kada.negativeimage.InvertImage.R;

/** Filter buttons: pressing one starts painting its filter, releasing stops. */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    public interface FilterSelectListener {
        void onFilterSelected(FilterItem filter);

        void onCoverRelease();

        void scrollToItem(int position);
    }

    FilterSelectListener listener;
    private final Context context;
    private final List<FilterItem> items;

    public FilterAdapter(Context context, List<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.plus_item_filter, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final FilterItem item = items.get(position);
        // The cast requires plus_item_filter's root view to be a TextView.
        TextView view = (TextView) holder.itemView;
        view.setText(item.name);
        view.setBackgroundColor(item.color);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                // The masked action ignores pointer-index bits, so extra fingers do not change the
                // match; moves fall through unhandled.
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setPressed(true);
                        // The filter is selected before the scroll request, using the holder's
                        // current adapter position rather than the bound one.
                        listener.onFilterSelected(item);
                        listener.scrollToItem(holder.getAdapterPosition());
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancel is treated like a lift, so a gesture taken over by the list still
                    // ends the cover instead of leaving it running.
                    case MotionEvent.ACTION_CANCEL:
                        v.setPressed(false);
                        listener.onCoverRelease();
                        break;
                }
                // Consuming every event keeps ACTION_UP coming to this view.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
