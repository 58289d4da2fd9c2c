// Stand-in for the maker's gallery library (not available): the image search and the picking
// screen shared by its stand-in activities.
package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GalleryHelper {

    /**
     * The png, jpg, jpeg, webp and gif files under the public Pictures and DCIM folders and their
     * subfolders (hidden ones skipped), as sorted absolute paths.
     */
    public static ArrayList<String> findImages() {
        ArrayList<String> paths = new ArrayList<>();
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
        Collections.sort(paths);
        return paths;
    }

    private static void scan(File dir, ArrayList<String> paths) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.US);
            if (name.startsWith("."))
                continue;
            if (file.isDirectory())
                scan(file, paths);
            else if (name.matches(".*\\.(png|jpe?g|webp|gif)"))
                paths.add(file.getAbsolutePath());
        }
    }

    /**
     * A bar with the title over a three-column grid of the items (file paths or drawable:// uris),
     * each an ImageView tagged with its item that clicks to listener; a message when there is none.
     */
    public static LinearLayout screen(Activity activity, String title, List<String> items, View.OnClickListener listener) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(text(activity, title, 20), new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar);
        if (items.isEmpty()) {
            root.addView(text(activity, "No image found", 16));
            return root;
        }
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                grid.addView(row);
            }
            String item = items.get(i);
            ImageView image = new ImageView(activity);
            image.setTag(item);
            image.setPadding(8, 8, 8, 8);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(listener);
            row.addView(image, size, size);
            ImageLoader.getInstance().displayImage(item.startsWith("drawable://") ? item : "file://" + item, image);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        return root;
    }

    private static TextView text(Activity activity, String text, int size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(size);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /**
     * Adds to the screen's bar a done button, tagged "done", showing icon.
     */
    public static void addDone(LinearLayout screen, int icon, View.OnClickListener listener) {
        ImageView done = new ImageView(screen.getContext());
        done.setImageResource(icon != 0 ? icon : android.R.drawable.ic_menu_save);
        done.setTag("done");
        done.setPadding(24, 24, 24, 24);
        done.setOnClickListener(listener);
        ((LinearLayout) screen.getChildAt(0)).addView(done);
    }

    /**
     * Picks or unpicks the item of the tapped view, marking it (selected, with a blue frame).
     * Returns false, changing nothing, when picking would go past max.
     */
    public static boolean toggle(View view, ArrayList<String> picked, int max) {
        String item = (String) view.getTag();
        boolean pick = !picked.contains(item);
        if (pick && picked.size() >= max)
            return false;
        if (pick)
            picked.add(item);
        else
            picked.remove(item);
        view.setSelected(pick);
        view.setBackgroundColor(pick ? 0xff2196f3 : 0);
        return true;
    }
}
