package kada.negativeimage.InvertImage.cam;

/** The overlay of the video screens and the export: blends its bitmap like OverlayFilter. */
public class OverlayFilter2 extends OverlayFilter {
}
