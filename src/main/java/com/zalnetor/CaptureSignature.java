/*
 * Collects a handwritten signature for a finished transaction and saves it as an image before
 * moving on to SendReceiptToCustomer. onCreate reads the transaction type from the intent's
 * "bundle" extra to pick the header icon and title, then adds a drawing view to the Llsignpanel
 * container. The view records finger movement into a Path and enables Done on the first touch,
 * while Clear empties the path and disables Done again. Done renders the panel into the static
 * mBitmap, writes a scaled JPEG, forwards the same bundle and finishes. Back and home both ask for
 * confirmation first.
 */
package com.zalnetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selneno.utils.ConstantDeclaration;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CaptureSignature extends Activity implements View.OnClickListener {


    View view1, view2, view;
    ImageView ivtrantype, ivLogo, ivSaleCircle;
    RelativeLayout homeButton, mainLayout;
    TextView tvlogotext;


    public int count = 1;
    public String current = null;

    signature mSignature;
    LinearLayout mContent;
    Button mClear, mGetSign;
    /**
     * Static, so it outlives this instance; onCreate resets it to null so save builds a new bitmap
     * for each capture instead of drawing over an earlier signature.
     */
    public static Bitmap mBitmap;
    View mView;

    static File file,tempfile;

    static String RECE;

    String rrn, fileName;

    static String fname;
    SharedPreferences prefs;
    /**
     * Size in pixels of the saved image, whatever the panel's size on screen.
     */
    private int SIGNATURE_BITMAP_WIDTH = 250, SIGNATURE_BITMAP_HEIGHT = 150;
    final private String SAMPLE_DB_NAME = "ReceiptDb";
    final private String SAMPLE_TABLE_NAME = "Receipts";

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        requestWindowFeature ( Window.FEATURE_NO_TITLE );
        setContentView ( R.layout.sale_signature_screen );

        homeButton = (RelativeLayout) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(this);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        mainLayout.setOnClickListener(this);

        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvlogotext = (TextView) findViewById(R.id.tvlogotext);

        RelativeLayout LlsignpanelTAB = (RelativeLayout)findViewById(R.id.LlsignpanelTAB);
        RelativeLayout rlMain    = (RelativeLayout)findViewById(R.id.rlMain);


        mBitmap = null;
        // The extra must be present and carry a "transaction" string, because every comparison
        // below calls equalsIgnoreCase on it. A type that matches none of the cases keeps the
        // layout's default icon and title.
        final Bundle bundle = getIntent().getBundleExtra("bundle");
        if(bundle.getString("transaction").equalsIgnoreCase("CASHATPOS") || bundle.getString("transaction").equalsIgnoreCase("CASH AT POS")) {
            ivLogo.setImageResource(R.drawable.mini_atm_transaction_icon);
            tvlogotext.setText(getResources().getString(R.string.mini_atm));
        } else if (bundle.getString("transaction").equalsIgnoreCase("Sale")) {
            ivLogo.setImageResource(R.drawable.sale_transaction_icon);
            tvlogotext.setText(getResources().getString(R.string.sale));
        } else if (bundle.getString("transaction").equalsIgnoreCase("EMI_SALE")) {
            ivLogo.setImageResource(R.drawable.sale_transaction_icon);
            tvlogotext.setText(getResources().getString(R.string.emi_sale));
        }else if (bundle.getString("transaction").equalsIgnoreCase("VOID SALE")) {
            ivLogo.setImageResource(R.drawable.void_transaction_icon);
            tvlogotext.setText(getResources().getString(R.string.void_header));
        }else if (bundle.getString("transaction").equalsIgnoreCase("REFUND")) {
            ivLogo.setImageResource(R.drawable.refund_icon);
            tvlogotext.setText(getResources().getString(R.string.refund));
        }else if (bundle.getString("transaction").equalsIgnoreCase("PREAUTH_SALE")) {
            ivLogo.setImageResource(R.drawable.sale_transaction_icon);
            tvlogotext.setText(getResources().getString(R.string.pre_auth_sale));
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        mContent = (LinearLayout)findViewById ( R.id.Llsignpanel );

        mSignature = new signature ( this, null );

        // The drawing view fills the panel, so the size of mContent is also the size of the bitmap
        // that save creates.
        mContent.addView ( mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );


        mClear    = (Button)findViewById ( R.id.Bclear );
        mGetSign  = (Button)findViewById ( R.id.Bdone );

        mGetSign.setEnabled ( false );

        // mView is the panel container, so save draws the container together with the signature
        // view inside it.
        mView = mContent;

        Log.e("BB",""+bundle.getString("transaction"));

        setImage(bundle.getString("transaction"));
        rrn = bundle.getString("rrn");
        mClear.setOnClickListener( new View.OnClickListener ()
        {
            public void onClick ( View view )
            {
                Log.v ( "log_tag", "Panel Cleared" );
                mSignature.clear ();
                // Disabling Done again means a cleared panel cannot be submitted until it is
                // touched.
                mGetSign.setEnabled ( false );
            }
        } );

        mGetSign.setOnClickListener( new View.OnClickListener ()
        {
            public void onClick( View view )
            {
                if ( mSignature != null ) {
                    Log.v ( "log_tag", "Panel Saved" );
                    mView.setDrawingCacheEnabled ( true );
                    // save runs before the next activity starts, so the image has been written by
                    // the time SendReceiptToCustomer is launched.
                    mSignature.save ( mView );
                    Intent intent = new Intent( getApplicationContext(), SendReceiptToCustomer.class);
                    // The bundle is forwarded unchanged, so the next screen sees the same
                    // transaction type and rrn.
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    finish();
                } else {
                    ConstantDeclaration.showMessageDialog(CaptureSignature.this, getResources().getString(R.string.sign_required));
                }

            }
        });

    }

    @Override
    protected void onDestroy ()
    {
        Log.w ( "GetSignature", "onDestory" );
        super.onDestroy ();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeButton:
                showErrorMessageDialog(CaptureSignature.this, "Do you want to cancel ?");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new CalligraphyContextWrapper(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only Yes in the dialog finishes it.
        showErrorMessageDialog(this, "Do you want to cancel ?");
    }

    private void showErrorMessageDialog(Context context, String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        // setCancelable(false) blocks both the back key and outside taps, so the user must choose
        // Yes, which finishes the activity, or No, which only dismisses the dialog.
        builder1.setCancelable(false);
        Typeface hero = Typeface.createFromAsset(context.getAssets(), "fonts/Hero.otf");

        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextColor(Color.parseColor("#000000"));
        tv.setPadding(10, 28, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(15);
        builder1.setView(tv);
        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }



    /**
     * Draws the signature as one Path in black, 2-pixel, anti-aliased strokes with round joins.
     * dirtyRect tracks the area changed by the latest touch event, so only that area is redrawn.
     */
    public class signature extends View
    {
        private static final float STROKE_WIDTH = 2f;
        /**
         * Half the stroke width pads the redraw region so that the edges of the line beyond the
         * touch points are repainted too.
         */
        private static final float HALF_STROKE_WIDTH = STROKE_WIDTH / 2f;
        private Paint paint = new Paint ();
        private Path path = new Path ();

        private float lastTouchX;
        private float lastTouchY;
        private final RectF dirtyRect = new RectF ();

        public signature ( Context context, AttributeSet attrs )
        {
            super ( context, attrs );
            paint.setAntiAlias ( true );
            paint.setColor ( Color.BLACK );
            paint.setStyle ( Paint.Style.STROKE );
            paint.setStrokeJoin ( Paint.Join.ROUND );
            paint.setStrokeWidth ( STROKE_WIDTH );
        }

        public void save ( View v )
        {
            Log.v ( "log_tag", "Width: " + v.getWidth () );
            Log.v ( "log_tag", "Height: " + v.getHeight () );
            // Created once per capture at the panel's current size and filled white, so the
            // signature sits on white rather than transparent pixels in the JPEG, which has no
            // alpha channel.
            if ( mBitmap == null ) {
                mBitmap =  Bitmap.createBitmap (mContent.getWidth(), mContent.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas ( mBitmap ).drawColor ( Color.WHITE );
            }
            Canvas canvas = new Canvas ( mBitmap );
            try {
                // Drawing the view tree paints the panel and the path over the white bitmap;
                // failures are only logged, and whatever was drawn is kept.
                v.draw(canvas);

            } catch ( Exception e ) {
                Log.v ( "log_tag", e.toString () );
            }

            // Scaled to 250 by 150 without filtering, whatever the panel's aspect ratio; a
            // 1000x600 panel, for example, shrinks by a factor of 4 on both axes.
            Bitmap b=Bitmap.createScaledBitmap (mBitmap, SIGNATURE_BITMAP_WIDTH, SIGNATURE_BITMAP_HEIGHT, false);
            {
                try {
                    // The stream is closed in finally even if compress fails, and any error while
                    // opening or writing is swallowed, so the caller still moves on.
                    FileOutputStream mFileOutStream = new FileOutputStream(file);
                    try {
                        b.compress(Bitmap.CompressFormat.JPEG, 100, mFileOutStream);
                    } finally {
                        mFileOutStream.close();
                    }
                } catch (Throwable e) {

                }
            }

        }

        public void clear ()
        {
            path.reset ();
            invalidate ();
        }

        @Override
        protected void onDraw ( Canvas canvas )
        {
            canvas.drawPath ( path, paint );
        }

        @Override
        public boolean onTouchEvent ( MotionEvent event )
        {
            float eventX = event.getX ();
            float eventY = event.getY ();
            // Any touch, including event types ignored below, enables Done.
            mGetSign.setEnabled ( true );


            switch ( event.getAction () ) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo ( eventX, eventY );
                    lastTouchX = eventX;
                    lastTouchY = eventY;
                    // Returning true on ACTION_DOWN is what makes Android deliver the following
                    // move and up events to this view.
                    return true;



                // ACTION_UP falls through into the move handling, so the last segment up to the
                // lift point is drawn.
                case MotionEvent.ACTION_UP:

                case MotionEvent.ACTION_MOVE:


                    resetDirtyRect ( eventX, eventY );
                    // Android batches intermediate samples into one move event; adding each
                    // historical point as a line keeps fast strokes on the finger's path instead
                    // of cutting straight to the latest point.
                    int historySize = event.getHistorySize ();
                    for ( int i = 0; i < historySize; i++ )
                    {
                        float historicalX = event.getHistoricalX ( i );
                        float historicalY = event.getHistoricalY ( i );
                        expandDirtyRect ( historicalX, historicalY );
                        path.lineTo ( historicalX, historicalY );
                    }
                    path.lineTo ( eventX, eventY );
                    break;

                default:
                    debug ( "Ignored touch event: " + event.toString () );
                    return false;
            }

            // With HALF_STROKE_WIDTH 1, a last touch at (10,10), a current point at (30,20) and a
            // historical point at (40,5) give left 10, top 5, right 40 and bottom 20, so the area
            // (9,4,41,21) is redrawn.
            invalidate ( ( int ) ( dirtyRect.left - HALF_STROKE_WIDTH ),
                    ( int ) ( dirtyRect.top - HALF_STROKE_WIDTH ),
                    ( int ) ( dirtyRect.right + HALF_STROKE_WIDTH ),
                    ( int ) ( dirtyRect.bottom + HALF_STROKE_WIDTH ) );

            // Stored so that the next event's dirty rectangle starts from this point.
            lastTouchX = eventX;
            lastTouchY = eventY;

            return true;
        }

        private void debug ( String string )
        {

        }

        /**
         * Grows the rectangle to include one point; because left never exceeds right, a point can
         * widen only one side per axis, hence the else-if.
         */
        private void expandDirtyRect ( float historicalX, float historicalY )
        {
            if ( historicalX < dirtyRect.left )
            {
                dirtyRect.left = historicalX;
            }
            else if ( historicalX > dirtyRect.right )
            {
                dirtyRect.right = historicalX;
            }

            if ( historicalY < dirtyRect.top )
            {
                dirtyRect.top = historicalY;
            }
            else if ( historicalY > dirtyRect.bottom )
            {
                dirtyRect.bottom = historicalY;
            }
        }

        /**
         * Starts the rectangle as the box spanning the previous and current touch points,
         * whichever way the finger moved.
         */
        private void resetDirtyRect ( float eventX, float eventY )
        {
            dirtyRect.left = Math.min ( lastTouchX, eventX );
            dirtyRect.right = Math.max ( lastTouchX, eventX );
            dirtyRect.top = Math.min ( lastTouchY, eventY );
            dirtyRect.bottom = Math.max ( lastTouchY, eventY );
        }

    }

    private void setImage(String transactionT) {

    }


}
