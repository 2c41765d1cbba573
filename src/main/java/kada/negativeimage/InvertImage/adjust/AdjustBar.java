/*
 * Panel for tone-curve editing of one bitmap shown in a GPUImageView. The preset list and the
 * AdjustCurveTouchView overlay both write the rgb, red, green and blue curves into one
 * CurveFilter, curveSet, and refreshFilter either puts curveSet on the image or re-renders it.
 * Confirm runs curveSet over the original bitmap asynchronously, saves each channel's points as
 * comma-separated text under the "recent" preferences, then hands the filtered bitmap to the
 * listener. Cancel and the back key both go to listener.onCancel.
 */
package kada.negativeimage.InvertImage.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kada.negativeimage.InvertImage.R;

import org.galmerix.instafilter.FilterHelper;
import org.galmerix.lib.filter.gpu.GPUImageView;
import org.galmerix.lib.filter.listener.OnPostFilteredListener;
import org.galmerix.lib.preference.PreferencesUtil;
import org.galmerix.lib.resource.BaseRes;
import org.galmerix.lib.screen.ScreenInfo;
import org.photoeditor.libkiracamera.filter.DefaultImageFilter;

public class AdjustBar extends FrameLayout implements View.OnClickListener{
    /**
     * Pass-through filter shown until the first curve change; the "bw" preset restores it.
     */
    private DefaultImageFilter baseFilter;
    private FrameLayout curveContainer;
    private GPUImageView imageView;
    private AdjustCurveTouchView curveView;
    private CurveAdapter curveAdapter;
    /**
     * Set only by onCurveChanged, so they stay null until the user drags a curve; confirm saves
     * recent curves only when both are set.
     */
    CurveChannel curveChannel;
    List<PointF> curvePoints;
    private AdjustBarListener listener;
    private Context context;
    private Bitmap bitmap;
    private RecyclerView recyclerView;
    private CurvePresetManager presets;
    private int selectedIndex = -1;
    /**
     * Four identity curves in rgb, red, green, blue order, used at start and by reset.
     */
    private List<PointF[]> defaultCurves;
    //曲线
    private View rgbSelect;
    private View redSelect;
    private View greenSelect;
    private View blueSelect;
    private CurveFilter curveSet;
    private View visibleToggle;

