package kada.negativeimage.InvertImage.video;

/** A video shown in the picker: a MediaStore row (fromGallery) or a bare file path. */
public class MediaItemInfo {
    public boolean fromGallery;
    public long id;
    public String path;
    public long duration;
}
