package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.app.ai.essay.R;

/**
 * A modal "Please wait..." spinner. The user can't cancel it; dismiss is safe when never shown.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}
