/*
 * Builds a title bar in code: an 18sp title centred in a FrameLayout and a "关闭" button pinned to
 * the end edge. Both views are layered in the same frame, so the title stays centred whether or
 * not the button shows.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drametor.gamesdk.common.callback.ViewOnClickCallback;

/**
 * 弹框的标题栏：居中的标题，右边的关闭按钮（可隐藏），点击关闭时回调。
 */
public class TitleBarView extends FrameLayout {
    private final TextView mTitle;
    private final Button mCloseButton;
    private ViewOnClickCallback mCloseClickCallback;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mCloseButton = new Button(context);
        mCloseButton.setText("关闭");
        // The callback is read at click time, so setCloseClickListener may be called at any point.
        // With no callback set, a click does nothing.
        mCloseButton.setOnClickListener(v -> {
            if (mCloseClickCallback != null) {
                mCloseClickCallback.onClick();
            }
        });
        addView(mCloseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setText(CharSequence title) {
        mTitle.setText(title);
    }

    public void showCloseButton(boolean show) {
        // Uses GONE rather than INVISIBLE. The button stays visible unless this is called with
        // false.
        mCloseButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setCloseClickListener(ViewOnClickCallback callback) {
        mCloseClickCallback = callback;
    }
}
