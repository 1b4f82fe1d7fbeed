/*
 * A button that shrinks to 95% while pressed and stays disabled until every registered
 * InputEditView has text. One shared TextWatcher on each field re-runs updateEnabled after every
 * edit, so the enabled state follows the fields as they change.
 */
package com.drametor.gamesdk.common.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * 按下时缩小的按钮；加入的输入框都有内容时才可点。
 */
public class ScaleButton extends Button {
    private static final float PRESSED_SCALE = 0.95f;

    private final List<InputEditView> mInputEditViews = new ArrayList<>();

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateEnabled();
        }
    };

    public ScaleButton(Context context) {
        super(context);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 加入一个输入框（重复加入同一个不算），之后按钮是否可点跟着各输入框的内容变化。 */
    public void addInputEditView(InputEditView inputEditView) {
        // The contains check keeps a field from getting the watcher twice.
        if (!mInputEditViews.contains(inputEditView)) {
            mInputEditViews.add(inputEditView);
            inputEditView.addTextChangedListener(mTextWatcher);
        }
        // The state is evaluated at once so it matches the fields' current text, not only their
        // later edits.
        updateEnabled();
    }

    private void updateEnabled() {
        for (InputEditView inputEditView : mInputEditViews) {
            // The first empty field disables the button. For example, with two fields holding "a"
            // and nothing, the button ends up disabled.
            if (TextUtils.isEmpty(inputEditView.getText())) {
                setEnabled(false);
                return;
            }
        }
        setEnabled(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = pressed ? PRESSED_SCALE : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
