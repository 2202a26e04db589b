/*
 * Drives the form that creates a record from a name and a picture, which is either taken with the
 * camera or picked from the gallery. When the view is built, the next picture file name is
 * reserved from the highest database id. The photo and gallery buttons each walk a chain of
 * runtime permission checks before they launch their intent. onActivityResult then decodes,
 * rotates, shows and saves a thumbnail. The create button inserts the row, renames the picture
 * after the id that came back and swaps the list fragment in. Request codes tie each request to
 * its branch in the two result callbacks.
 */
package syvonex.max.com.syvonex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Permet d'enregistrer ou de quitter la page de création d'enregistrement
 */
public class Creerobjet extends Fragment {
    // Déclaration des fichiers images
    File imagephoto;
    /**
     * Output file for the JPEG thumbnail that each result branch writes after showing it in the
     * preview.
     */
    File imagethumbs;
    /**
     * Preview image view. Both result branches clear its background and put the decoded thumbnail
     * in it.
     */
    ImageView photopoisson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.creerpoissons, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Obtention et création du nom photo
        TpoissonBDD poissonBDD = new TpoissonBDD(getActivity());

        poissonBDD.open();
        int numero = poissonBDD.getHighestID();
        poissonBDD.close();

        // The picture is named after the id the next row is expected to get. For example, a
        // highest id of 7 gives menutemp/8.jpg.
        numero = numero + 1;


        imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/menutemp/" + numero + ".jpg");
        // Built from the same path as imagephoto, so both fields name one file.
        imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/menutemp/" + numero + ".jpg");


        // Déclaration des objets ...

        final EditText nompoisson = (EditText) rootView.findViewById(R.id.nompoisson);
        photopoisson = (ImageView) rootView.findViewById(R.id.imagepoisson);
        ImageView photo = (ImageView) rootView.findViewById(R.id.photo);
        ImageView gallerie = (ImageView) rootView.findViewById(R.id.gallerie);


        //Action du bouton + création enregistrement
        Button creersuivi = (Button) rootView.findViewById(R.id.button);

