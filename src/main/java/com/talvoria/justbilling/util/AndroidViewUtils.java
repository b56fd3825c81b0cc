package com.talvoria.justbilling.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * View helpers shared by the list adapters and detail screens.
 */
public class AndroidViewUtils {

    /**
     * Shows an image from a web address (isUrl) or a local file path in the view. An empty path,
     * a missing file or a failed load shows the placeholder.
     */
    public static void loadImage(ImageView imageView, String path, boolean isUrl, int placeholder) {
        if (imageView == null) {
            return;
        }
        if (ValidationHelper.isNullOrEmpty(path) || (!isUrl && !new File(path).exists())) {
            imageView.setImageResource(placeholder);
            return;
        }
        try {
            Glide.with(imageView.getContext())
                    .load(isUrl ? path : new File(path))
                    .placeholder(placeholder)
                    .error(placeholder)
                    .into(imageView);
        } catch (Exception ex) {
            LogHelper.writeLog(ex, null);
            imageView.setImageResource(placeholder);
        }
    }
}
