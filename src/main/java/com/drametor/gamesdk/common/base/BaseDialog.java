/*
 * Passes the given theme resource id straight to Dialog; subclasses resolve the style by name
 * through MappingDerUtil before calling this constructor.
 */
package com.drametor.gamesdk.common.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's dialogs, themed by the style yw_common_dialog that the subclasses look up.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
