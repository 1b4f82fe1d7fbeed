/*
 * A RecyclerView that paints its own card background and animates its own height to open, resize
 * and close a list of saved accounts. dispatchDraw draws a blurred grey shadow and a white rounded
 * card, inset by mOffset, before the rows are drawn. start, refresh and end each post a Runnable,
 * so the animation begins after pending layout. Each then drives a ValueAnimator whose frames
 * write into the LayoutParams object read before posting. start and refresh size the list from the
 * number of accounts in SharePreferencesCache, capped at three rows, while end shrinks it to zero
 * and hides the view.
 */
package com.drametor.gamesdk.module.account.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drametor.gamesdk.common.bean.AccountDataBean;
import com.drametor.web.utils.SharePreferencesCache;
import com.drametor.gamesdk.common.utils.DensityUtil;

import java.util.LinkedHashMap;

public class AccountRecyclerView extends RecyclerView {
    private Paint mPaint;
    private RectF mRectF;
    /**
     * Inset in pixels (10dp) between the view edge and the card. It is also the shadow's blur
     * radius and the top plus bottom padding added to the list height.
     */
    private int mOffset = DensityUtil.dp2px(getContext(),10);
    /**
     * Corner radius of the card, 12dp converted to pixels.
     */
    private int mRadius = DensityUtil.dp2px(getContext(),12);
    /**
     * Length in milliseconds of every open, resize and close animation.
     */
    private int mAnimDuration = 200;

    public AccountRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates here with null attributes, so the paint is set up on
     * both paths.
     */
    public AccountRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setColor(Color.argb(255, 255, 255, 255));
        mPaint.setAntiAlias(true);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Rebuilt on each draw so the card follows the current width and height, which change on
        // every animation frame.
        mRectF = new RectF(mOffset,mOffset,getWidth() - mOffset,getHeight() - mOffset);
        mPaint.setColor(Color.rgb(220, 220, 220));
        mPaint.setStyle(Paint.Style.FILL);
        // OUTER blur paints only outside the rectangle's edge, so the grey becomes a soft shadow
        // in the inset margin.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(mOffset,BlurMaskFilter.Blur.OUTER);
        mPaint.setMaskFilter(blurMaskFilter );
        canvas.drawRoundRect(mRectF,mRadius,mRadius,mPaint);
        mPaint.setColor(Color.WHITE);
        // The mask filter is cleared so this second pass fills the same rectangle with a sharp
        // white card over the inside.
        mPaint.setMaskFilter( null);
        canvas.drawRoundRect(mRectF,mRadius,mRadius,mPaint);
        // Children are drawn last, so the rows appear on top of the card.
        super.dispatchDraw(canvas);
    }

    /**
     * Animates from the current layout height to the height for the present account count, for use
     * while the list is already open.
     */
    public void refresh(){
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        post(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, AccountDataBean> optionalAccount = SharePreferencesCache.getOptionalAccount();
                // Each row is 44dp and is padded by mOffset top and bottom. At density 2, two
                // accounts give 88*2 + 40 = 216px, and the cap is 40 + 88*3 = 304px. Five accounts
                // (480px) are therefore clamped to 304, and an empty map gives only the 40px
                // padding.
                int realHeight = DensityUtil.dp2px(getContext(),44) * optionalAccount.size() + mOffset * 2;
                int maxHeight = mOffset * 2 + DensityUtil.dp2px(getContext(),44) * 3;
                realHeight = realHeight > maxHeight ? maxHeight : realHeight;
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(layoutParams.height, realHeight );
                valueAnimator.setDuration(mAnimDuration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue();
                        // The same LayoutParams object is mutated and set again on every frame so
                        // a new layout pass uses the animated height.
                        layoutParams.height = height;
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }
                });
                valueAnimator.start();
            }
        });
    }


    /**
     * Collapses the list to zero height and then removes it from layout.
     */
    public void end(){
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        post(new Runnable() {
            @Override
            public void run() {
                // Starts from the measured height, the size actually laid out, rather than the
                // stored layout height.
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(getMeasuredHeight(), 0);
                valueAnimator.setDuration(mAnimDuration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue();
                        layoutParams.height = height;
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // GONE is set only once the height reaches zero, so the collapse is
                        // visible before the view leaves layout.
                        setVisibility(View.GONE);
                    }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }
                });

                valueAnimator.start();
            }
        });
    }

    /**
     * Opens the list by growing it from zero to the row-based height, after first requesting a
     * redraw of the card.
     */
    public void start() {
        invalidate();
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        post(new Runnable() {
            @Override
            public void run() {
                LinkedHashMap<String, AccountDataBean> optionalAccount = SharePreferencesCache.getOptionalAccount();
                int realHeight = DensityUtil.dp2px(getContext(),44) * optionalAccount.size() + mOffset * 2;
                int maxHeight = mOffset * 2 + DensityUtil.dp2px(getContext(),44) * 3;
                realHeight = realHeight > maxHeight ? maxHeight : realHeight;
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, realHeight );
                valueAnimator.setDuration(mAnimDuration);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int height = (int) animation.getAnimatedValue();
                        layoutParams.height = height;
                        setLayoutParams(layoutParams);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The view becomes visible as the animation starts, so a view left GONE by
                        // end reappears while growing from zero.
                        setVisibility(View.VISIBLE);
                    }
                });
                valueAnimator.start();
            }
        });
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }
}
