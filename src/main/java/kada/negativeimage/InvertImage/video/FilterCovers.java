package kada.negativeimage.InvertImage.video;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** The covers each bar leaves behind, so that reopening a bar shows them again. */
public class FilterCovers {
    public final List<ColorCoverView.Cover> magicCovers = new ArrayList<>();
    public final List<ColorCoverView.Cover> filterCovers = new ArrayList<>();
    public final List<ColorCoverView.Cover> effectCovers = new ArrayList<>();
    public final SparseArray<ColorCoverView.Cover> stickerCovers = new SparseArray<>();

    /** Keeps a copy of covers as the category's covers. */
    public void saveCovers(List<ColorCoverView.Cover> covers, CoverGroup.CoverCategory category) {
        if (category == CoverGroup.CoverCategory.STICKER) {
            stickerCovers.clear();
            for (int i = 0; i < covers.size(); i++) {
                stickerCovers.put(i, covers.get(i));
            }
            return;
        }
        List<ColorCoverView.Cover> list = category == CoverGroup.CoverCategory.MAGIC ? magicCovers
                : category == CoverGroup.CoverCategory.FILTER ? filterCovers : effectCovers;
        list.clear();
        list.addAll(covers);
    }
}
