/*
 * Loading dialog whose prompt line is set to the app's loading string and made visible at
 * construction; spinner, layout and behaviour come from LoadDialog.
 */
package sjty.com.fengtengaromatherapy.util;

import android.content.Context;

import sjty.com.fengtengaromatherapy.R;
import sjty.com.fengtengaromatherapy.view.LoadDialog;

/**
 * 登录、注册时的加载弹框
 */
public class LoadingDialog extends LoadDialog {

    public LoadingDialog(Context context) {
        super(context);
        setText(context.getString(R.string.loading));
        isLoadTvShow(true);
    }
}
