/*
 * Draws a horizontal strip of video thumbnails and works in two modes: in single mode a touch
 * moves an indicator line and reports its position as a fraction of the width, otherwise two drag
 * handles mark a clip range reported as fractions of the track between them. load posts
 * loadRunnable, which waits for a laid-out size, derives the tile count and extracts evenly spaced
 * frames off the main thread; each frame is appended on the main thread so onDraw can tile what
 * has arrived. Handle pixel positions are shared by onTouchEvent, onDraw and layoutRunnable.
 * Extraction is disposed on a new load and on detach.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.R;

import org.galmerix.lib.screen.ScreenInfo;

@Deprecated
public class PreViewSeekBar extends View {

    // ==============================================================
    // ================   Config Start   ============================
    // ==============================================================
    float leftFraction;
    /**
     * Starting fractions for the two handles, applied by layoutRunnable: each is scaled over the
     * width minus two handle sizes, and the right one is then shifted by one handle size.
     */
    float rightFraction;
    private ActionListener actionListener;
    private VisibleListener visibleListener;
    private ClipListener clipListener;

    private Drawable leftDrawable;
    private Drawable rightDrawable;
    /**
     * Handle width in pixels, set from the height and handleAspect in layoutRunnable and
     * recomputed on every draw outside single mode.
     */
    private int handleSize;
    /**
     * Divided by the tile count to space the extraction times, so it is in the same unit as the
     * timeMs passed to extractFrame.
     */
    private long duration;
    private String filePath;
    // ==============================================================
    // ================   Config End     ============================
    // ==============================================================

    // 已加载的最后一张缩略图下标
    private int lastLoadedIndex = -1;
    // 进度指示杆
    private int lineColor;
    /**
     * Indicator width in pixels; onDraw clamps the line's start so the line never runs past the
     * right edge.
     */
    private int lineWidth;
    // 指示杆位置
    private float seekPosition = 0F;
    // 视频的预览缩略图片
    private List<Bitmap> preBitmaps = new ArrayList<>();
    // 正在进行的缩略图提取
    private Disposable extraction;
    // 绘制图片的位置
    private Rect bitmapRect = new Rect();
    // 指示器
    private Rect indicatorRect = new Rect();
    // 指示器和遮罩的绘制画笔
    private Paint paint = new Paint();
    /**
     * True means taps and drags seek with one line; false means two handles select a range. Read
     * from pvsSingleMode, which defaults to true.
     */
    private boolean singleMode = true;
    // 滑块色位置
    private int leftHandlePos = -1;
    /**
     * Pixel x of each handle's left edge. -1 means the handle is not placed yet, which onDraw
     * turns into 0 for the left handle and width minus handleSize for the right one.
     */
    private int rightHandlePos = -1;
    // 滑块的比例
    private float handleAspect = 1f;
    // 滑块绘制矩形
    private Rect handleRect = new Rect();
    // 遮罩矩形
    private Rect maskRect = new Rect();
    // 遮罩的颜色
    private int maskColor;
    // 是否拖动左侧滑块
    private boolean draggingLeft = false;
    /**
     * Set on ACTION_DOWN by hit-testing the handles and cleared on UP or CANCEL; each branch that
     * sets one of the pair clears the other.
     */
    private boolean draggingRight = false;
    // 滑块触摸区间
    private int touchSlop;
    // 缩略图的裁切区域
    private Rect sourceRect = new Rect();
    /**
     * Places the handles from the configured fractions once the view has a width, retrying every
     * 50 ms until then, and reports the resulting clip. Example: width 1000, height 90, aspect 0.5
     * gives handleSize 60*0.5 = 30 and a track of 940; leftFraction 0.1 gives 94, rightFraction
     * 0.8 gives 752+30 = 782, and these are reported back as 0.1 and 0.8.
     */
    Runnable layoutRunnable = new Runnable() {
        @Override
        public final void run() {
            if (getWidth() > 0) {
                // 计算Handle的宽度
                handleSize = (int) (getHeight() * 2 / 3 * handleAspect);
                leftHandlePos = (int) ((getWidth() - handleSize * 2) * leftFraction);
                rightHandlePos = (int) ((getWidth() - handleSize * 2) * rightFraction + handleSize);
                invalidate();

                int totalLength = getWidth() - handleSize * 2;
                if (clipListener != null) {
                    clipListener.onClipChanged(
                            leftHandlePos * 1.0f / totalLength,
                            (rightHandlePos - handleSize) * 1.0f / totalLength);
                }
                return;
            }

            PreViewSeekBar.this.postDelayed(layoutRunnable, 50);
        }
    };

    /**
     * Polls every 100 ms until getBitmapCount is positive, which means the view has been laid out,
     * then starts extraction for that many frames; onBitmapsReady fires when extraction starts,
     * before any frame has arrived.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public final void run() {
            int bitmapCount = getBitmapCount();
            if (bitmapCount <= 0) {
                postDelayed(loadRunnable, 100);
                return;
            }
            setPreBitmaps(bitmapCount);
            if (visibleListener != null) {
                visibleListener.onBitmapsReady();
            }
        }
    };

    /**
     * Defaults are line colour 0xffAA66CC, line width 3 px, single mode and mask 0x88000000. The
     * handle aspect comes from the left drawable's intrinsic size and stays 1 without one.
     * touchSlop widens each handle's hit zone by 10 dp on each side.
     */
    public PreViewSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read through the generated R.styleable.PreViewSeekBar_* index constants,
        // so they follow the declared attributes whatever their order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreViewSeekBar);
        lineColor = a.getColor(R.styleable.PreViewSeekBar_pvsLineColor, 0xffAA66CC);
        lineWidth = (int) a.getDimension(R.styleable.PreViewSeekBar_pvsLineWidth, 3f);
        singleMode = a.getBoolean(R.styleable.PreViewSeekBar_pvsSingleMode, true);

        leftDrawable = a.getDrawable(R.styleable.PreViewSeekBar_pvsLeftDrawable);
        rightDrawable = a.getDrawable(R.styleable.PreViewSeekBar_pvsRightDrawable);
        maskColor = a.getColor(R.styleable.PreViewSeekBar_pvsMaskColor, 0x88000000);
        touchSlop = ScreenInfo.dip2px(getContext(), 10f);

        if (leftDrawable != null) {
            handleAspect = leftDrawable.getIntrinsicWidth() * 1f / leftDrawable.getIntrinsicHeight();
        }

        a.recycle();

        // A click listener makes the view clickable, so View's onTouchEvent consumes ACTION_DOWN
        // and the MOVE and UP events of the same gesture keep arriving here.
        setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 仅使控件可点击
            }
        });
    }

    /**
     * State is updated first and the event is then passed to View's own handler, whose return
     * value is used.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int w = getWidth();
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (singleMode) {
                    if (actionListener != null) {
                        actionListener.onActionDown();
                    }
                    if (w > 0) {
                        // Position is x over the full width: with width 800, a touch at x 200
                        // gives 0.25.
                        seekPosition = e.getX() / w;
                        if (actionListener != null) {
                            actionListener.onSeek(seekPosition, false);
                        }
                    }
                    invalidate();
                } else {
                    float x = e.getX();
                    // The hit zone is the handle plus touchSlop on both sides; when x lies in both
                    // zones, the right handle wins because its test runs second.
                    if (x >= leftHandlePos - touchSlop
                            && x <= leftHandlePos + handleSize + touchSlop) {
                        draggingLeft = true;
                        draggingRight = false;
                    }
                    if (x >= rightHandlePos - touchSlop
                            && x <= rightHandlePos + handleSize + touchSlop) {
                        draggingRight = true;
                        draggingLeft = false;
                    }

                    // When the handles nearly touch and either was hit, the left handle's side of
                    // the view decides: in the right half the left handle is dragged, otherwise
                    // the right one. Example: width 1000, handleSize 30, slop 20, left 600, right
                    // 640; the gap of 40 is at most 50, so the left handle is dragged.
                    boolean isOverLapping = rightHandlePos - leftHandlePos <= handleSize + touchSlop;
                    if (leftHandlePos >= getWidth() / 2 && isOverLapping && draggingRight) {
                        draggingLeft = true;
                        draggingRight = false;
                    }
                    if (leftHandlePos < getWidth() / 2 && isOverLapping && draggingLeft) {
                        draggingRight = true;
                        draggingLeft = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (singleMode) {
                    if (w > 0) {
                        seekPosition = e.getX() / w;
                        if (actionListener != null) {
                            actionListener.onSeek(seekPosition, false);
                        }
                    }
                    invalidate();
                } else {
                    float x = e.getX();
                    // Keeps the left handle within 0 and rightHandlePos minus handleSize, so it
                    // cannot pass the right handle.
                    if (draggingLeft) {
                        x = x <= 0 ? 0 : x;
                        x = x + handleSize >= rightHandlePos ? rightHandlePos - handleSize : x;
                        leftHandlePos = (int) x;
                        invalidate();
                    }
                    // Keeps the right handle within leftHandlePos plus handleSize and width minus
                    // handleSize; the lower bound is applied last, so it wins if the range is
                    // empty.
                    if (draggingRight) {
                        x = x >= getWidth() - handleSize ? getWidth() - handleSize : x;
                        x = x - handleSize <= leftHandlePos ? leftHandlePos + handleSize : x;
                        rightHandlePos = (int) x;
                        invalidate();
                    }

                    // Fractions are measured on the track, which is the width minus two handles;
                    // the right position loses one handleSize because of its offset. Example:
                    // width 1000, handleSize 30 (track 940), left 188 and right 500 give 0.2 and
                    // 0.5.
                    if (draggingLeft || draggingRight) {
                        int totalLength = getWidth() - handleSize * 2;
                        if (clipListener != null) {
                            clipListener.onClipChanged(
                                    leftHandlePos * 1.0f / totalLength,
                                    (rightHandlePos - handleSize) * 1.0f / totalLength);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (singleMode) {
                    if (w > 0) {
                        seekPosition = e.getX() / w;
                        if (actionListener != null) {
                            // Only here is released true; DOWN and MOVE report false.
                            actionListener.onSeek(seekPosition, true);
                        }
                    }
                    invalidate();
                } else {
                    draggingLeft = false;
                    draggingRight = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!singleMode) {
                    draggingRight = false;
                    draggingLeft = false;
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn, indicator and handles included, until the view has a size and at least
        // one thumbnail has arrived.
        int bitmapCount = getBitmapCount();
        if (bitmapCount <= 0) {
            return;
        }
        int seekBarWidth = getWidth();

        // 绘制预览缩略图
        int itemW = getHeight() * 2 / 3;
        if (lastLoadedIndex == -1) {
            // 尚未加载任何缩略图
            return;
        }
        // Tiles are squares of side itemW (two thirds of the height), laid edge to edge from x 0
        // and spanning height/6 to 5*height/6 vertically. Slots past lastLoadedIndex reuse the
        // first thumbnail, and the last tile can extend past the right edge.
        for (int i = 0; i < bitmapCount; i++) {
            Bitmap bitmap;
            if (i <= lastLoadedIndex) {
                bitmap = getBitmap(i);
            } else {
                bitmap = getBitmap(0);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmapRect.set(itemW * i, getHeight() / 6, itemW * (i + 1), getHeight() * 5 / 6);
                // 将图片绘制到区域中
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                float wScale = bitmapWidth * 1f / itemW;
                float hScale = bitmapHeight * 1f / itemW;
                if (hScale < 1 || wScale <= 1) {
                    if (hScale <= wScale) {
                        hScale = wScale;
                    }
                    if (hScale == 0) {
                        hScale = 1;
                    }
                    // 按较大的比例缩放后取居中的正方形
                    int scaledW = (int) (bitmapWidth / hScale);
                    int scaledH = (int) (bitmapHeight / hScale);
                    int startX = (scaledW - itemW) / 2;
                    int startY = (scaledH - itemW) / 2;
                    int endY = startY + itemW;
                    int endX = startX + itemW;
                    sourceRect.set(startX, startY, endX, endY);
                } else {
                    if (hScale > wScale) {
                        hScale = wScale;
                    }
                    // 按较小的比例在原图中取居中的正方形
                    int cropSize = (int) (hScale * itemW);
                    int startX = (bitmapWidth - cropSize) / 2;
                    int startY = (bitmapHeight - cropSize) / 2;
                    sourceRect.set(startX, startY, startX + cropSize, startY + cropSize);
                }
                // The source argument is null, so the whole bitmap is scaled into the square tile.
                canvas.drawBitmap(bitmap, null, bitmapRect, null);
            }
        }

        // 绘制指示器
        if (singleMode) {
            paint.setColor(lineColor);
            int startX;
            // Keeps the line inside the view: with width 500, lineWidth 3 and position 1.0, the
            // line starts at 497 instead of 500.
            if ((int) (seekBarWidth * seekPosition) + lineWidth > seekBarWidth) {
                startX = seekBarWidth - lineWidth;
            } else {
                startX = (int) (seekBarWidth * seekPosition);
            }
            int endX = startX + lineWidth;
            indicatorRect.set(startX, 0, endX, getHeight());
            canvas.drawRect(indicatorRect, paint);
        } else {
            // The same value layoutRunnable derives, because itemW is the height times 2/3;
            // handles that are not yet placed default to the two ends.
            handleSize = (int) (itemW * handleAspect);
            if (leftHandlePos == -1) {
                leftHandlePos = 0;
            }
            if (rightHandlePos == -1) {
                rightHandlePos = getWidth() - handleSize;
            }

            handleRect.set(leftHandlePos,
                    getHeight() / 6,
                    leftHandlePos + handleSize,
                    getHeight() * 5 / 6);
            if (leftDrawable != null) {
                leftDrawable.setBounds(handleRect);
                leftDrawable.draw(canvas);
            }
            handleRect.set(rightHandlePos,
                    getHeight() / 6,
                    rightHandlePos + handleSize,
                    getHeight() * 5 / 6);
            if (rightDrawable != null) {
                rightDrawable.setBounds(handleRect);
                rightDrawable.draw(canvas);
            }

            // The mask covers what lies outside the selection: from 0 to the left handle's left
            // edge, and from the right handle's right edge to the width, both within the tile
            // band.
            paint.setColor(maskColor);
            maskRect.set(0, getHeight() / 6, leftHandlePos, getHeight() * 5 / 6);
            canvas.drawRect(maskRect, paint);
            maskRect.set(rightHandlePos + handleSize, getHeight() / 6, getWidth(), getHeight() * 5 / 6);
            canvas.drawRect(maskRect, paint);
        }
    }

    /**
     * Returns the ceiling of width over itemW: width 1000 and height 90 give itemW 60, then
     * 1000/60 = 16 with 40 left over, so 17 tiles. Returns 0 before layout.
     */
    private int getBitmapCount() {
        int seekBarWidth = getWidth();
        int seekBarHeight = getHeight();
        if (seekBarWidth <= 0 || seekBarHeight <= 0) {
            return 0;
        }
        // 计算现需要绘制的图片数量
        int itemW = seekBarHeight * 2 / 3;
        int count;
        if (seekBarWidth % itemW == 0) {
            count = seekBarWidth / itemW;
        } else {
            count = seekBarWidth / itemW + 1;
        }
        return count;
    }

    /**
     * An index beyond the loaded list gives null, which onDraw skips.
     */
    private Bitmap getBitmap(int index) {
        if (preBitmaps == null || index >= preBitmaps.size()) {
            return null;
        } else {
            return preBitmaps.get(index);
        }
    }

    /**
     * Called on the main thread. Each accepted bitmap advances lastLoadedIndex, which keeps it at
     * the list size minus one, because load resets both together. Null or recycled bitmaps are
     * dropped without advancing it.
     */
    private void setPreBitmap(Bitmap bitmap) {
        // 增加图片
        if (bitmap != null && !bitmap.isRecycled()) {
            preBitmaps.add(bitmap);
            lastLoadedIndex++;
            invalidate();
        }
    }

    @NonNull
    private BitmapSize getBitmapSize() {
        return new BitmapSize(getHeight() * 2 / 3, getHeight() * 2 / 3);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setVisibleListener(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    public void setClipListener(ClipListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setSeekBarPosition(@FloatRange(from = 0, to = 1) float position) {
        if (position < 0 || position > 1) {
            return;
        }
        this.seekPosition = position;
        invalidate();
    }

    public float getSeekBarPosition() {
        return seekPosition;
    }

    /**
     * Ignored for an empty path or a duration below 1. Loading is posted so the thumbnail count is
     * taken after layout. Thumbnails of an earlier load are dropped first.
     */
    public final void load(String filePath, long duration) {
        if (TextUtils.isEmpty(filePath) || duration < 1) {
            return;
        }
        // Disposing ends the previous loop at its next isDisposed check and stops its remaining
        // frames from reaching the cleared list.
        if (extraction != null) {
            extraction.dispose();
        }
        preBitmaps.clear();
        lastLoadedIndex = -1;
        this.filePath = filePath;
        this.duration = duration;
        post(loadRunnable);
    }

    /**
     * Frames are taken at i*interval for i from 0 to count-1: duration 17000 with 17 tiles gives
     * 0, 1000, …, 16000. A null frame is skipped, so later frames move one slot left and the final
     * slot keeps showing the first thumbnail.
     */
    private void setPreBitmaps(final int count) {
        BitmapSize bitmapSize = getBitmapSize();
        // A height below 2 makes both sizes 0, and then nothing is extracted.
        if (bitmapSize != null && bitmapSize.height > 0 && bitmapSize.width > 0) {
            final int interval = (int) (duration / count);
            final int frameWidth = bitmapSize.width;
            final int frameHeight = bitmapSize.height;

            Observable<Bitmap> ob = Observable.create(new ObservableOnSubscribe<Bitmap>() {
                @Override
                public final void subscribe(ObservableEmitter<Bitmap> emitter) {
                    for (int i = 0; i < count && !emitter.isDisposed(); i++) {
                        int timeMs = i * interval;
                        Bitmap bitmap = MediaLoader.extractFrame(filePath, timeMs, frameWidth, frameHeight);
                        if (bitmap != null) {
                            emitter.onNext(bitmap);
                        }
                    }
                    emitter.onComplete();
                }
            });
            // Frames are extracted on the computation scheduler and delivered on the main thread,
            // where setPreBitmap changes view state. No error consumer is given, so an exception
            // from extractFrame goes to RxJava's global error handler.
            extraction = ob.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public final void accept(Bitmap bitmap) {
                            setPreBitmap(bitmap);
                        }
                    });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (extraction != null) {
            extraction.dispose();
        }
    }

    /**
     * Recycles each loaded bitmap but leaves it in the list; onDraw skips recycled ones through
     * its isRecycled check.
     */
    public final void recycleBitmaps() {
        for (Bitmap bitmap : preBitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Requested frame size in pixels; getBitmapSize sets both sides to two thirds of the view
     * height, so frames match the square tiles.
     */
    public final class BitmapSize {
        int width;
        int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface VisibleListener {
        void onBitmapsReady();
    }

    public interface ActionListener {

        /**
         * position is the touch x over the view width.
         */
        void onSeek(float position, boolean released);

        void onActionDown();
    }

    public interface ClipListener {
        /**
         * Both values are positions on the track: the left handle's left edge, and the right
         * handle's left edge minus one handle, so a full selection reports 0 and 1.
         */
        void onClipChanged(float fractionLeft, float fractionRight);
    }
}