    public AdjustBar(Context context,Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap=bitmap;
        // A null or recycled bitmap returns before inflation, which leaves the panel empty and
        // every view field null.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bar_adjust, this, true);
        // Taking focus lets onKeyDown receive the back key.
        setFocusableInTouchMode(true);
        requestFocusFromTouch();

        findViewById(R.id.ly_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        findViewById(R.id.ly_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Filters the full bitmap given to the constructor, not the preview; the
                    // callback's own bitmap parameter is the filtered result.
                    FilterHelper.applyFilterAsync(bitmap, curveSet, new OnPostFilteredListener() {
                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            try {
                                // Exceptions while saving are swallowed, so onConfirm below still
                                // runs.
                                if (curveChannel != null && curvePoints != null) {
                                    // All four keys are cleared first; if writing stops partway,
                                    // the channels not yet written stay empty.
                                    PreferencesUtil.save(getContext(), "recent", "recentrgb", "");
                                    PreferencesUtil.save(getContext(), "recent", "recentr", "");
                                    PreferencesUtil.save(getContext(), "recent", "recentg", "");
                                    PreferencesUtil.save(getContext(), "recent", "recentb", "");

                                    PointF[] rgbPoints=curveSet.rgbCurve;
                                    PointF[] redPoints=curveSet.redCurve;
                                    PointF[] greenPoints=curveSet.greenCurve;
                                    PointF[] bluePoints=curveSet.blueCurve;

                                    String rgbText=null;

                                    // Joins points as x,y pairs: (0,0),(0.5,0.6),(1,1) gives
                                    // "0.0,0.0,0.5,0.6,1.0,1.0". An empty array leaves the text
                                    // null.
                                    int colorlen=rgbPoints.length;
                                    for(int k=0;k<colorlen;k++)
                                    {
                                        PointF p=rgbPoints[k];
                                        if (!TextUtils.isEmpty(rgbText)) {
                                            rgbText += "," + p.x + "," + p.y;
                                        } else {
                                            rgbText = p.x + "," + p.y;
                                        }
                                    }

                                    PreferencesUtil.save(getContext(), "recent", "recentrgb", rgbText);

                                    String redText=null;
                                    colorlen=redPoints.length;
                                    for(int k=0;k<colorlen;k++)
                                    {
                                        PointF p=redPoints[k];
                                        if (!TextUtils.isEmpty(redText)) {
                                            redText += "," + p.x + "," + p.y;
                                        } else {
                                            redText = p.x + "," + p.y;
                                        }
                                    }
                                    PreferencesUtil.save(getContext(), "recent", "recentr", redText);

                                    String greenText=null;
                                    colorlen=greenPoints.length;
                                    for(int k=0;k<colorlen;k++)
                                    {
                                        PointF p=greenPoints[k];
                                        if (!TextUtils.isEmpty(greenText)) {
                                            greenText += "," + p.x + "," + p.y;
                                        } else {
                                            greenText = p.x + "," + p.y;
                                        }
                                    }
                                    PreferencesUtil.save(getContext(), "recent", "recentg", greenText);

                                    String blueText=null;
                                    colorlen=bluePoints.length;
                                    for(int k=0;k<colorlen;k++)
                                    {
                                        PointF p=bluePoints[k];
                                        if (!TextUtils.isEmpty(blueText)) {
                                            blueText += "," + p.x + "," + p.y;
                                        } else {
                                            blueText = p.x + "," + p.y;
                                        }
                                    }
                                    PreferencesUtil.save(getContext(), "recent", "recentb", blueText);
                                }
                            }
                            catch ( Exception e) {
                            }

                            listener.onConfirm(bitmap);
                        }
                    });
                }
            }
        });

        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // The preset manager supplies the preset list and the hasRecent flag used for the first
        // selection.
        presets=new CurvePresetManager(context);
        // The adapter gets the bitmap so it can render a preview icon for each preset.
        curveAdapter = new CurveAdapter(context, presets.resources,bitmap);
        recyclerView.setAdapter(curveAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        curveAdapter.listener = new CurveAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(int index, BaseRes data) {

                // curveView is assigned later in the constructor, so a selection that arrived
                // before then would do nothing.
                if(curveView!=null) {
                    // A preset must hold at least four curves, indexed rgb, red, green, blue,
                    // matching the four setters below.
                    if (data instanceof CurvePreset) {
                        CurvePreset item = (CurvePreset) data;
                        // copy the preset's curves into the touch view and start with the first one
                        curveView.touchPointIndex = -1;
                        curveView.curves.clear();
                        curveView.curves.add(new CurveData(item.curves.get(0)));
                        curveView.curves.add(new CurveData(item.curves.get(1)));
                        curveView.curves.add(new CurveData(item.curves.get(2)));
                        curveView.curves.add(new CurveData(item.curves.get(3)));
                        curveView.currentCurve = curveView.curves.get(0);
                        curveView.invalidate();
                        //重新设置滤镜
                        curveSet.setRgbCurve(item.curves.get(0).toPointArray());
                        curveSet.setRedCurve(item.curves.get(1).toPointArray());
                        curveSet.setGreenCurve(item.curves.get(2).toPointArray());
                        curveSet.setBlueCurve(item.curves.get(3).toPointArray());

                        // For "bw" the image reverts to baseFilter and the curve overlay is hidden;
                        // curveSet holds its curves for confirm.
                        if ("bw".equals(item.presetKey)) {
                            // Swaps only when the image is not already on a DefaultImageFilter;
                            // deselecting the toggle keeps it matched to the hidden overlay.
                            if (!(imageView.getFilter() instanceof DefaultImageFilter)) {
                                imageView.setFilter(baseFilter);
                            }

                            // INVISIBLE, not GONE, so the hidden overlay still keeps its place in
                            // the container.
                            curveView.setVisibility(View.INVISIBLE);
                            visibleToggle.setSelected(false);
                        } else {
                            //滤镜改变，曲线也要重置为RGB
                            setSelect(rgbSelect);
                            // refreshFilter puts curveSet back on the image if "bw" had left
                            // baseFilter there.
                            refreshFilter();
                        }
                        selectedIndex = index;
                    }

                }
            }
        };
        // Runs 300 ms later, after the constructor has assigned curveSet, imageView and curveView,
        // which onItemSelected uses; at this point curveSet is still null. Picks position 2 when
        // the preset manager has a recent curve, otherwise 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(presets.hasRecent){
                    curveAdapter.selectItem(2);
                }
                else{
                    curveAdapter.selectItem(1);
                }
            }
        }, 300);
        //基本设置
        curveContainer = (FrameLayout) findViewById(R.id.ly_img_container);
        imageView = (GPUImageView) findViewById(R.id.gpu_imageview);
        imageView.setImage(bitmap);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.libui_gpubg_grey));

        //CurveSet
        this.curveSet = new CurveFilter();
        List<PointF[]> list = new ArrayList();
        list.add(defaultCurve());
        list.add(defaultCurve());
        list.add(defaultCurve());
        list.add(defaultCurve());
        defaultCurves = list;

        curveSet.setRgbCurve(defaultCurves.get(0));
        curveSet.setRedCurve(defaultCurves.get(1));
        curveSet.setGreenCurve(defaultCurves.get(2));
        curveSet.setBlueCurve(defaultCurves.get(3));

        baseFilter = new DefaultImageFilter();
        // Starts on the pass-through filter; refreshFilter swaps in curveSet on the first change.
        imageView.setFilter(baseFilter);

        //重置按钮
        findViewById(R.id.fl_reset).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset returns the overlay and curveSet to identity curves but leaves
                // curveChannel and curvePoints, so a later confirm still saves curveSet's curves.
                curveView.resetCurves();
                curveSet.setRgbCurve(defaultCurves.get(0));
                curveSet.setRedCurve(defaultCurves.get(1));
                curveSet.setGreenCurve(defaultCurves.get(2));
                curveSet.setBlueCurve(defaultCurves.get(3));
                //刷新滤镜
                refreshFilter();
            }
        });
        //宽高相同的正方形
        int len = ScreenInfo.getScreenWidth(context) - ScreenInfo.dip2px(context, 40);
        curveView = new AdjustCurveTouchView(context, len);
        // Hidden until a channel button or the toggle shows it.
        curveView.setVisibility(View.GONE);
        curveView.setBitmap(bitmap);

        curveView.setCurveTouchEventCallBack(new AdjustCurveTouchView.CurveTouchEventCallBack() {
            @Override
            public void onCurveChanged(CurveData parameter) {
                // The channel picks which of curveSet's four curves is replaced; a channel outside
                // the four changes none but still re-renders.
                curveChannel = parameter.channel;
                curvePoints = parameter.points;

                if (curveChannel == CurveChannel.RGB) {
                    curveSet.setRgbCurve(parameter.toPointArray());

                } else if (curveChannel == CurveChannel.Red) {

                    curveSet.setRedCurve(parameter.toPointArray());
                } else if (curveChannel == CurveChannel.Green) {

                    curveSet.setGreenCurve(parameter.toPointArray());
                } else if (curveChannel == CurveChannel.Blue) {

                    curveSet.setBlueCurve(parameter.toPointArray());
                }

                refreshFilter();
            }
        });

        // Centred in the image container at len by len pixels.
        curveContainer.addView(curveView, new FrameLayout.LayoutParams(len, len, Gravity.CENTER));

        findViewById(R.id.ly_cRgb).setOnClickListener(this);
        findViewById(R.id.ly_cRed).setOnClickListener(this);
        findViewById(R.id.ly_cGreen).setOnClickListener(this);
        findViewById(R.id.ly_cBlue).setOnClickListener(this);
        rgbSelect = findViewById(R.id.ly_cRgb_select);
        redSelect = findViewById(R.id.ly_cRed_select);
        greenSelect = findViewById(R.id.ly_cGreen_select);
        blueSelect = findViewById(R.id.ly_cBlue_select);

        // Channel buttons show the overlay without changing this selected state; only the toggle
        // itself flips it.
        visibleToggle = findViewById(R.id.ly_visablecm);
        visibleToggle.setOnClickListener(this);
        visibleToggle.setSelected(false);
    }

    public void setBarViewControlListener(AdjustBarListener listener) {
        this.listener = listener;
    }

    /**
     * Tests for any CurveFilter, not curveSet itself: if one is on the image it is re-rendered so
     * changed curves take effect, otherwise curveSet is put on.
     */
    private void refreshFilter() {
        if (imageView.getFilter() instanceof CurveFilter) {
            imageView.requestRender();
        } else {
            imageView.setFilter(curveSet);
        }
    }

    /**
     * Identity line over the unit range, as a fresh array on each call, so the four default
     * entries share no arrays.
     */
    private static PointF[] defaultCurve() {
        return new PointF[]{new PointF(0, 0), new PointF(1, 1)};
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each channel button marks its indicator, switches the overlay to that channel and shows
        // it.
        if (id == R.id.ly_cRgb) {
            setSelect(rgbSelect);
            curveView.setCurveCurrent(CurveChannel.RGB);
            curveView.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.ly_cRed) {
            setSelect(redSelect);
            curveView.setCurveCurrent(CurveChannel.Red);
            curveView.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.ly_cGreen) {
            setSelect(greenSelect);
            curveView.setCurveCurrent(CurveChannel.Green);
            curveView.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.ly_cBlue) {
            setSelect(blueSelect);
            curveView.setCurveCurrent(CurveChannel.Blue);
            curveView.setVisibility(View.VISIBLE);
        }
        else if (id == R.id.ly_visablecm) {
            // Flips the overlay between visible and invisible and mirrors that in the toggle's
            // selected state; GONE counts as hidden, so the first tap shows it.
            if (curveView.getVisibility() == View.VISIBLE) {
                curveView.setVisibility(View.INVISIBLE);
                view.setSelected(false);
            }
            else {
                curveView.setVisibility(View.VISIBLE);
                view.setSelected(true);
            }
        }
    }

    /**
     * Hides all four indicators, then shows the given one, so exactly one is visible when called
     * with one of them.
     */
    private void setSelect(View selectView) {
        rgbSelect.setVisibility(View.INVISIBLE);
        redSelect.setVisibility(View.INVISIBLE);
        greenSelect.setVisibility(View.INVISIBLE);
        blueSelect.setVisibility(View.INVISIBLE);

        selectView.setVisibility(View.VISIBLE);
    }
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        switch (keycode) {
            // The back key is consumed even with no listener set, so it never reaches super.
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onCancel();
                }
                return true;
        }
        return super.onKeyDown(keycode, event);
    }
}
