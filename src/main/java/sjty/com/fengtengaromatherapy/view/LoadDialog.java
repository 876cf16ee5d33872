/*
 * Modal progress dialog built in code: a vertical, centred layout with a spinner above a text
 * line. The text stays hidden until isLoadTvShow(true); setText changes only the words, and
 * visibility is set separately.
 */
package sjty.com.fengtengaromatherapy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sjty.com.fengtengaromatherapy.R;

/**
 * 加载中弹框：转圈和一行可隐藏的提示文字
 */
public class LoadDialog extends Dialog {

    private TextView loadTv;

    public LoadDialog(Context context) {
        super(context, R.style.loading_dialog);
        // 20dp converted to pixels; the text gets half of it as space above.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        loadTv = new TextView(context);
        loadTv.setTextColor(Color.WHITE);
        loadTv.setPadding(0, padding / 2, 0, 0);
        loadTv.setVisibility(View.GONE);
        layout.addView(loadTv);
        setContentView(layout);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    public void setText(String text) {
        loadTv.setText(text);
    }

    public void isLoadTvShow(boolean show) {
        loadTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
