package kada.negativeimage.InvertImage.video;

/** Covers are kept apart by what painted them. */
public final class CoverGroup {
    public enum CoverCategory {
        MAGIC, FILTER, EFFECT, STICKER
    }
}
