package syvonex.max.com.syvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Profile screen: it shows the picture saved as moi/1.jpg in the app's external data folder, edits
 * pseudo and apropos, and replaces the picture from the camera or the gallery. Every user action
 * first reads getcondition(). When it is 0, the action is replaced by a dialog, so the user has to
 * repeat the action after answering.
 */
public class Biographie extends Fragment {
    ImageView maphoto;
    ImageView gallerie;
    File imagephoto;
    File imagethumbs;
    ImageView photo;
    EditText pseudo;
    EditText apropos;
    String DernierID;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biographie,
                container, false);
        // SENSOR lets the screen follow the device rotation. Each rotation rebuilds the view, so
        // this method runs again and rereads the database.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // The camera writes into this file through EXTRA_OUTPUT. It must lie under a path that the
        // "syvonex.max.com.syvonex.provider" authority exposes, or getUriForFile throws
        // IllegalArgumentException.
        imagephoto = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/moi/1.jpg");
        // The re-encoded picture from the camera or gallery is written here. It names the same
        // 1.jpg as imagephoto, so after a capture the camera output is replaced by the compressed
        // copy.
        imagethumbs = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/moi/1.jpg");
        maphoto=(ImageView)rootView.findViewById(R.id.circleImageView);
        gallerie=(ImageView)rootView.findViewById(R.id.gallerie);
        photo=(ImageView)rootView.findViewById(R.id.photo);
        Button sauvegarder=(Button)rootView.findViewById(R.id.sauvegarder);
        pseudo=(EditText)rootView.findViewById(R.id.pseudo);
        apropos=(EditText)rootView.findViewById(R.id.apropos);

        File imgFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/moi/1.jpg");
        // With no saved picture yet, the launcher icon is shown instead.
        if(imgFile.exists()){
            Bitmap myBitmap = Fonction.decodeFile(imgFile,180,180);
            maphoto.setImageBitmap(myBitmap);
        }else{
            maphoto.setImageResource(R.mipmap.ic_launcher);
        }

        //inserer les info du profil pour les afficher dans les editetext
        TpoissonBDD tpoisson=new TpoissonBDD(getActivity());
        tpoisson.open();
        // The "" + prefix turns a null from the database into the visible text "null". These
        // setText calls run before the watchers below are attached, so loading the stored values
        // sends nothing to the server.
        apropos.setText(""+tpoisson.getapropos());
        pseudo.setText(""+tpoisson.getpseudo());
        tpoisson.close();



        //sauvegarder les infos
        sauvegarder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //lire l'etat de la condition enregistree avant de continuer
                final TpoissonBDD condition=new TpoissonBDD(getActivity());//on créé la classe pour lancer l'action a la base en passant le contexte
                condition.open();//appel la procédure dans la classe TpoissonBDD
                int conditionValue=condition.getcondition();
                condition.close();
                // With condition 0 nothing is saved; after answering, the user has to tap save
                // again.
                if (conditionValue==0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    String t2=getActivity().getResources().getString(R.string.vv2);
                    String t3=getActivity().getResources().getString(R.string.vv3);
                    String t4=getActivity().getResources().getString(R.string.vv4);
                    String t5=getActivity().getResources().getString(R.string.vv5);
                    // Message layout: a leading line break, then vv2 to vv5 separated by blank
                    // lines.
                    String t=("\n")+(t2)+("\n\n")+(t3) +("\n\n")+(t4) +("\n\n")+(t5);
                    builder.setTitle(getActivity().getResources().getString(R.string.vv1))
                            .setMessage(t)
                            .setPositiveButton(getActivity().getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The helper was closed above, so it is reopened just for the
                                    // update and closed again.
                                    condition.open();
                                    condition.updatecondiction();
                                    condition.close();
                                }
                            })
                            .setNegativeButton(getActivity().getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Non only closes the dialog. The condition stays 0, so the
                                    // next action shows the dialog again.
                                    dialog.cancel();
                                }
                            });
