package kada.negativeimage.InvertImage.video;

import org.galmerix.lib.filter.gpu.father.FilterGroup;

/** Hands a filter group to the player as one filter. */
public class GroupFilterHelper {
    public final FilterGroup filterGroup;

    public GroupFilterHelper(FilterGroup filterGroup) {
        this.filterGroup = filterGroup;
    }
}
