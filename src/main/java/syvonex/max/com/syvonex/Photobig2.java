/*
 * Full-screen viewer like Photobig, except that the "photo" extra is a location Picasso can load,
 * such as a URL. The image is loaded asynchronously into the view, with the deodetector drawable
 * shown if loading fails. Tapping rotates whatever the view currently shows.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class Photobig2 extends Activity {
    Bitmap bitmap;
    String photo;
    ImageView imageview;

    Context ctx;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photobig);

        ctx = getBaseContext();
        imageview = (ImageView) findViewById(R.id.camerap);
        
        Intent intentida = getIntent();
        photo = intentida.getStringExtra("photo");




                    // Picasso loads the image off the main thread and sets it on the view when
                    // done. Both callbacks are empty, so a success or a failure changes nothing
                    // beyond what Picasso itself displays.
                    Picasso.with(this).load(photo).error(R.drawable.deodetector).into(imageview, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                        }
                    });


              


        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap turns the current image 90 degrees clockwise and swaps its width and
                // height. Four taps bring back the first orientation. A tap before the image has
                // loaded does nothing.
                if (imageview.getDrawable() == null) return;
                // The rotation starts from the bitmap shown now, so repeated taps build on each
                // other.
                bitmap = ((BitmapDrawable)imageview.getDrawable()).getBitmap();

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.preRotate(90);
                // The filter flag smooths the pixels while the new rotated bitmap is created; the
                // old bitmap is simply replaced in the view.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                imageview.setImageBitmap(bitmap);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Ends the activity on back, returning to the screen that opened the viewer.
        finish();

    }




    protected void onDestroy() {
        super.onDestroy();


    }

    protected void onRestart() {
        super.onRestart();

    }

    protected void onResume() {
        super.onResume();

    }

    protected void onStop() {
        super.onStop();

    }



}
