/*
 * Full-screen viewer for one photo file whose path, relative to the external storage root, arrives
 * as the "photo" intent extra. onCreate decodes the file through Fonction.decodeFile, or uses the
 * deodetector drawable if there is no bitmap. Each tap on the image rotates the bitmap it
 * currently shows by 90 degrees. Pressing back closes the activity.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class Photobig extends Activity {
    Bitmap bitmap;
    String photo;
    ImageView imageview;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photobig);
        imageview = (ImageView) findViewById(R.id.camerap);
        
        Intent intentida = getIntent();
        photo = intentida.getStringExtra("photo");


            // The extra is appended directly to the storage path, so it must start with "/". For
            // example, "/images/42.jpg" resolves under the external storage root.
            File imgFile = new File(Environment.getExternalStorageDirectory().getPath()+photo);

                if (imgFile.exists()) {
                    // Subsampled by a power of 2 that still covers 1024 by 768, the size the
                    // app saves its photos at. A file that fails to decode gets the placeholder.
                    bitmap = Fonction.decodeFile(imgFile, 1024, 768);
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.deodetector);
                }
           
                imageview.setImageBitmap(bitmap);
            

        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bitmap is taken from the view rather than from the file, so rotations add
                // up. Each tap allocates a new bitmap with its sides swapped, turning 1024 by 768
                // into 768 by 1024.
                bitmap = ((BitmapDrawable)imageview.getDrawable()).getBitmap();

                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.preRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                imageview.setImageBitmap(bitmap);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Ends the activity and returns to whatever opened it.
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
