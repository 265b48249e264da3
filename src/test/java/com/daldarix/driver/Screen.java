/*
 * Captures what an activity or window shows. shoot() draws a laid-out view into a bitmap saved as
 * a PNG under target/screens, and texts() walks the view tree depth first, collecting the
 * non-empty texts of visible TextViews.
 */
package com.daldarix.driver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * What a person would see: a screenshot of an activity's window and the texts shown on it.
 */
public class Screen {

    public static File shoot(Activity activity, String name) throws Exception {
        return shoot(activity.getWindow().getDecorView(), name);
    }

    /** A window's decor view, e.g. a dialog's. */
    public static File shoot(View decor, String name) throws Exception {
        // Bitmap.createBitmap rejects a zero width or height, so the view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The name is used as is, so a shot with the same name overwrites an earlier one. mkdirs
        // creates target/screens on first use.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Texts of the shown TextViews (buttons and inputs included), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so texts inside it are skipped
        // even if those views are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        // Children are visited in index order after their parent's own text, which gives the
        // layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
