/*
 * Edits one stored record named by the idpoisson argument: the form is filled from the fragment
 * arguments, weight and length can be set with sliders, the position can be replaced by a location
 * fix or by dragging a map marker, and up to two photos can be attached from the camera or the
 * gallery. Each photo is kept as a full image under images and a thumbnail under thumbs, named
 * from the record id, with a -2 suffix for the second slot; the field imagephoto names the file
 * the next camera or gallery result writes to. Photo and location actions first walk a chain of
 * permission checks, and onRequestPermissionsResult handles each answer by request code (11 write
 * storage, 1 camera, 2 read storage, 3 location). The button writes the form back through
 * TpoissonBDD.updatepoisson and replaces this fragment with Voirlespoissons.
 */
package syvonex.max.com.syvonex;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fields are shared between onCreateView, the click listeners, the result callbacks and the map
 * callbacks, so onCreateView must have run before any of the others touch the views or files.
 */
public class Ajoutobjet2 extends Fragment implements OnMapReadyCallback {

    String idrace;

    /**
     * The latitude and longitude fields are written by the location callback and by marker drags
     * as well as from the arguments, and whatever they hold when saving is what gets stored.
     */
    EditText longueur, latitude, longitude, methode;
    /**
     * Filled once, when the view is built, with values read through TpoissonBDD.
     */
    TextView poids2, longueur2;
    TextView pmoins, pplus, lmoins, lplus;
    TextView pnormal, lnormal;
    EditText poids;

    /**
     * Record id as a string from the arguments; it builds every photo file name and is parsed to
     * an int only when saving.
     */
    String idpoissonx;

    SupportMapFragment mapFragment;
    /**
     * Point the map is centred on and the marker placed at: taken from the arguments first,
     * replaced by a location fix on refresh, and set to 0,0 when parsing or the fix fails.
     */
    LatLng KIEL;

    /**
     * Kept across onCreateView calls so an earlier root can be detached from its old parent before
     * a new one is built.
     */
    View v;

    /**
     * File the next camera capture or gallery save writes to; reassigned to the first or second
     * slot before each use, and set to null once the first photo is deleted.
     */
    File imagephoto;
    /**
     * Thumbnail paired with imagephoto; each result handler points it at the slot it fills before
     * writing.
     */
    File imagethumbs;

    /**
     * Files of the second slot; at start only the existence of imagephoto2 is checked, and it is
     * set to null after the second photo is deleted.
     */
    File imagephoto2;
    File imagethumbs2;

    /**
     * Whether photopoisson holds a drawable decides which slot a new photo goes to: the first
     * while it is empty, the second otherwise.
     */
    ImageView photopoisson;
    ImageView photopoisson2;

    ImageView suppr1;
    ImageView suppr2;

    /**
     * Panel holding both photos; it is set to GONE when neither slot has a photo so it takes no
     * space in the form.
     */
    LinearLayout linearphoto;



    //1ere fenetre au lancement de la classe
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On inflate le layout à utiliser pour cet activity

        if (v != null) {
            // If inflation below throws InflateException, v keeps the previously built view, which
            // this step has just detached so it can be returned and attached to the new container.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
        }
        try {
            v = inflater.inflate(R.layout.ajoutobjet2, container, false);

        } catch (InflateException e) {
        }


        // Sensor orientation lets the screen rotate, and a rotation rebuilds the view; the camera
        // target path saved in onSaveInstanceState is what carries over between the two views.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // The arguments bundle is required, since a null bundle throws on the next line;
        // coordinates, method, weight, length, date and time all arrive as strings.
        Bundle args = getArguments();

        idpoissonx = args.getString("idpoisson");
        args.getString("nomrace");
        String latitudex = args.getString("lat");
        String longitudex = args.getString("lng");
        String methodex = args.getString("methode");
        String poids2x = args.getString("poids");
        String longueur2x = args.getString("longueur");
        String date2 = args.getString("date");
        String heure2 = args.getString("heure");
        args.getString("idrace");

        try {
            // Both coordinates go through Float.valueOf; a null or non-numeric string throws, so
            // for example a latitude of "abc" puts KIEL at 0.0, 0.0 instead.
            KIEL = new LatLng(Float.valueOf(latitudex), Float.valueOf(longitudex));
        } catch (Exception e) {
            KIEL = new LatLng(Float.valueOf("0.0"), Float.valueOf("0.0"));
        }

