/*
 * Composes an EditText and an initially hidden get-code button in a horizontal row, and forwards
 * text, enabled and focus calls to the text field. Registering a get-code callback reveals the
 * button. countdown() disables the button and starts mTick, which relabels it once per second
 * through the view's own message queue until closeCountdown() restores the label and re-enables
 * it.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.drametor.gamesdk.common.callback.ViewOnClickCallback;

/**
 * 输入框：一个文本框（布局里的 android:hint、android:inputType 用于它）。设置了获取验证码回调后，
 * 右边显示“获取验证码”按钮；countdown() 开始 60 秒倒计时（期间按钮不可点），closeCountdown() 停止。
 */
public class InputEditView extends LinearLayout {
    private static final String GET_CODE = "获取验证码";
    private static final int COUNTDOWN_SECONDS = 60;

    private final EditText mEditText;
    private final Button mCodeButton;
    private int mSecondsLeft;

    /**
     * Trace from countdown(): 60 shows "60s" and becomes 59, and so on until 1 shows "1s" and
     * becomes 0. The tick a second later finds 0 and calls closeCountdown, so the button stays
     * locked for about 60 seconds.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mSecondsLeft <= 0) {
                closeCountdown();
                return;
            }
            mCodeButton.setText(mSecondsLeft + "s");
            mSecondsLeft--;
            postDelayed(this, 1000);
        }
    };

    public InputEditView(Context context) {
        this(context, null);
    }

    public InputEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Reads the layout's android:hint and android:inputType. Indices 0 and 1 follow this
        // array's order, and inputType falls back to plain text when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        mEditText = new EditText(context);
        mEditText.setHint(a.getText(0));
        mEditText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        a.recycle();
        // A width of 0 with weight 1 lets the field take all the space the button leaves.
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mCodeButton = new Button(context);
        mCodeButton.setText(GET_CODE);
        mCodeButton.setVisibility(GONE);
        addView(mCodeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    /** 只作用于文本框，获取验证码按钮照常可点。 */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditText.setEnabled(enabled);
    }

    @Override
    public void setFocusable(boolean focusable) {
        // super is not called, so the row keeps its own focusability and only the field changes.
        mEditText.setFocusable(focusable);
    }

    @Override
    public void setFocusableInTouchMode(boolean focusableInTouchMode) {
        mEditText.setFocusableInTouchMode(focusableInTouchMode);
    }

    public void setOnGetCodeClickCallback(final ViewOnClickCallback callback) {
        mCodeButton.setVisibility(VISIBLE);
        mCodeButton.setOnClickListener(v -> callback.onClick());
    }

    /** 开始获取验证码的倒计时。 */
    public void countdown() {
        // Removing any pending tick first keeps a restart from running two tick chains at once.
        removeCallbacks(mTick);
        mSecondsLeft = COUNTDOWN_SECONDS;
        mCodeButton.setEnabled(false);
        mTick.run();
    }

    /** 停止倒计时，按钮恢复可点。 */
    public void closeCountdown() {
        removeCallbacks(mTick);
        mCodeButton.setEnabled(true);
        mCodeButton.setText(GET_CODE);
    }
}
