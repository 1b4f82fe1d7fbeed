/*
 * Animates a View's background color back and forth between two fixed opaque ARGB colors without
 * end. ValueAnimator with ArgbEvaluator produces a blended color int for each frame, and the
 * update listener applies it with setBackgroundColor.
 */
package com.drametor.web.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

public class ColorAnimationUtils {
 
    /**
     * 给View添加呼吸灯动画
     * @param view 需要动画的View
     * @param duration 动画时长
     */
    public static void startBreathingAnimation(View view, int duration) {
        ValueAnimator colorAnimator = ValueAnimator.ofObject(
                new ArgbEvaluator(), 
                0xFFE62E16,  // 初始颜色
                0xFFCE770E   // 终点颜色
        );
        colorAnimator.setDuration(duration);
        colorAnimator.addUpdateListener(animator -> {
            int color = (int) animator.getAnimatedValue();
            view.setBackgroundColor(color);
        });
        // REVERSE with INFINITE runs each repeat in the opposite direction, so duration covers one
        // leg; with the 2000 ms default, one full there-and-back pulse takes 4 s.
        colorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimator.start();
    }
    
    /**
     * 给View添加默认时长(2秒)的呼吸灯动画
     * @param view 需要动画的View
     */
    public static void startBreathingAnimation(View view) {
        startBreathingAnimation(view, 2000);
    }
}