        // The map shows the stored position from the start; a refresh replaces it with a fix.
        try {
            // loadMap throws when the child map fragment cannot be found; the error is dropped so
            // the rest of the form is still built.
            loadMap();
        } catch (Exception e) {
        }

        // Final so the save button's listener can reuse the same helper; every use in this
        // fragment wraps its calls between open and close.
        final TpoissonBDD poissonscountrace = new TpoissonBDD(getActivity());

        // Paths come from the external storage root plus the record id: id 42 gives images/42.jpg
        // and thumbs/42.jpg, and images/42-2.jpg and thumbs/42-2.jpg for the second slot.
        imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + ".jpg");
        imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + ".jpg");

        imagephoto2 = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + "-2.jpg");
        imagethumbs2 = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + "-2.jpg");

        photopoisson = (ImageView) v.findViewById(R.id.imagepoisson);
        photopoisson2 = (ImageView) v.findViewById(R.id.imagepoisson2);
        suppr1 = (ImageView) v.findViewById(R.id.suppr1);
        suppr2 = (ImageView) v.findViewById(R.id.suppr2);

        ImageView photo = (ImageView) v.findViewById(R.id.photo);
        ImageView gallerie = (ImageView) v.findViewById(R.id.gallerie);

        Button retours = (Button) v.findViewById(R.id.button);
        linearphoto = (LinearLayout) v.findViewById(R.id.linearphoto);

        final EditText dateafficher = (EditText) v.findViewById(R.id.date);
        methode = (EditText) v.findViewById(R.id.methode);
        latitude = (EditText) v.findViewById(R.id.latitude);
        longitude = (EditText) v.findViewById(R.id.longitude);
        final TextView heureafficher = (TextView) v.findViewById(R.id.heure);
        poids = (EditText) v.findViewById(R.id.poids);
        longueur = (EditText) v.findViewById(R.id.longueur);
        poids2 = (TextView) v.findViewById(R.id.poids2);
        longueur2 = (TextView) v.findViewById(R.id.longueur2);

        SeekBar seekBarPoids = (SeekBar) v.findViewById(R.id.seekBar2);
        SeekBar seekBarLongueur = (SeekBar) v.findViewById(R.id.seekBar);


        SimpleDateFormat formatheure = new SimpleDateFormat("HH'h'mm'min'");
        String heuredate = formatheure.format(new Date());

        SimpleDateFormat formatdate = new SimpleDateFormat("dd/MM/yyyy");
        String datedate = formatdate.format(new Date());

        // The helper is opened only long enough to read the two values shown in the secondary
        // labels.
        poissonscountrace.open();


        String longueur2xC = poissonscountrace.getlongueur();
        String poids2xC = poissonscountrace.getpoids();


        poissonscountrace.close();

        poids2.setText("" + poids2xC);
        longueur2.setText("" + longueur2xC);

        // The panel's final visibility is set by the last check below: each of the two blocks
        // shows or hides it, and the later one wins, so the combined check restores VISIBLE when
        // either photo file exists.
        if (imagephoto.exists()) {

            // Only a reduced decode at 320 by 260 is shown, not the full image on disk.
            Bitmap bImage = Fonction.decodeFile(imagephoto, 320, 260);
            photopoisson.setImageBitmap(bImage);
            linearphoto.setVisibility(View.VISIBLE);

        } else {
            linearphoto.setVisibility(View.INVISIBLE);
            linearphoto.setVisibility(View.GONE);
        }

        if (imagephoto2.exists()) {

            Bitmap bImage2 = Fonction.decodeFile(imagephoto2, 320, 260);
            photopoisson2.setImageBitmap(bImage2);
            linearphoto.setVisibility(View.VISIBLE);

        } else {
            linearphoto.setVisibility(View.INVISIBLE);
            linearphoto.setVisibility(View.GONE);
        }

        if (imagephoto.exists() || imagephoto2.exists()) {
            linearphoto.setVisibility(View.VISIBLE);
        }


        ImageView refresh=(ImageView) v.findViewById(R.id.refresh);

        // Refresh asks for a new location fix through reseau; any exception thrown on the
        // permission or location path is dropped and the form keeps its current coordinates.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    try{
                        reseau();
                    }
                    catch(Exception e){}

            }
        });


        // The weight field keeps the argument value until the slider moves; this code never sets
        // the slider's position from the field, so the first change replaces the text entirely.
        seekBarPoids.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is read in tenths, and 10.0 is a double so the division is done in
                // double: progress 57 writes 5.7, progress 0 writes 0.0.
                Double s = (float) progress / 10.0;

                poids.setText("" + s);


            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Same tenths scale for length: progress 123 writes 12.3 into the length field.
        seekBarLongueur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                Double s = (float) progress / 10.0;

                longueur.setText("" + s);


            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Concatenation with an empty string turns a missing argument into the literal text null
        // in the field, and that text is what gets saved if left unchanged.
        dateafficher.setText("" + date2 );
        heureafficher.setText("" + heure2);
        methode.setText(""+methodex);
        poids.setText("" + poids2x);
        longueur.setText("" + longueur2x);
        latitude.setText("" + latitudex);
        longitude.setText("" + longitudex);

        // Save: copies the form into a Tpoisson, updates the stored record by its id, then shows
        // the list fragment for the same idrace and nomrace.
        retours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("Terminer", "onclick");

                SimpleDateFormat formatheure = new SimpleDateFormat("HH'h'mm'min'");
                String heuredate = formatheure.format(new Date());

                SimpleDateFormat formatdate = new SimpleDateFormat("dd/MM/yyyy");
                String datedate = formatdate.format(new Date());


                // idrace and nomrace are read again from the arguments here, because the list
                // fragment opened afterwards needs them.
                Bundle b = getArguments();

                String idrace = b.getString("idrace");
                String nomrace = b.getString("nomrace");

                String unixdate = Long.valueOf(System.currentTimeMillis() / 1000).toString();

                Tpoisson poissonmodifie = new Tpoisson();

                // The saved date and time are the displayed ones that came from the arguments, not
                // the current clock values formatted just above.
                poissonmodifie.setdate("" + dateafficher.getText().toString());
                poissonmodifie.setheure("" + heureafficher.getText().toString());

                poissonmodifie.setpoids("" + poids.getText().toString());
                poissonmodifie.settaille("" + longueur.getText().toString());

                poissonmodifie.setlatitude("" + latitude.getText().toString());
                poissonmodifie.setlongitude("" + longitude.getText().toString());
                poissonmodifie.setmethode("" + methode.getText().toString());


                // Throws NumberFormatException when the id argument is not an integer string, and
                // the update and navigation below are then skipped.
                int idpoisson = Integer.parseInt(idpoissonx);

                poissonscountrace.open();
                poissonscountrace.updatepoisson(idpoisson, poissonmodifie);
                poissonscountrace.close();


                Tpoisson nouveaupoisson = new Tpoisson(0, Integer.parseInt(idrace), "" + longueur.getText().toString(), "" + poids.getText().toString(), datedate, heuredate, latitude.getText().toString(), longitude.getText().toString(), methode.getText().toString(), unixdate, 0);

                Log.i("Sauvegarder Tpoison", "nombre" + String.valueOf(nouveaupoisson));
                TpoissonBDD poissonscount = new TpoissonBDD(getActivity());



                // The list fragment receives the race id and name and replaces this one in
                // content_frame with enter and exit animations; the transaction is committed
                // without being added to the back stack.
                Voirlespoissons listepoissons = new Voirlespoissons();
                Bundle envnomrace = new Bundle();
                envnomrace.putString("idrace", idrace);
                envnomrace.putString("nomrace", nomrace);

                listepoissons.setArguments(envnomrace);
                FragmentManager fragMgr = getActivity().getSupportFragmentManager();
                FragmentTransaction fragTrans = fragMgr.beginTransaction();
                fragTrans.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                fragTrans.replace(R.id.content_frame, listepoissons);
                fragTrans.commit();


            }
        });

        // Deleting the first photo clears its view three ways (bitmap, background, drawable),
        // hides its delete button and removes both its files from disk; a failed delete is
        // ignored.
        suppr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (photopoisson != null) {
                    photopoisson.setImageBitmap(null);
                    photopoisson.setBackground(null);
                    photopoisson.setImageDrawable(null);

                    suppr1.setVisibility(View.GONE);

                    try {
                        File imagephotoa = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + ".jpg");
                        File imagethumbsb = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + ".jpg");

                        imagephotoa.delete();
                        imagethumbsb.delete();

                        // With imagephoto null, onSaveInstanceState saves nothing until a new
                        // capture or pick sets it again.
                        imagephoto = null;

                    } catch (Exception e) {

                    }

                    // The panel is hidden only when both slots have neither a drawable nor a
                    // background, so one remaining photo keeps it visible.
                    if (photopoisson.getDrawable() == null && photopoisson2.getDrawable() == null && photopoisson.getBackground() == null && photopoisson2.getBackground() == null) {
                        linearphoto.setVisibility(View.INVISIBLE);
                        linearphoto.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Same steps as for the first slot, applied to the -2 files and the second view.
        suppr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (photopoisson2 != null) {
                    photopoisson2.setImageBitmap(null);
                    photopoisson2.setBackground(null);
                    photopoisson2.setImageDrawable(null);

                    suppr2.setVisibility(View.GONE);

                    try {
                        File imagephotoa = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + "-2.jpg");
                        File imagethumbsb = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + "-2.jpg");

                        imagephotoa.delete();
                        imagethumbsb.delete();

                        imagephoto2 = null;

                    } catch (Exception e) {

                    }

                    if (photopoisson.getDrawable() == null && photopoisson2.getDrawable() == null && photopoisson.getBackground() == null && photopoisson2.getBackground() == null) {
                        linearphoto.setVisibility(View.INVISIBLE);
                        linearphoto.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Camera chain: write storage is checked first, then camera; a missing permission leads
        // either to an explanation snackbar or straight to a request, and the capture starts here
        // only when both are already granted.
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("PHOTO", "onclick");

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                        explain2();

                    } else {
                        // No explanation needed, we can request the permission.
                        askForPermission2();
                    }
                } else {
                    // The folder creation runs on every tap once write storage is granted, before
                    // the camera permission is checked.
                    Fonction.creerdossier();

                    // Permission has already been granted

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.CAMERA)) {
                            Log.i("PHOTO", "explain");
                            explain();
                        } else {
                            // No explanation needed, we can request the permission.
                            Log.i("PHOTO", "askpermission");
                            askForPermission();
                        }
                    } else {
                        // Permission has already been granted

                        if (photopoisson.getDrawable() == null) {
                            // The same slot rule appears again in onRequestPermissionsResult and
                            // in onActivityResult; all three must agree so that the result handler
                            // reads the file the camera actually wrote.
                            imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + ".jpg");
                            imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + ".jpg");
                        } else {
                            imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + "-2.jpg");
                            imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + "-2.jpg");
                        }

                        // A capture starts only when at least one slot is still empty; with both
                        // filled the tap does nothing.
                        if (photopoisson.getDrawable() == null || photopoisson2.getDrawable() == null
                                || photopoisson.getDrawable() == null && photopoisson2.getDrawable() == null) {
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                            // Every package able to handle the capture intent gets read and write
                            // access to the FileProvider URI, so whichever camera app the system
                            // opens can write into the file.
                            for (ResolveInfo resolveInfo : getActivity().getPackageManager().queryIntentActivities
                                    (takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            // The camera writes the full image into imagephoto through this URI
                            // instead of returning it in the result intent; the result comes back
                            // under request code 1888.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
                            startActivityForResult(takePictureIntent, 1888);
                        }
                    }
                }
            }
        });


        // Gallery chain: write storage, then read storage, then a picker for any image type under
        // request code 100, again only while a slot is empty.
        gallerie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        explain2();

                    } else {
                        // No explanation needed, we can request the permission.
                        askForPermission2();
                    }
                } else {
                    Fonction.creerdossier();

                    // Permission has already been granted

                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {

                            explain22();

                        } else {
                            // No explanation needed, we can request the permission.

                            askForPermission22();
                        }
                    } else {
                        // Permission has already been granted

                        if (photopoisson.getDrawable() == null || photopoisson2.getDrawable() == null
                                || photopoisson.getDrawable() == null && photopoisson2.getDrawable() == null) {
                            Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                            galleryIntent.setType("image/*");
                            startActivityForResult(galleryIntent, 100);
                        }
                    }
                }
            }
        });


        // A view rebuilt while the camera is open (rotation) keeps the file the camera writes to.
        if (savedInstanceState != null && savedInstanceState.getString("imagephoto") != null) {
            imagephoto = new File(savedInstanceState.getString("imagephoto"));
        }

        return v;

    }

    /**
     * Only the camera target path is saved; onCreateView reads it back from the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored when no target file is set, and onCreateView then keeps the default
        // first-slot path it built.
        if (imagephoto != null) {
            outState.putString("imagephoto", imagephoto.getPath());
        }
    }


    //////////////////////////// DEMANDE AUTORISATION APPAREIL PHOTO///////////////////////////////////

    private void askForPermission2() {

        // Request code 11: a grant only creates the folder, so the user must tap the camera or
        // gallery button again to continue.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);

    }

    private void askForPermission() {

        // Request code 1: a grant starts the capture directly from onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);

    }

    private void askForPermission22() {

        // Request code 2: a grant opens the gallery picker directly from
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);

    }

    private void askForPermission3() {

        // Request code 3 asks for both location precisions in one call; onRequestPermissionsResult
        // proceeds only when both are granted.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 3);

    }

    /**
     * Each explain method shows a long snackbar whose action repeats the matching permission
     * request; the three storage and camera variants share one message, and explain3 uses its own.
     */
    private void explain() {
        Snackbar.make(getView(), getResources().getString(R.string.d5),
                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission();
                    }
                }).show();
    }

    private void explain2() {
        Snackbar.make(getView(), getResources().getString(R.string.d5),
                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission2();
                    }
                }).show();
    }

    private void explain22() {
        Snackbar.make(getView(), getResources().getString(R.string.d5),
                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission22();
                    }
                }).show();
    }

    private void explain3() {
        Snackbar.make(getView(), getResources().getString(R.string.d3),
                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission3();
                    }
                }).show();
    }

    // Result of the storage, gallery, camera and location permission requests
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // For each code, a denial without a pending rationale is taken as never ask again and
        // leads to displayOptions, otherwise the explanation snackbar is shown again; codes 2 and
        // 1 follow the same pattern.
        if (requestCode == 11) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Fonction.creerdossier();
            } else {

                // Permission has been denied.
                // Could display a message to enable the permission then open the settings screen.

                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0])) {
                    //only go here when you choose :never ask again
                    //如果用户选择不再询问选项
                    displayOptions();
                } else {
                    explain2();
                }
            }
        }
        if (requestCode == 2) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                galleryIntent.setType("image/*");
                startActivityForResult(galleryIntent, 100);
            } else {

                // Permission has been denied.
                // Could display a message to enable the permission then open the settings screen.

                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0])) {
                    //only go here when you choose :never ask again
                    //如果用户选择不再询问选项
                    displayOptions();
                } else {
                    explain22();
                }
            }
        }

        if (requestCode == 1) {

            // After the camera grant the slot is chosen by the same rule as the click handler,
            // then the capture starts if a slot is still empty.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                if (photopoisson.getDrawable() == null) {
                    imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + ".jpg");
                    imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + ".jpg");
                } else {
                    imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + "-2.jpg");
                    imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + "-2.jpg");
                }

                if (photopoisson.getDrawable() == null || photopoisson2.getDrawable() == null) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    for (ResolveInfo resolveInfo : getActivity().getPackageManager().queryIntentActivities
                            (takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
                    startActivityForResult(takePictureIntent, 1888);
                }

            } else {

                // Permission has been denied.
                // Could display a message to enable the permission then open the settings screen.

                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0])) {
                    //only go here when you choose :never ask again
                    //如果用户选择不再询问选项
                    displayOptions();
                } else {
                    explain();
                }
            }
        }

        if (requestCode == 3) {

            // Indexes 0 and 1 follow the order of the two permissions requested in
            // askForPermission3, coarse then fine.
            if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {

                reseau();
            } else {

                // Permission has been denied.
                // Explain again only if both permissions may still be asked, otherwise a snackbar offers the settings.

                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[0]) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        permissions[1])) {
                    explain3();
                } else {
                    displayOptions();
                }
            }
        }
    }

    //Display options screen of settings if permission is denied and user choose never ask again
    //显示设置向导中设置选项

    private void displayOptions() {
        // The snackbar action opens this app's details page in system settings, addressed by a
        // package URI built from the package name.
        Snackbar.make(getView(), getResources().getString(R.string.d1),
                Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d2),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010101 is the request code used by permissionToDrawOverlays.
        if (requestCode == 1010101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If overlay drawing is still not allowed nothing happens; once allowed, the write
                // storage chain continues as in the click handlers.
                if (!Settings.canDrawOverlays(getActivity())) {
                } else {
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Permission is not granted
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            explain2();

                        } else {
                            // No explanation needed, we can request the permission.
                            askForPermission2();
                        }
                    } else {
                        Fonction.creerdossier();

                    }


                }
            }

        }


        // Gallery result: the chosen image is read from its file path, decoded twice, turned
        // upright from its EXIF orientation and stored as a full copy and a thumbnail in the free
        // slot.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {

            Log.i("GAllery activity result", "Traitement OK");
            Uri selectedImageUri = data.getData();

            // MEDIA GALLERY
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The content URI is resolved to a file path through the MediaStore DATA column of the
            // first row of the query.
            Cursor cursor = getActivity().getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            String selectedImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            cursor.close();

            File imgFile = new File(selectedImagePath);

            File imgFileRotate = new File(selectedImagePath);


            ExifInterface exif = null;
            try {
                exif = new ExifInterface(selectedImagePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Without readable EXIF the orientation stays ORIENTATION_UNDEFINED and is passed to
            // rotateBitmap as is.
            int orientation = exif != null ? exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

            // Thumbnail decoded at 320 by 260 and full image at 1024 by 768, the same sizes the
            // camera path uses.
            Bitmap bitmapthumb = Fonction.decodeFile(imgFile, 320, 260);
            Bitmap bitmap = Fonction.decodeFile(imgFileRotate, 1024, 768);
            Bitmap rotatedBitmap = Fonction.rotateBitmap(bitmap, orientation);
            Bitmap rotatedBitmap2 = Fonction.rotateBitmap(bitmapthumb, orientation);


            // imagephoto and imagethumbs are pointed at the chosen slot's files before anything is
            // written, so the gallery copy never overwrites the source image.
            if (photopoisson.getDrawable() == null) {
                imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + ".jpg");
                imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + ".jpg");

                photopoisson.setImageBitmap(rotatedBitmap2);

                // While the second slot stays empty its view and delete button are hidden, leaving
                // only the new first photo in the panel.
                if (photopoisson2.getDrawable() == null) {
                    photopoisson2.setVisibility(View.GONE);
                    suppr2.setVisibility(View.GONE);
                }

                suppr1.setVisibility(View.VISIBLE);
            } else {
                imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/images/" + idpoissonx + "-2.jpg");
                imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + "-2.jpg");

                photopoisson2.setImageBitmap(rotatedBitmap2);
                photopoisson2.setVisibility(View.VISIBLE);
                suppr2.setVisibility(View.VISIBLE);

                suppr2.setVisibility(View.VISIBLE);
            }

            linearphoto.setVisibility(View.VISIBLE);

            // Full image written at JPEG quality 80 and thumbnail at 70; a failure in the first
            // write is logged and the second write is still tried.
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(imagephoto);
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                outputStream = new FileOutputStream(imagethumbs);
                rotatedBitmap2.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            Log.i("GAllery activity result", "PHOTO OK");

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1888) {

            Log.i("Camera activity result", "Traitement OK");

            ExifInterface exif = null;
            // ExifInterface can read from an InputStream only from API 24, so older versions open
            // the file by its path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                InputStream in = null;

                try {
                    // Both branches read EXIF from imagephoto as it was set when the camera was
                    // launched, so it must still name the file passed as EXTRA_OUTPUT. A view
                    // rebuilt in between gets it back from the saved state in onCreateView.
                    in = getActivity().getContentResolver().openInputStream(FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
                    exif = new ExifInterface(in);

                } catch (IOException e) {
                } finally {
                    try {
                        if (in != null)
                            in.close();
                    } catch (IOException e) {

                    }
                }


            } else {

                try {
                    exif = new ExifInterface(imagephoto.getPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }


            // Orientation defaults to ORIENTATION_UNDEFINED when no EXIF could be read, for
            // example when the stream failed to open.
            int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;


            // Both bitmaps are decoded from the camera's file before that file is overwritten
            // further down.
            Bitmap bitmapthumb = Fonction.decodeFile(imagephoto, 320, 260);
            Bitmap bitmap = Fonction.decodeFile(imagephoto, 1024, 768);
            Bitmap rotatedBitmap = Fonction.rotateBitmap(bitmap, orientation);
            Bitmap rotatedBitmap2 = Fonction.rotateBitmap(bitmapthumb, orientation);


            // The slot is chosen by the same rule used at launch, so the thumbnail name matches
            // the file in imagephoto as long as neither slot changed while the camera was open.
            if (photopoisson.getDrawable() == null) {

                photopoisson.setImageBitmap(rotatedBitmap2);

                imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + ".jpg");

                if (photopoisson2.getDrawable() == null) {
                    photopoisson2.setVisibility(View.GONE);
                    suppr2.setVisibility(View.GONE);
                }
            } else {
                imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/thumbs/" + idpoissonx + "-2.jpg");

                photopoisson2.setImageBitmap(rotatedBitmap2);
                photopoisson2.setVisibility(View.VISIBLE);
                suppr2.setVisibility(View.VISIBLE);
            }

            linearphoto.setVisibility(View.VISIBLE);

            // The thumbnail is written first, at quality 70, from the bitmap already held in
            // memory.
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(imagethumbs);
                rotatedBitmap2.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // The camera's file is overwritten in place with the rotated copy, subsampled by a
                // power of two while both sides stay at least 1024 by 768.
                // Bitmap.compress writes no EXIF block, so the new file has upright pixels and no
                // orientation tag, and a later decode will not rotate it a second time.
                outputStream = new FileOutputStream(imagephoto);
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


            Log.i("Camera activity result", "PHOTO OK");

        } else {
            // Every other result ends here with only logging, including a cancelled capture or
            // pick and the overlay settings result.
            Log.i("PROBLEME PHOTO", "PHOTO ERROR");
            Log.e("PROBLEME PHOTO", "PHOTO ERROR");

        }


    }

    /**
     * Location refresh: with neither precision granted it requests or explains; with at least one
     * granted it checks the GPS provider, offers the location settings when it is off, and
     * otherwise asks MyLocation for a fix.
     */
    private void reseau() {
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The request goes out directly when no rationale is due for either permission;
            // otherwise the explanation snackbar comes first and its action sends the request.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // No explanation needed, we can request the permission.

                askForPermission3();

            } else {

                explain3();

            }
        } else {
            LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // 在设置中读取设置状态
            boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Only the GPS provider is checked, so network-only location counts as off here and
            // the dialog is shown.
            if (!enabled) {
                AlertDialog.Builder gpsDialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);

                gpsDialog.setMessage("Activer votre GPS" + "\n" + "Activez la géolocalisation HAUTE PRECISION" + "\n" + "Merci");
                gpsDialog.setPositiveButton("oui", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The yes button opens the system location settings; the user must press
                        // refresh again afterwards.
                        getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.dismiss();
                    }
                });
                gpsDialog.setNegativeButton("non", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });
                gpsDialog.create().show();
            } else {

                // On a fix the coordinates update KIEL and both fields, then the map is reloaded
                // around them; a null location throws inside the try and centres the map on 0,0
                // instead.
                MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
                    @Override
                    public void gotLocation(Location location) {
                        //Got the location!
                        try {
                            double longitude = location.getLongitude();
                            double latitude = location.getLatitude();
                            KIEL = new LatLng(latitude, longitude);
                            Ajoutobjet2.this.latitude.setText("" + latitude);
                            Ajoutobjet2.this.longitude.setText("" + longitude);
                        } catch (Exception e) {
                            KIEL = new LatLng(0.0, 0.0);
                        }

                        try {
                            loadMap();
                        } catch (Exception e) {


                        }

                    }
                };
                MyLocation myLocation = new MyLocation();
                myLocation.getLocation(getActivity(), locationResult);
            }
        }
    }

    // check overlay permission for API 23+; the answer comes back in onActivityResult
    public void permissionToDrawOverlays() {
        // Opens the system screen for drawing over other apps for this package; below API 23 there
        // is nothing to ask and no screen opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName())), 1010101);
        }
    }


    //**************************************************************************************************************************
    //                                            ************CARTE**************
