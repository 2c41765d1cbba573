/*
 * Lists every RatioOption in declaration order, one text cell per value, and hands the tapped
 * option to listener. The enum itself is the data: a cell's position is its option's ordinal, so
 * adding a value adds a cell.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kada.negativeimage.InvertImage.R;

/** The aspect ratios the preview can take; a tap reports the option. */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.Holder> {
    public enum RatioOption {
        ORIGINAL("Original"), SCALE_1_1("1:1"), SCALE_2_1("2:1"), SCALE_1_2("1:2"), SCALE_3_5("3:5"),
        SCALE_4_5("4:5"), SCALE_4_3("4:3"), SCALE_5_3("5:3"), SCALE_5_4("5:4"), SCALE_3_4("3:4"),
        SCALE_9_16("9:16"), SCALE_16_9("16:9");
        /**
         * The text shown in the cell, used as written.
         */
        final String label;

        RatioOption(String label) {
            this.label = label;
        }
    }

    public interface RatioListener {
        void onRatioSelected(RatioOption ratioOption);
    }

    /**
     * Assigned by the owner; it is called on each tap without a null check.
     */
    RatioListener listener;
    private final Context context;

    public RatioAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The bind step casts this layout's root view to a TextView.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.plus_item_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Position is the ordinal: 0 is ORIGINAL, 11 is SCALE_16_9.
        final RatioOption option = RatioOption.values()[position];
        ((TextView) holder.itemView).setText(option.label);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRatioSelected(option);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Twelve options, so twelve cells.
        return RatioOption.values().length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