// Create the AlertDialog object and show it
                    builder.create().show();
                }else{
                    // A pseudo must have at least 3 characters. A shorter one saves nothing and
                    // the screen stays as it is, with no message.
                    if (!pseudo.getText().toString().isEmpty() && pseudo.getText().toString().length()>2) {
                        //sauvegader les nouveaux resultat a la base
                        TpoissonBDD tpoisson=new TpoissonBDD(getActivity());
                        tpoisson.open();
                        // apropos is stored as typed, with no length check, so it may be empty.
                        tpoisson.updatebiographie(pseudo.getText().toString(), apropos.getText().toString());
                        tpoisson.close();

                        //mettre a jour la photo de profil dans la biographique
                        File imgFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/moi/1.jpg");
                        if (imgFile.exists()) {
                            Bitmap myBitmap = Fonction.decodeFile(imgFile, 180, 180);
                        }
                        // These ids are looked up in the host activity's layout, not in this
                        // fragment's view, so they refresh views that stay visible outside this
                        // fragment.
                        ImageView connexionbioic=(ImageView)getActivity().findViewById(R.id.imageView);//photo
                        TextView connexionbiot=(TextView)getActivity().findViewById(R.id.textView6);//nom
                        TextView connexionbiot2=(TextView)getActivity().findViewById(R.id.textView8);//mail
                        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "pepperoni_pizza.ttf");
                        // Any failure here is swallowed, for example when the activity layout has
                        // no such view and the lookup returned null.
                        try {
                            connexionbiot.setTypeface(custom_font);
                        } catch (Exception e) {
                        }
                        try {
                            if (imgFile.exists()) {
                                Bitmap myBitmap = Fonction.decodeFile(imgFile, 180, 180);
                                connexionbioic.setImageBitmap(myBitmap);
                            } else {
                                connexionbioic.setImageResource(R.mipmap.ic_launcher);
                            }
                        } catch (Exception e) {
                        }


                        //Chargement de la page d'acceuil
                        ContentMainActivity fragment = new ContentMainActivity();
                        // The home fragment replaces this one in content_frame. There is no back
                        // stack entry, so Back does not return here.
                        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit).replace(R.id.content_frame, fragment).commit();
                    }
                }
            }
        });

        //recuperation du pseudo et on l'envoie au serveur
               pseudo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // This runs on every keystroke: one database read per character, and with condition 0
            // a new dialog per character.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //lire l'etat de la condition enregistree avant de continuer
                final TpoissonBDD condition=new TpoissonBDD(getActivity());//on créé la classe pour lancer l'action a la base en passant le contexte
                condition.open();//appel la procédure dans la classe TpoissonBDD
                int conditionValue=condition.getcondition();
                condition.close();
                if (conditionValue==0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    String t2=getActivity().getResources().getString(R.string.vv2);
                    String t3=getActivity().getResources().getString(R.string.vv3);
                    String t4=getActivity().getResources().getString(R.string.vv4);
                    String t5=getActivity().getResources().getString(R.string.vv5);
                    String t=("\n")+(t2)+("\n\n")+(t3) +("\n\n")+(t4) +("\n\n")+(t5);
                    builder.setTitle(getActivity().getResources().getString(R.string.vv1))
                            .setMessage(t)
                            .setPositiveButton(getActivity().getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    condition.open();
                                    condition.updatecondiction();
                                    condition.close();
                                }
                            })
                            .setNegativeButton(getActivity().getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
// Create the AlertDialog object and show it
                    builder.create().show();
                }else{
                //envoi du champ si la connexion est disponible
                boolean acces= Fonction.connection(getActivity());
                boolean acces2= Fonction.connection2(getActivity());
                //si la connexion internet est disponible
                if(acces==true && acces2==true && pseudo.getText().toString().length()>2) {
                    //optenir l'id de l'appareille
                    String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    try {
                        new Envoi2(getActivity()).execute("" + android_id, "" + StringEscapeUtils.escapeJava(pseudo.getText().toString()));
                    } catch (Exception e) {
                    }
                }

                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //recuperation d'apropos et on l'envoie au serveur
        apropos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //lire l'etat de la condition enregistree avant de continuer
                final TpoissonBDD condition=new TpoissonBDD(getActivity());//on créé la classe pour lancer l'action a la base en passant le contexte
                condition.open();//appel la procédure dans la classe TpoissonBDD
                int conditionValue=condition.getcondition();
                condition.close();
                if (conditionValue==0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    String t2=getActivity().getResources().getString(R.string.vv2);
                    String t3=getActivity().getResources().getString(R.string.vv3);
                    String t4=getActivity().getResources().getString(R.string.vv4);
                    String t5=getActivity().getResources().getString(R.string.vv5);
                    String t=("\n")+(t2)+("\n\n")+(t3) +("\n\n")+(t4) +("\n\n")+(t5);
                    builder.setTitle(getActivity().getResources().getString(R.string.vv1))
                            .setMessage(t)
                            .setPositiveButton(getActivity().getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    condition.open();
                                    condition.updatecondiction();
                                    condition.close();
                                }
                            })
                            .setNegativeButton(getActivity().getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
// Create the AlertDialog object and show it
                    builder.create().show();
                }else{
                //envoi du champ si la connexion est disponible
                boolean acces= Fonction.connection(getActivity());
                boolean acces2= Fonction.connection2(getActivity());
                //si la connexion internet est disponible
                if(acces==true && acces2==true&& apropos.getText().toString().length()>2) {
                    //optenir l'id de l'appareille
                    String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    try {
                        new Envoi3(getActivity()).execute("" + android_id, "" + StringEscapeUtils.escapeJava(apropos.getText().toString()));
                    } catch (Exception e) {
                    }
                }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //si on clic sur la photo de profil
        photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //lire l'etat de la condition enregistree avant de continuer
                final TpoissonBDD condition=new TpoissonBDD(getActivity());//on créé la classe pour lancer l'action a la base en passant le contexte
                condition.open();//appel la procédure dans la classe TpoissonBDD
                int conditionValue=condition.getcondition();
                condition.close();
                if (conditionValue==0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    String t2=getActivity().getResources().getString(R.string.vv2);
                    String t3=getActivity().getResources().getString(R.string.vv3);
                    String t4=getActivity().getResources().getString(R.string.vv4);
                    String t5=getActivity().getResources().getString(R.string.vv5);
                    String t=("\n")+(t2)+("\n\n")+(t3) +("\n\n")+(t4) +("\n\n")+(t5);
                    builder.setTitle(getActivity().getResources().getString(R.string.vv1))
                            .setMessage(t)
                            .setPositiveButton(getActivity().getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    condition.open();
                                    condition.updatecondiction();
                                    condition.close();
                                }
                            })
                            .setNegativeButton(getActivity().getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
// Create the AlertDialog object and show it
                    builder.create().show();
                }else{
                    //verifier si nous avons accés au stockage
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // verifier si on vient d'autoriser ou de refuser l' acces au stockage
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Access was denied before and may still be asked for, so a Snackbar
                            // offers to ask again.
                            explain2();
                        } else {
                            // This is either the first request or "don't ask again" was chosen.
                            // The result comes back under code 11.
                            askForPermission2();
                        }
                    } else {
                        // The folder is created only once write access is held, because the camera
                        // output goes into it.
                        Fonction.creerdossier();//creation du dossier

                        //verifier si nous avons accés a la camera
                        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // verifier si on vient d'autoriser ou de refuser l' acces camera
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.CAMERA)) {
                                explain();
                            } else {
                                // The result comes back under code 1, and a grant there starts the
                                // camera directly.
                                askForPermission();
                            }
                        } else {
                            // This point is reached only with both storage write and camera
                            // permission held.
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // We cannot pass a regular file object into the
                            // intent, we must wrap it into a framework provided object. If not
                            // grant the permission to write to that URI, the camera
                            // application will see null instead of a valid Uri
                            List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            // Every camera app that can handle the intent gets read and write
                            // access to the content URI, because the system picks the handling app
                            // only later.
                            for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                                String packageName = resolvedIntentInfo.activityInfo.packageName;
                                getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(getActivity(),
                                        "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }

                            //recuperer le Uri file pour l'afficher dans l'application camera
                            Uri photoUri = FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto);//récupérer l acces a la photo dans la base fileprovider
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); //on indique a l extra d emmener le fichier file jusqu a l Uri vers l appareil camera
                            // 1888 must match the capture branch in onActivityResult.
                            startActivityForResult(cameraIntent, 1888);//prendre par l activité
                        }
                    }
                }
            }
        });

        //si on clic sur la gallerie photo
        gallerie.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //lire l'etat de la condition enregistree avant de continuer
                final TpoissonBDD condition=new TpoissonBDD(getActivity());//on créé la classe pour lancer l'action a la base en passant le contexte
                condition.open();//appel la procédure dans la classe TpoissonBDD
                int conditionValue=condition.getcondition();
                condition.close();
                if (conditionValue==0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    String t2=getActivity().getResources().getString(R.string.vv2);
                    String t3=getActivity().getResources().getString(R.string.vv3);
                    String t4=getActivity().getResources().getString(R.string.vv4);
                    String t5=getActivity().getResources().getString(R.string.vv5);
                    String t=("\n")+(t2)+("\n\n")+(t3) +("\n\n")+(t4) +("\n\n")+(t5);
                    builder.setTitle(getActivity().getResources().getString(R.string.vv1))
                            .setMessage(t)
                            .setPositiveButton(getActivity().getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    condition.open();
                                    condition.updatecondiction();
                                    condition.close();
                                }
                            })
                            .setNegativeButton(getActivity().getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
// Create the AlertDialog object and show it
                    builder.create().show();
                }else{

                    //verifier si nous avons accés au stockage
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // verifier si on vient d'autoriser ou de refuser l' acces au stockage
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            explain2();
                        } else {
                            askForPermission2();
                        }
                    }else{
                        Fonction.creerdossier();//creation du dossier
                        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // verifier si on vient d'autoriser ou de refuser la lecture du stockage
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                explain22();
                            } else {
                                // The result comes back under code 2, and a grant there opens the
                                // picker directly.
                                askForPermission22();
                            }
                        } else {
                            // If no app can pick an image, the exception is swallowed and nothing
                            // happens.
                            try {
                                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                                photoPickerIntent.setType("image/*");
                                // 100 must match the gallery branch in onActivityResult.
                                startActivityForResult(photoPickerIntent, 100);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });


        return rootView;
    }


    //reponse de l utilisateur aux demandes de permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //acces a l espace de stockage
        if (requestCode ==11) {
            // Code 11 is the storage write request. A grant only creates the folder, so the user
            // has to tap the photo or gallery again.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Fonction.creerdossier();//creation du dossier si l acces a l espace de stockage de lutilisateur est accepté
            } else {
                // After a denial, a false rationale flag means "don't ask again" is set. From then
                // on only the app settings screen can grant it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])){
                    displayOptions();
                } else {
                    explain2();
                }
            }
        }
        //choisir une photo existante dans la bibliotheque photo
        if (requestCode ==2) {
            // Code 2 is the storage read request. A grant opens the picker without another tap.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 100);
                } catch (Exception e) {
                }
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])){
                    displayOptions();
                } else {
                    explain22();
                }
            }
        }
        //prendre une nouvelle photo
        if (requestCode ==1) {
            // Code 1 is the camera request. A grant repeats the same launch as the photo click
            // handler, including the URI grants.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // We cannot pass a regular file object into the
                // intent, we must wrap it into a framework provided object. If not
                // grant the permission to write to that URI, the camera
                // application will see null instead of a valid Uri
                List<ResolveInfo> resolvedIntentActivities = getActivity().getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(getActivity(),
                            "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                //recuperer le Uri file pour l'afficher dans l'application camera
                Uri photoUri = FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto);//récupérer l acces a la photo dans la base fileprovider
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); //on indique a l extra d emmener le fichier file jusqu a l Uri vers l appareil camera
                startActivityForResult(cameraIntent, 1888);//prendre par l activité
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])){
                    displayOptions();
                } else {
                    explain();
                }
            }
        }

        //si l utilisateur refuse une des permissions de localisation
        if (requestCode ==3) {
            // Code 3 asked for two permissions. Index 0 is coarse and index 1 is fine location,
            // the order used in askForPermission3.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                // The rationale is offered only when both permissions can still be asked for.
                // Otherwise the user is sent to settings.
                if((ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),  permissions[0])) &&
                        (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),  permissions[1]))) {
                    explain3();
                } else {
                    displayOptions();
                }
            }
        }
    }


    //resultat de l autorisation d affichage, de la gallerie ou de la camera
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1010101 comes from permissionToDrawOverlays. This branch does not depend on resultCode:
        // the overlay state is read back with canDrawOverlays instead.
        if(requestCode==1010101){
            // canDrawOverlays exists only from API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(Settings.canDrawOverlays(getActivity())){
                    //verifier si nous avons accés au stockage
                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // verifier si on vient d'autoriser ou de refuser l' acces au stockage
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            explain2();
                        } else {
                            askForPermission2();
                        }
                    } else {
                        Fonction.creerdossier();//creation du dossier
                    }
                }
            }
        }
        // A cancelled pick or capture skips everything below.
        if (resultCode == Activity.RESULT_OK) {
            //si l'image est dans la gallerie photo
            if (requestCode == 100) {
                if(null == data){
                    return;
                }
                Uri selectedImage = data.getData();
                // A file path, which is what ExifInterface and decodeFile are given here.
                String picturePath = Fonction.cheminImage(getActivity(), selectedImage);
                if (picturePath == null) {
                    return;
                }
                File f = new File(picturePath);
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(picturePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Unreadable EXIF data, or an absent tag, gives 0 (ORIENTATION_UNDEFINED), which is
                // passed to rotateBitmap as is.
                int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

                //envoi de la photo vers le serveur
                String encodedImage;
                // The bitmap is decoded with 100 by 100, while the display code above uses 180 by
                // 180. A file that cannot be read or decoded leaves the picture as it was.
                Bitmap bmp=Fonction.decodeFile(f,100,100);
                if (bmp == null) {
                    return;
                }
                Bitmap bmRotated =Fonction.rotateBitmap(bmp,orientation);
                maphoto.setImageBitmap(bmRotated);
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // JPEG quality is 50. Base64.DEFAULT wraps lines at 76 characters, and every 3
                    // bytes become 4 characters, so a 30 000 byte JPEG becomes about 40 000
                    // characters plus line breaks.
                    bmRotated.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream .toByteArray();
                    encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    byteArrayOutputStream.close();
                    //verifier si la connexion internet est disponible
                    boolean acces= Fonction.connection(getActivity());
                    boolean acces2= Fonction.connection2(getActivity());
                    //si la connexion internet est disponible
                    if(acces==true && acces2==true){
                        //optenir l'id de l'appareille
                        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                        // The upload happens only when both connection checks pass. The local file
                        // below is written either way.
                        new Envoiphototchat(getActivity()).execute(android_id, encodedImage);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // The same compressed bitmap goes to imagethumbs, so the next onCreateView and
                    // the activity views show the new picture.
                    FileOutputStream out = new FileOutputStream(imagethumbs);
                    bmRotated.compress(Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 1888) {
                ExifInterface exif = null;
                // From API 24 (N), ExifInterface accepts an InputStream, so the capture is read
                // through the provider URI. Older versions read the file path directly.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    InputStream in = null;
                    try {
                        in = getActivity().getContentResolver().openInputStream(FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
                        exif = new ExifInterface(in);
                    } catch (IOException ignored) {
                    } finally {
                        // The stream is closed whether or not the EXIF parsing succeeded.
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                } else {
                    try {
                        exif = new ExifInterface(imagephoto.getPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //get the rotation of the image from the exif data
                int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;

                // imagephoto holds the camera's full-size output at this point. It is decoded with
                // 100 by 100 like the gallery picture. With no readable output nothing changes.
                Bitmap bmp = Fonction.decodeFile(imagephoto,100,100);
                if (bmp == null) {
                    return;
                }
                Bitmap bmRotated =Fonction.rotateBitmap(bmp,orientation);
                maphoto.setImageBitmap(bmRotated);


            //envoi de la photo vers le serveur
            String encodedImage;
            // Same upload as the gallery branch: JPEG quality 50, Base64, sent only when both
            // connection checks pass.
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bmRotated.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream .toByteArray();
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
                byteArrayOutputStream.close();
                //verifier si la connexion internet est disponible
                boolean acces=Fonction.connection(getActivity());
                boolean acces2= Fonction.connection2(getActivity());
                //si la connexion internet est disponible
                if(acces==true && acces2==true){
                    //optenir l'id de l'appareille
                    String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                    new Envoiphototchat(getActivity()).execute(android_id, encodedImage);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Writing to imagethumbs overwrites the camera output, since both files name the same
            // 1.jpg.
            try {
                FileOutputStream out = new FileOutputStream(imagethumbs);
                bmRotated.compress(Bitmap.CompressFormat.JPEG, 50, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        }
    }//fin de la fonction onActivityResult


    //requette permission ecriture sur le stockage
    private void askForPermission2() {
        // Code 11 must match the storage branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
    }

    //requette permission camera pour prendre une photo
    private void askForPermission() {
        // Code 1 must match the camera branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, 1);
    }

    //requette permission local pour choisir une photo
    private void askForPermission22() {
        // Code 2 must match the picker branch in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
    }

    //requette permission coordonnee localisation
    private void askForPermission3() {
        // Code 3 is checked with index 0 for coarse and index 1 for fine location, so this order
        // must be kept.
        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION}, 3);
    }

    //message qui redemande l'autorisation camera
    private void explain() {
        // Snackbar.make needs getView(), so this only works while the fragment's view exists. The
        // action asks for the camera again.
        Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission();
            }
        }).show();
    }


    //message si l'utilisateur refuse l'autorisation de stockage
    private void explain2() {
        // The action asks for storage write access again under code 11.
        Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission2();
            }
        }).show();
    }

    //message si l'utilisateur refuse la lecture du stockage
    private void explain22() {
        // The action asks for storage read access again under code 2.
        Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission22();
            }
        }).show();
    }

    //message si l'utilisateur refuse de donner l'autorisation localisation grace a la requette
    private void explain3() {
        // The action asks for both location permissions again under code 3.
        Snackbar.make(getView(), getResources().getString(R.string.d3), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForPermission3();
            }
        }).show();
    }

    //message si l'utilisateur a choisit de ne plus demander la permission, ouvre les parametres de l'application
    private void displayOptions() {
        // Used once asking is blocked. The action opens this app's settings page, addressed by a
        // "package" URI with the package name.
        Snackbar.make(getView(), getResources().getString(R.string.d1), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(android.net.Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
            }
        }).show();
    }


    //demander l'autotisation d'apparaitre en dessus des autres applications
    public void permissionToDrawOverlays() {
        // Below API 23 the overlay permission is not a runtime setting, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                // The answer comes back to onActivityResult under 1010101.
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName())), 1010101);
            }
        }
    }

}
