/*
 * Shows a full-screen dialog with no title, no dimming and a transparent window, whose Vbackground
 * view can spin with a rotation animation. Callers can swap its layout, image and message while it
 * is shown, and the back key does nothing.
 */
package briritec.reader.Util;

import static com.velneza.functions.BasicFunctions.decodeSampledBitmapFromResource;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabedex.mpos_integration.R;

public class CustomDialog extends Dialog {
    private View view;
    int id;
    Context context;

    public CustomDialog(Context context, int layout) {
        super(context, R.style.MyMaterialTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        id = layout;
        setContentView(layout);
        // Vbackground may be missing from a layout, so both animation methods check view for null.
        view = findViewById(R.id.Vbackground);
        this.context = context;
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public void startAnimation() {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_rotation));
        }
    }

    public void stopAnimation() {
        if (view != null) {
            view.clearAnimation();
        }
    }

    public void setImage(int image) {
        ImageView imageView = findViewById(R.id.progress_image);
        // The resource is decoded at a requested size of 100 by 100 rather than full size. This
        // method and setMessage need their view id in the current layout, or findViewById returns
        // null and the call throws.
        Bitmap bitmap = decodeSampledBitmapFromResource(context.getResources(), image, 100, 100);
        imageView.setImageBitmap(bitmap);
    }

    public void setMessage(String msg) {
        TextView mesage = findViewById(R.id.Tvdialogmesssage);
        mesage.setText(msg);
    }

    public void setLayout(int layout) {
        // The old animation is cleared before the content is replaced. The lookup is repeated
        // because the previous view no longer belongs to the dialog.
        stopAnimation();
        id = layout;
        setContentView(layout);
        view = findViewById(R.id.Vbackground);
        startAnimation();
    }

    /**
     * The empty override means the back key cannot close the dialog; only a dismiss from code
     * does.
     */
    @Override
    public void onBackPressed() {
    }
}
