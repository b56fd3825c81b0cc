/*
 * Full-screen progress or message dialog built from a given layout, with a transparent, undimmed
 * window. Any view with id Vbackground in the layout can be spun by startAnimation. setImage and
 * setMessage act only when the layout is layout_custom_dialog. setLayout swaps the content in
 * place and restarts the spin on the new layout.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomDialog extends Dialog{
    private View view;
    Activity context;
    int id;
    boolean isCancle =false;
    private CustomDialog mCustomDialog;
    /**
     * The context must be an Activity because of the cast; the back handler can later finish it.
     */
    public CustomDialog(Context context, int layout) {
        super(context, R.style.MyMaterialTheme);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
        this.id=layout;
        this.setContentView(layout);
        view=findViewById(R.id.Vbackground);
        this.context=(Activity) context;
        Window window=getWindow();
        // MATCH_PARENT on both axes makes the dialog cover the screen, while clearing the dim flag
        // and using a transparent background leave the activity underneath visible.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    public void startAnimation(){
        if(view!=null){
            view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animation_rotation));
        }
    }
    
    public void stopAnimation(){
    	if(view!=null){
    		view.clearAnimation();
    	}
    }
    
    public void setImage(int resId){
    	// Only layout_custom_dialog is expected to contain progress_image; for any other layout
    	// the call does nothing.
    	if (this.id == R.layout.layout_custom_dialog) {
    		ImageView image=(ImageView) this.findViewById(R.id.progress_image);
        	image.setBackgroundResource(resId);
		}
    	
    }
    public void setMessage(String message){
    	if (this.id == R.layout.layout_custom_dialog) {
    		TextView text=(TextView) this.findViewById(R.id.Tvdialogmesssage);
            text.setText(message);
		}
    	
    }
    
    public void setLayout(int layoutId){
    	// The old view's animation is stopped before the content is replaced, then the new
    	// layout's Vbackground, if it has one, is found and spun.
    	stopAnimation();
    	this.id=layoutId;
    	this.setContentView(layoutId);
    	view=findViewById(R.id.Vbackground);
    	startAnimation();
    }
    
    public void isCanclable(boolean val,CustomDialog dialog){
	      this.isCancle=val;
	      this.mCustomDialog	 = dialog;
	 }
    
    /**
     * super is not called, so back never dismisses this dialog by itself. With isCancle true, back
     * dismisses the dialog passed to isCanclable if it is showing and finishes the owning
     * activity; with false, back does nothing.
     */
    @Override
    public void onBackPressed()
	 {
		 try {
			 if (isCancle && mCustomDialog!=null && mCustomDialog.isShowing()) {
				 mCustomDialog.dismiss();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		 try {
			 if(isCancle){
					context.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }
}