        creersuivi.setOnClickListener(new View.OnClickListener() {
            // The name is checked before anything is written. "abc" passes, while "ab" or an empty
            // field makes the click do nothing, with no message shown.
            @Override
            public void onClick(View view) {
                // Création de l'enregistrement si le nom fait plus de 2 caractères
                if (!nompoisson.getText().toString().isEmpty() && nompoisson.getText().toString().length() > 2) {



                        TpoissonBDD poissonBDD = new TpoissonBDD(Creerobjet.this.getActivity());
                        poissonBDD.open();
                        // The row is inserted with the typed name and an empty second argument.
                        // The database stays open until after the rename so that the id is known
                        // when the file is moved.
                        long id = poissonBDD.insertrace(nompoisson.getText().toString(), "");
                        // The picture was saved under the expected id; it follows the id the row got.
                        imagephoto.renameTo(new File(imagephoto.getParent(), id + ".jpg"));
                        poissonBDD.close();

                        //Retour vers la liste

                        Fragment fragment = new ContentMainActivity();

                        // Replacing content_frame with a new ContentMainActivity rebuilds the list
                        // from the database, so the row just inserted appears there.
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction().setCustomAnimations(
                                R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                .replace(R.id.content_frame, fragment).commit();



                }
            }
        });

        //Bouton photo
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The storage write permission is checked before the camera permission. On a fresh
                // install, the first tap only asks for write access, and granting it merely
                // prepares the folder. A second tap asks for the camera, and granting that opens
                // the camera straight from onRequestPermissionsResult.
                int permissionCheck = ContextCompat.checkSelfPermission(Creerobjet.this.getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Creerobjet.this.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        explain2();
                    } else
                        askForPermission2();
                } else {
                    // Fonction.creerdossier runs on every tap once write access is granted, before
                    // the camera permission is looked at.
                    Fonction.creerdossier();

                    int permissionCheckcam = ContextCompat.checkSelfPermission(Creerobjet.this.getActivity(),
                            Manifest.permission.CAMERA);
                    if (permissionCheckcam != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Creerobjet.this.getActivity(),
                                Manifest.permission.CAMERA)) {
                            explain();
                        } else
                            askForPermission();
                    } else {

                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // Every app that can answer ACTION_IMAGE_CAPTURE gets read and write
                        // access to the content URI of imagephoto, because the camera app writes
                        // through that URI and not through the file path. The authority string has
                        // to match the FileProvider declared for the app.
                        List<ResolveInfo> resInfoList = Creerobjet.this.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            Creerobjet.this.getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(Creerobjet.this.getActivity(),
                                    "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // With EXTRA_OUTPUT set, the camera writes its full picture into
                        // imagephoto and returns no image data. This is why the 1888 branch of
                        // onActivityResult reads the file and ignores the returned Intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(Creerobjet.this.getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
                        //Évènement createimage
                        startActivityForResult(intent, 1888);
                    }
                }
            }
        });

        // Bouton gallerie
        gallerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same two-step chain as the photo button, but the second permission is read
                // storage (request code 2). Its grant launches the picker from
                // onRequestPermissionsResult.
                int permissionCheck = ContextCompat.checkSelfPermission(Creerobjet.this.getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(Creerobjet.this.getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        explain2();
                    } else
                        askForPermission2();
                } else {
                    Fonction.creerdossier();

                    int permissionCheckges = ContextCompat.checkSelfPermission(Creerobjet.this.getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    // Reached only once write access is granted, so a refusal of read storage is
                    // handled on its own, by explain22 or a new request.
                    if (permissionCheckges != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(Creerobjet.this.getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            explain22();
                        } else
                            askForPermission22();

                    } else {
                        Log.i("Photogetgallery", " CLIC");
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");
                        //Évènement getimage
                        startActivityForResult(photoPickerIntent, 100);

                    }
                }
            }
        });

        return rootView;
    }

