/*
 * Edits one record named by the idrace and nomrace arguments. It shows the name in an editable
 * field and any picture already stored as menutemp/<idrace>.jpg; saving writes the name through
 * TpoissonBDD and replaces the form with ContentMainActivity. The camera and gallery buttons walk
 * a chain of runtime permission checks, and each denial leads either to a rationale Snackbar or to
 * a request with its own code. onRequestPermissionsResult resumes the matching step by that code.
 * Returned photos are turned by their EXIF orientation, shown, and written as a JPEG to that same
 * menutemp file.
 */
package syvonex.max.com.syvonex;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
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

public class Modifobjet extends Fragment {

    /**
     * Preview image; onActivityResult replaces its content after a capture or a pick.
     */
    ImageView photopoisson;
    /**
     * Camera output target, shared with the camera app through the FileProvider URI.
     */
    File imagephoto;
    /**
     * Same path as imagephoto, so saving the preview JPEG overwrites the camera's full-size image.
     */
    File imagethumbs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The form and its views come from the modifpoisson layout; every view below is looked up
        // in it.
        View rootView = inflater.inflate(R.layout.modifpoisson, container,
                false);





        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // The fragment must be created with arguments holding idrace; a null Bundle would fail on
        // the next line.
        Bundle arg = getArguments();
        final String idrace = arg.getString("idrace");
        final String nomrace = arg.getString("nomrace");


        imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/menutemp/" + idrace + ".jpg");
        imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/menutemp/" + idrace + ".jpg");



        final EditText nompoisson = (EditText) rootView.findViewById(R.id.nompoisson);
        photopoisson = (ImageView) rootView.findViewById(R.id.imagepoisson);
        ImageView  photo = (ImageView) rootView.findViewById(R.id.photo);
        ImageView  gallerie = (ImageView) rootView.findViewById(R.id.gallerie);
        Button sauvegarder = (Button) rootView.findViewById(R.id.button);





        // Concatenating with "" turns a missing nomrace into the text "null".
        nompoisson.setText("" + nomrace);


        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/menutemp/" + idrace + ".jpg");


        // Shows a picture saved by an earlier visit, decoded by Fonction.decodeFile with 180 and
        // 180 passed as the sizes.
        if (file.exists()) {

            final Bitmap bmp = Fonction.decodeFile(file, 180, 180);
            // Removing the background leaves only the bitmap drawn in the view.
            photopoisson.setBackground(null);
            photopoisson.setImageBitmap(bmp);



        }

