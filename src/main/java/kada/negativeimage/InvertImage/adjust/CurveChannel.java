package kada.negativeimage.InvertImage.adjust;

/** The four curves of the curve tool. */
public enum CurveChannel {
    RGB, Red, Green, Blue
}