//**************************************************************************************************************************

    @Override
    public void onMapReady(GoogleMap map) {

        // Clearing first leaves a single marker after each reload triggered from reseau.
        map.clear();

        // The switch has only a default branch, so the map type is hybrid every time.
        switch (GoogleMap.MAP_TYPE_HYBRID) {
            default:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
        }


        // The draggable cyan marker is how a position is set by hand; its drags write back into
        // the form fields.
        Marker marker = map.addMarker(new MarkerOptions().position(KIEL).draggable(true).icon(BitmapDescriptorFactory
                .defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));


        map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                // Fields are updated on every drag step and again when the drag ends, each with
                // the full double precision of the marker position.
                final LatLng cameraPos = marker.getPosition();
                latitude.setText("" + cameraPos.latitude);
                longitude.setText("" + cameraPos.longitude);
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

                final LatLng cameraPos = marker.getPosition();
                Log.i("MARKER", "" + cameraPos.latitude + "," + cameraPos.longitude);

                latitude.setText("" + cameraPos.latitude);
                longitude.setText("" + cameraPos.longitude);


            }
        });

        // Info contents are built from the mapsnippet layout, filled with the marker's title and
        // snippet.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Use default InfoWindow frame
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {

                View v = getActivity().getLayoutInflater().inflate(R.layout.mapsnippet, null);

                // Getting reference to the TextView to set title
                TextView title = (TextView) v.findViewById(R.id.title);

                // Getting reference to the TextView to set snippet
                TextView snippet = (TextView) v.findViewById(R.id.snippet);


                title.setText(marker.getTitle());
                snippet.setText(marker.getSnippet());

                // Returning the view containing InfoWindow contents
                return v;

            }
        });


        // Jumps to zoom 15, starts a 2000 ms zoom-out to 10, then starts an animation to zoom 17
        // with a 30 degree tilt; a new animateCamera call cancels one still running, so the camera
        // ends at the last target.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(KIEL, 15));
        map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(KIEL)      // Sets the center of the map to location user
                .zoom(17)                   // Sets the zoom
                .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                .build();                   // Creates a CameraPosition from the builder
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


    }


    @SuppressLint("InlinedApi")
    @SuppressWarnings("ResourceType")
    public void loadMap() {

        // The map is a child fragment of this layout with id map; if it is absent mapFragment is
        // null and the next call throws, which both callers catch.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // This fragment's onMapReady adds the marker and the drag handling; the second callback
        // registered below also configures the same map, with a mapsnippet2 info view and camera
        // moves at zoom 18.
        mapFragment.getMapAsync(this);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                switch (GoogleMap.MAP_TYPE_HYBRID) {
                    default:
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                }


                map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                    // Use default InfoWindow frame
                    @Override
                    public View getInfoWindow(Marker arg0) {
                        return null;
                    }

                    @Override
                    public View getInfoContents(Marker marker) {
                        // If the layout cannot be inflated the adapter returns null.
                        View v = null;
                        try {
                            v = getActivity().getLayoutInflater().inflate(R.layout.mapsnippet2, null);
                        } catch (Exception e) {

                        }
                        // Returning the view containing InfoWindow contents
                        return v;

                    }
                });

                // Jumps to zoom 18 on KIEL and then runs the same zoom-out and tilted zoom-in
                // sequence as onMapReady, but ending at zoom 18.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(KIEL, 18));
                map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(KIEL)      // Sets the center of the map to location user
                        .zoom(18)                   // Sets the zoom
                        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                        .build();                   // Creates a CameraPosition from the builder
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


            }

        });
    }


}
