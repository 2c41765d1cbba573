package kada.negativeimage.InvertImage;

/**
 * Declares no members, and being final it cannot be subclassed.
 */
public final class MediaScanHelper {
}
