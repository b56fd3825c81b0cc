/*
 * Decodes a raw GIF resource into a Movie and draws it frame by frame. onDraw picks the frame from
 * the time since the first draw, scales it by TYPE, and invalidates so drawing repeats. Until a
 * GIF is set, or when it has no size, the plain ImageView drawing is used.
 */
package com.velneza.functions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageView that plays a GIF from res/raw, scaled as TYPE says.
 */
public class AnimatedGifImageView extends ImageView {

    public enum TYPE {
        FIT_CENTER, STREACH_TO_FIT, AS_IS
    }

    private Movie movie;
    private TYPE type = TYPE.FIT_CENTER;
    private long start;

    public AnimatedGifImageView(Context context) {
        super(context);
    }

    public AnimatedGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedGif(int rawResourceId, TYPE type) {
        this.type = type;
        // Movie is drawn on a software layer because hardware-accelerated canvases do not draw it.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        InputStream in = getContext().getResources().openRawResource(rawResourceId);
        try {
            movie = Movie.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        // Zero restarts playback from the first frame at the next draw.
        start = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() == 0 || movie.height() == 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start == 0) {
            start = now;
        }
        // A GIF reporting no duration loops on a 1000 ms clock, which also keeps the modulo from
        // dividing by zero.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - start) % duration));
        float sx = (float) getWidth() / movie.width(), sy = (float) getHeight() / movie.height();
        canvas.save();
        if (type == TYPE.STREACH_TO_FIT) {
            canvas.scale(sx, sy);
            movie.draw(canvas, 0, 0);
        } else if (type == TYPE.FIT_CENTER) {
            float s = Math.min(sx, sy);
            canvas.scale(s, s);
            // Example: a 100x100 GIF in a 300x200 view gets s = 2 and is drawn at (25, 0) in
            // scaled units, which is 50 px in from the left.
            movie.draw(canvas, (getWidth() / s - movie.width()) / 2f, (getHeight() / s - movie.height()) / 2f);
        } else {
            movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        }
        canvas.restore();
        invalidate();
    }
}