/**** METHOD ask permission **/

    private void askForPermission2() {

        // Request code 11 sends the answer to the first branch of onRequestPermissionsResult.
        // Codes 1, 2 and 3 below do the same for camera, read storage and location.
        ActivityCompat.requestPermissions(Creerobjet.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);

    }

    private void askForPermission() {

        ActivityCompat.requestPermissions(Creerobjet.this.getActivity(), new String[]{Manifest.permission.CAMERA}, 1);

    }

    private void askForPermission22() {

        ActivityCompat.requestPermissions(Creerobjet.this.getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);

    }

    private void askForPermission3() {
        ActivityCompat.requestPermissions(Creerobjet.this.getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3);
    }


    // Method explain
    private void explain() {
        // Shows the d5 text with a d4 action that asks for the camera permission again. If the
        // user does not tap within LENGTH_LONG, the snackbar goes away and nothing is requested.
        Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission();
            }
        }).show();

    }

    private void explain2() {
        // Same snackbar as explain, but its action asks again for the storage write permission.
        Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission2();
            }
        }).show();

    }

    private void explain22() {
        // The action re-requests the read storage permission.
        Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission22();
            }
        }).show();

    }

    private void explain3() {
        // Location variant: it shows d3 and re-requests both coarse and fine location together.
        Snackbar.make(getView(), getResources().getString(R.string.d3), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission3();
            }
        }).show();

    }


    // Method displayOptions
    private void displayOptions() {
        // Used when the system will no longer show the permission dialog. Its action opens this
        // app's details page in system settings, where the user can still grant the permission by
        // hand.
        Snackbar.make(getView(), getResources().getString(R.string.d1), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(i);

            }
        }).show();
    }


    /**
     * *** EVENT PERMISSION ***
     */

    //Method permission user  / event
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted write permission only prepares the folder. The camera or gallery action that
        // triggered the request is not resumed.
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Fonction.creerdossier();

            } else {
                // After a refusal, a false rationale flag means the user asked not to be asked
                // again, so the settings route is offered. Otherwise the explanation snackbar lets
                // them retry.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    // BT CANCEL
                    displayOptions();
                } else explain2();
            }

        }

        // A grant here launches the gallery picker at once, exactly as the button's last step
        // would.
        if (requestCode == 2) {
            //BT click accept

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("Photogetgallery", " CLIC");
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                //Évènement getimage
                startActivityForResult(photoPickerIntent, 100);
            } // BT CANCEL
            else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    // BT CANCEL
                    displayOptions();
                } else explain22();
            }
        }

        // A grant here repeats the camera launch of the photo button, including the URI grants to
        // each camera app.
        if (requestCode == 1) {

            //BT click accept

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("Photogetcam", " CLIC");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
                //Évènement createimage
                startActivityForResult(intent, 1888);
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    // BT CANCEL
                    displayOptions();
                } else explain();
            }

        }

        if (requestCode == 3) {
            // Both entries must be granted, in the order coarse then fine that askForPermission3
            // uses. A grant of both runs reseau.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                //Method reseau

                reseau();// geoloc

            } else {
                // explain3 is shown only when both permissions still allow a rationale. If either
                // one was refused with "don't ask again", the settings route is offered instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[1])) {

                    explain3();
                } else displayOptions();

            }
        }

    }

    //Method Activity result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // The overlay settings screen opened by permissionToDrawOverlays returns here. When
        // drawing overlays is now allowed, the storage write chain from the buttons runs.
        if (requestCode == 1010101 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(getActivity())) {

            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    explain2();
                } else
                    askForPermission2();
            } else {
                Fonction.creerdossier();
            }
        }




        // EXIF reading and decoding need a file path: Fonction.cheminImage gives the DATA column of
        // the picked URI, or else the path of a cached copy of the picked stream.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {


            Uri inputFileUri = data.getData();


            String picturePath = Fonction.cheminImage(getActivity(), inputFileUri);
            // When no path can be obtained, the picked image is dropped and nothing changes on the
            // form.
            if (picturePath == null) {
                return;
            }


            File fichierthumbs = new File(picturePath);
            File fichierphoto = new File(picturePath);


            // The same file is decoded twice with different size arguments, 320 by 260 for the
            // preview and 1024 by 768 for the larger bitmap.
            Bitmap thumbnail = Fonction.decodeFile(fichierthumbs, 320, 260);
            Bitmap original = Fonction.decodeFile(fichierphoto, 1024, 768);
            // A file that cannot be read or decoded leaves the form as it was.
            if (thumbnail == null) {
                return;
            }


            // ORIENTATION_UNDEFINED is the default when the tag is missing. An IOException while
            // reading EXIF skips rotation, so both bitmaps stay as decoded.
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(picturePath);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                original = Fonction.rotateBitmap(original, orientation);
                thumbnail = Fonction.rotateBitmap(thumbnail, orientation);


            } catch (IOException e) {
                e.printStackTrace();
            }




            // Clearing the background leaves only the thumbnail visible in the preview.
            photopoisson.setBackground(null);
            photopoisson.setImageBitmap(thumbnail);


            // Sauvegarde fichier

            FileOutputStream out = null;
            try {
                // The thumbnail is saved to imagethumbs at JPEG quality 70. A failure to open or
                // write the file is only logged, and the preview keeps showing the image.
                out = new FileOutputStream(imagethumbs);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.i("GAllery activity result", "PHOTO OK");


        } else if (resultCode == Activity.RESULT_OK && requestCode == 1888) {
            Log.i("Camera activity result", "Traitement OK");


            ExifInterface ei = null;


            // ExifInterface(InputStream) exists only from API 24 (N). Those versions read EXIF
            // through the provider URI, while older versions read it by file path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                InputStream input = null;
                try {
                    input = getActivity().getContentResolver().openInputStream(FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
                    // If the stream cannot be opened or parsed, ei stays null.
                    ei = new ExifInterface(input);
                } catch (IOException e) {
                    // Sans données EXIF, l'image n'est pas pivotée
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {

                            // Ignore.
                        }
                    }
                }
            } else {

                try {
                    ei = new ExifInterface(imagephoto.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


            // The camera output is read from imagephoto, where EXTRA_OUTPUT told the camera to
            // write.
            Bitmap thumbnail = Fonction.decodeFile(imagephoto, 320, 260);
            // With no readable camera output the form stays as it was.
            if (thumbnail == null) {
                return;
            }


            // When EXIF could not be read, ei is null and getAttributeInt throws. The catch then
            // shows the unrotated thumbnail, so a preview appears either way.
            try {

                // Orientation photo

                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED);

                thumbnail = Fonction.rotateBitmap(thumbnail, orientation);


                photopoisson.setBackground(null);
                photopoisson.setImageBitmap(thumbnail);


            } catch (Exception e) {
                photopoisson.setBackground(null);
                photopoisson.setImageBitmap(thumbnail);

            }


            // Sauvegarde

            FileOutputStream out = null;
            try {


                // Because imagethumbs names the same file as imagephoto, this write replaces the
                // full-size capture with the quality-70 thumbnail.
                out = new FileOutputStream(imagethumbs);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 70, out);


                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Cancelled picks or captures, and every other request code, end here and are only
            // logged. That includes 1010101, which is handled above and then also falls through to
            // here.
            Log.i("PROBLEME PHOTO", "PHOTO ERROR");

            Log.e("PROBLEME PHOTO", "PHOTO ERROR");
        }
    }

    //Permet la récupération de la permission pour créer un overlay Android >= 6
    public void permissionToDrawOverlays() {
        // Overlay drawing became a setting the user grants only from API 23 (M). The request opens
        // the system screen for this package, and its return reaches onActivityResult under
        // 1010101. If overlays are already allowed, nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, 1010101);
            }
        }
    }

    //Permission Access fine et coarse location

    private void reseau() {

        // These logs record the grant state and rationale flag of both location permissions before
        // any decision is made.
        Log.i("RESEAU", "reseau");
        Log.i("FINE", "" + ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION));
        Log.i("COARSE", "" + ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));
        Log.i("FINE2", "" + ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION));
        Log.i("COARSE2", "" + ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION));

        // Location is requested only when neither fine nor coarse is granted, since either one is
        // enough to go on to the GPS check. The dialog is requested directly only when neither
        // permission has a rationale, and otherwise explain3 is shown first.
        if ((ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            if (!(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
                    && !(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))) {
                askForPermission3();

            } else
                explain3();

        } else {
            LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked. When it is off, a dialog offers the location
            // settings screen, and the method returns without asking for a position, so it has to
            // run again after GPS is turned on.
            boolean service_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!service_enabled) {
                AlertDialog.Builder d = new AlertDialog.Builder(getActivity());
                d.setTitle("GPS");
                d.setMessage("Activer");
                d.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                d.setNegativeButton(getString(R.string.non), null);
                d.create().show();


                return;
            }
            // MyLocation hands the fix to this callback. It only logs latitude, longitude,
            // altitude and the fix time, which Location.getTime gives in UTC milliseconds since
            // the epoch.
            MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                @Override
                public void gotLocation(Location location) {

                    double Longitude;
                    double Latitude;
                    Latitude = location.getLatitude();
                    Longitude = location.getLongitude();
                    double altitude = location.getAltitude();
                    String heure = "" + location.getTime();


                    Log.i("LOCATION LAT", Latitude + "");
                    Log.i("LOCATION LONG", Longitude + "");
                    Log.i("LOCATION ALT", altitude + "");
                    Log.i("LOCATION TIME", heure + "");

                }
            };
            MyLocation myLocation = new MyLocation();
            myLocation.getLocation(getActivity(), locationResult);


        }

    }





}
