/*
 * Confirm/cancel bar whose constructors inflate a shared layout into the view itself, then wire
 * its title, cancel and confirm children to abstract hooks that a subclass supplies. getTitle is
 * called from the superclass constructor, so a subclass field assigned in the subclass's own
 * constructor is not yet set when it runs. setTitle can replace the text afterwards. dismiss
 * detaches the bar from whatever parent holds it.
 */
package kada.negativeimage.InvertImage.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import kada.negativeimage.InvertImage.R;

public abstract class NormalOpBar extends RelativeLayout {

    public NormalOpBar(Context context) {
        super(context);
        initView(context);
    }

    public NormalOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NormalOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // attachToRoot is true, so the layout's children sit directly under this RelativeLayout,
        // where bindViews looks them up by id.
        LayoutInflater.from(context).inflate(R.layout.plus_view_op_confirm_cancel, this, true);
        bindViews();
    }

    /**
     * Each lookup relies on the inflated layout holding these ids; a missing one gives null, and
     * the call on it throws a NullPointerException.
     */
    protected final void bindViews() {
        TextView tvTitle = (TextView) findViewById(R.id.op_bar_title);
        tvTitle.setText(getTitle());

        View cancel = findViewById(R.id.op_bar_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                onCancel();
            }
        });

        View tvConfirm = findViewById(R.id.op_bar_confirm);
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                onConfirm();
            }
        });

        this.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 仅使控件可点击，拦截传给下层视图的触摸
            }
        });
    }

    protected abstract String getTitle();

    protected abstract void onConfirm();

    protected abstract void onCancel();


    public void setTitle(String text) {
        TextView tvTitle = (TextView) findViewById(R.id.op_bar_title);
        tvTitle.setText(text);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Does nothing when the bar is not attached. The slide animation uses the bar's current height
     * as its distance, and the view is removed from its parent in the same call.
     */
    public final void dismiss() {
        if (this.getParent() != null) {
            Animation anim = new TranslateAnimation(0, 0, 0, this.getHeight());
            anim.setDuration(300);
            this.startAnimation(anim);
            ViewGroup parent = (ViewGroup) this.getParent();
            parent.removeView(this);
        }
    }

    /**
     * Picks one entry of the magic_color integer array with equal chance, using a new Random on
     * each call; an empty array makes nextInt throw IllegalArgumentException.
     */
    protected int getRandomColor() {
        int[] colors = getResources().getIntArray(R.array.magic_color);
        int random = new Random().nextInt(colors.length);
        return colors[random];
    }

}
