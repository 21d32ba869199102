package util;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.model.TemplateItem;
import option.OptionItem;

public class StringUtils {
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String textOf(TextView view) {
        return view.getText().toString();
    }

    public static String getString(Fragment fragment, int resId) {
        return fragment.getString(resId);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String appendAndBuild(String text, StringBuilder builder, String suffix) {
        return builder.append(text).append(suffix).toString();
    }

    public static void setText(StringBuilder builder, String text, TextView view) {
        view.setText(builder.append(text).toString());
    }

    /**
     * Adds item to list and returns a new item for the caller to fill next.
     */
    public static OptionItem addAndCreate(List<OptionItem> list, OptionItem item) {
        list.add(item);
        return new OptionItem();
    }

    /**
     * Adds item to list and returns a new item for the caller to fill next.
     */
    public static TemplateItem addAndCreateNext(List<TemplateItem> list, TemplateItem item) {
        list.add(item);
        return new TemplateItem();
    }
}