        sauvegarder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The length test alone decides: the name needs at least three characters, so "ab"
                // is ignored and "abc" is saved; shorter input neither saves nor navigates.
                if (!nompoisson.getText().toString().isEmpty() && nompoisson.getText().toString().length() > 2) {


                    Bundle arg = getArguments();
                    String idrace = arg.getString("idrace");

                    final TpoissonBDD poissonBDD = new TpoissonBDD(getActivity());
                    poissonBDD.open();
                    // idrace must be a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException; the second argument is always passed empty.
                    poissonBDD.updaterace(nompoisson.getText().toString(), "", Integer.parseInt(idrace));
                    poissonBDD.close();



                // Navigation happens only after a save, replacing this form in content_frame with
                // ContentMainActivity and the custom enter, exit and pop animations.
                ContentMainActivity fragment = new ContentMainActivity();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.content_frame, fragment).commit();


                }






            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Write access comes first; without it the tap only explains or requests under
                // code 11, and because that code's callback only creates the folder, the user must
                // tap again once access is granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously*
                        explain2();
                    } else {
                        // No explanation needed, we can request the permission.
                        askForPermission2();
                    }
                } else {

                    // Fonction.creerdossier runs only once write access is confirmed, before the
                    // camera check.
                    Fonction.creerdossier();

                    // Camera permission is checked second; a request here uses code 1, and that
                    // code's callback launches the capture itself.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CAMERA)) {
                            // Show an explanation to the user *asynchronously*
                            explain();
                        } else {
                            // No explanation needed, we can request the permission.
                            askForPermission();
                        }
                    } else {


                        Intent mediaStoreOutputIntent = new Intent(
                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                        // Every activity able to handle the capture intent is granted read and
                        // write on the FileProvider URI, so whichever camera app runs can write to
                        // imagephoto.
                        List<ResolveInfo> resInfoList =
                                getActivity().getPackageManager()
                                        .queryIntentActivities(mediaStoreOutputIntent,
                                                PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getActivity().grantUriPermission(packageName,
                                    FileProvider.getUriForFile(getActivity(),
                                            "syvonex.max.com.syvonex.provider",
                                            imagephoto),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            );
                        }

                        // EXTRA_OUTPUT makes the camera write the full image to imagephoto instead
                        // of returning a small bitmap in the result.
                        mediaStoreOutputIntent.putExtra(MediaStore.EXTRA_OUTPUT,

                                FileProvider.getUriForFile(getActivity(),
                                        "syvonex.max.com.syvonex.provider",
                                        imagephoto));


                        // Request code 1888 routes the result to the camera branch of
                        // onActivityResult.
                        startActivityForResult(mediaStoreOutputIntent, 1888);

                    }
                }



            }
        });

        gallerie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {



                // Same write check as the camera button, followed by a read-storage check under
                // code 2, whose callback opens the picker directly.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously*
                        explain2();
                    } else {
                        // No explanation needed, we can request the permission.
                        askForPermission2();
                    }
                } else {

                    Fonction.creerdossier();

                    // Verify the permissions

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously*
                            explain22();
                        } else {
                            // No explanation needed, we can request the permission.
                            askForPermission22();
                        }
                    } else {



                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                        photoPickerIntent.setType("image/*");


                        startActivityForResult(photoPickerIntent, 100);


                    }
                }


            }
        });



        return rootView;

    }



    /**
     * Resumes the flow for each request code: 11 is write storage, 2 is read storage, 1 is camera,
     * 3 is both location permissions. After a denial, a false rationale check means the system
     * will no longer show the prompt, so displayOptions sends the user to settings; otherwise the
     * matching explain Snackbar offers to ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        if (requestCode == 11) {
            // Only one permission was requested under this code, so only the first result is read.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Write access alone only creates the folder; the camera or gallery tap has to be
                // repeated.
                Fonction.creerdossier();
            } else {
                // Permission denied

                // ask again:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0])) {
                    displayOptions();
                } else {

                    explain2();
                }
            }
        }

        if (requestCode == 2) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {



                // With read access granted, the picker opens at once without a second tap.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");


                startActivityForResult(photoPickerIntent, 100);
            } else {
                // Permission denied

                // ask again:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0])) {
                    displayOptions();
                } else {

                    explain22();
                }
            }
        }

        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {



                // Same capture setup as the camera button, so the photo lands in imagephoto under
                // request code 1888.
                Intent mediaStoreOutputIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                List<ResolveInfo> resInfoList =
                        getActivity().getPackageManager()
                                .queryIntentActivities(mediaStoreOutputIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName,
                            FileProvider.getUriForFile(getActivity(),
                                    "syvonex.max.com.syvonex.provider",
                                    imagephoto),
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    );
                }

                mediaStoreOutputIntent.putExtra(MediaStore.EXTRA_OUTPUT,

                        FileProvider.getUriForFile(getActivity(),
                                "syvonex.max.com.syvonex.provider",
                                imagephoto));


                startActivityForResult(mediaStoreOutputIntent, 1888);


            } else {
                // Permission denied

                // ask again:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0])) {
                    displayOptions();
                } else {

                    explain();
                }
            }
        }



        if (requestCode == 3) {
            // Both results must be granted, in the order askForPermission3 requested them; a
            // single refusal falls through to the else branch.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                reseau();
            }

            else {
                // Permission denied

                // ask again:
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0]) || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[1])) {

                    // If either permission can no longer be prompted for, only the settings page
                    // can grant it.
                    displayOptions();

                } else {

                    explain3();
                }
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);


        // The overlay settings screen opened by permissionToDrawOverlays returns here; the flow
        // continues only if the overlay right is now granted on Android M or later, and then runs
        // the same write-storage check as the buttons.
        if (requestCode == 1010101 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                Settings.canDrawOverlays(getActivity())) {


            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user *asynchronously*
                    explain2();
                } else {
                    // No explanation needed, we can request the permission.
                    askForPermission2();
                }
            } else {

                Fonction.creerdossier();


            }

        }


        // Shared by both branches; stays null when EXIF cannot be read, which makes the
        // orientation ORIENTATION_UNDEFINED.
        ExifInterface ei = null;

        // Any result other than RESULT_OK, such as a cancelled pick or capture, leaves the form
        // unchanged.
        if (resultCode == getActivity().RESULT_OK && requestCode == 100) {


            // getData carries the content Uri of the chosen item.
            Uri selectedImage = imageReturnedIntent.getData();

            // Fonction.cheminImage turns the content Uri into a file path; a null path drops the
            // pick.
            String imgDecodableString = Fonction.cheminImage(getActivity(), selectedImage);
            if (imgDecodableString == null) {
                return;
            }



            File f = new File(imgDecodableString);
            File f3 = new File(imgDecodableString);

            try {
                // EXIF is read from the picked file itself, so the preview can be turned to match
                // how the picture was taken.
                ei = new ExifInterface(imgDecodableString);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Without readable EXIF data the image is left unrotated
            final int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
            // The preview is decoded by Fonction.decodeFile with 320 and 260 passed as the sizes.
            Bitmap bp = Fonction.decodeFile(f, 320, 260);
            // A file that cannot be read or decoded leaves the form as it was.
            if (bp == null) {
                return;
            }
            Fonction.rotateBitmap(Fonction.decodeFile(f3, 1024, 768), orientation);
            // The EXIF value is passed as read; ORIENTATION_UNDEFINED, the fallback, is handed to
            // Fonction.rotateBitmap as well.
            bp = Fonction.rotateBitmap(bp, orientation);
            photopoisson.setBackground(null);
            photopoisson.setImageBitmap(bp);



            // The rotated preview is stored as a JPEG at quality 70 in imagethumbs, the same file
            // that onCreateView loads on the next visit.
            try {
                FileOutputStream out = new FileOutputStream(imagethumbs);
                bp.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        else if (resultCode == getActivity().RESULT_OK && requestCode == 1888) {


            InputStream in = null;
            // From Android N the file is opened through its FileProvider content URI and read with
            // ExifInterface(InputStream), a constructor that needs API 24; older versions take the
            // branch below.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                try {
                    in = getActivity().getContentResolver().openInputStream(FileProvider.getUriForFile(getActivity(),
                            "syvonex.max.com.syvonex.provider",
                            imagephoto));


                    ei = new ExifInterface(in);

                } catch (IOException e) {
                } finally {
                    // Closed in finally so the stream is released even when EXIF parsing throws.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException ignored) {}
                    }
                }
            }
            else {


                try {
                    // Before Android N, EXIF is read straight from the file path.
                    ei = new ExifInterface(imagephoto.getPath());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Bitmap bpf = null;

            // Without readable EXIF data the image is left unrotated
            final int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
            // A capture that wrote nothing readable decodes to null and returns early, keeping the
            // old preview.
            Bitmap bp = Fonction.decodeFile(imagephoto, 320, 260);
            // With no readable camera output the form stays as it was.
            if (bp == null) {
                return;
            }
            bpf = Fonction.decodeFile(imagephoto, 1024, 768);
            bpf = Fonction.rotateBitmap(bpf, orientation);
            bp = Fonction.rotateBitmap(bp, orientation);
            photopoisson.setBackground(null);
            photopoisson.setImageBitmap(bp);
            try {
                // Because imagethumbs names the same file as imagephoto, the stored picture
                // becomes the reduced JPEG at quality 70, replacing the camera's output.
                FileOutputStream out = new FileOutputStream(imagethumbs);
                bp.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }


    }


    /**
     * Request codes here must match the branches in onRequestPermissionsResult; 11 is write
     * storage.
     */
    private void askForPermission2() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
    }

    /**
     * Code 1 is the camera; granting it launches the capture.
     */
    private void askForPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
    }

    /**
     * Code 2 is read storage; granting it opens the picker.
     */
    private void askForPermission22() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
    }
    /**
     * Code 3 asks for coarse and fine location together; the callback reads both results in this
     * order.
     */
    private void askForPermission3() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, 3);
    }
    /**
     * Each explain variant shows its text with a d4 action that repeats its own permission
     * request; getView must be non-null, so these work only while the fragment's view exists.
     */
    private void explain() {



        Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission();
                    }
                });
        snackbar.show();
    }
    /**
     * Write-storage variant: its action repeats the code 11 request.
     */
    private void explain2() {



        Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission2();
                    }
                });
        snackbar.show();
    }
    /**
     * Read-storage variant: its action repeats the code 2 request.
     */
    private void explain22() {



        Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission22();
                    }
                });
        snackbar.show();
    }
    /**
     * Location variant, the only one using the d3 text; its action repeats the code 3 request.
     */
    private void explain3() {



        Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.d3), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission3();
                    }
                });
        snackbar.show();
    }

    /**
     * Used when a denial can no longer be re-requested; the action opens this app's details page
     * in system settings, addressed by a package Uri built from the app's own package name.
     */
    private void displayOptions() {

        // The user already refused so we go to Settings

        Snackbar snackbar = Snackbar.make(getView(), getResources().getString(R.string.d1), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
        snackbar.show();

    }


    /**
     * Needs at least one of fine or coarse location; with neither, it explains or requests under
     * code 3 and stops. With access, it requires the GPS provider to be on before asking
     * MyLocation for a position.
     */
    private void reseau() {

        // Vérifier la géolocalisation avant toute action

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Show an explanation to the user *asynchronously*
                explain3();
            } else {
                // No explanation needed, we can request the permission.
                askForPermission3();
            }
        } else {
            // Verify the GPS is activated

            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // Only the GPS provider is checked; when it is off, the dialog's yes button opens
            // location settings, no simply closes the dialog, and no location is requested.
            if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("GPS");
                builder.setMessage("Activer");
                builder.setPositiveButton(getString(R.string.oui), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                });
                builder.setNegativeButton(getString(R.string.non), null);
                builder.create().show();

            } else {


                // localiser l'utilisateur

                MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {

                        // The callback receives the position and reads its latitude and longitude.
                        final double latituded = location.getLatitude();
                        final double longituded = location.getLongitude();

                        }


                };
                // The callback above is passed to MyLocation.getLocation together with the
                // activity.
                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(getActivity(), locationResult);

            }
        }

    }

    /**
     * On Android M and later, when the overlay right is missing, opens the system overlay
     * permission screen for this package; the return reaches onActivityResult under 1010101.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void permissionToDrawOverlays() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, 1010101);
        }
    }

}
