/*
 * Binds each fish record of a list to a row that shows its species name, size and weight with
 * units, date, time, position, method and up to two thumbnails, and sets up the row's buttons.
 * getView reads the record, looks up the species name and unit labels through TpoissonBDD, and
 * loads thumbnails from the app's thumbs folder with decodeFile. The record's publish flag decides
 * whether the publish button or the online icon is shown. The publish listener reloads the
 * full-size images, Base64-encodes them and passes them with the record's fields to
 * Envoiphotopoisson. The other listeners delete the record, open the edit or map fragment, or open
 * Photobig, and the fields ttg and ttg2 are shared by all rows and listeners, being overwritten on
 * each bind and each publish tap.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class Moncustomadapterap extends BaseAdapter {

	/**
	 * Backing list, used by reference: getCount, getItem and getView index into it directly, and
	 * the publish listener writes the publish flag into its elements.
	 */
	List<Tpoisson> biblio;
	LayoutInflater inflater;
	/**
	 * Must be a FragmentActivity, because the delete, edit and map listeners cast it to one to
	 * replace the fragment in content_frame.
	 */
	private Context context ;
	Activity activityy ;
    /**
     * Overwritten with the id of each row as it is bound, so after a layout pass it holds the id
     * of whichever row was bound last; the listeners use their own captured VARPOISSON instead.
     */
    int IDD;
	/**
	 * Main-slot image shared by all rows; getView sets it to a thumbnail, and the publish listener
	 * sets it again to the full-size picture before encoding it.
	 */
	Bitmap ttg ;
	/**
	 * Second image; it is cleared when moved into ttg, so the same picture is not shown or sent
	 * twice.
	 */
	Bitmap ttg2 ;

	/**
	 * Caches a row's views so that a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		TextView titre;
		int postion;
		TextView taille;
		TextView taille2;
		TextView poids ;
        TextView poids2 ;
		TextView date ;
		TextView heure ;
		TextView latitude ;
		TextView longitude ;
		TextView methode ;
		ImageView supprime ;
		ImageView edit ;
		Button publier ;
		ImageView online ;
		ImageView imageecran ;
		ImageView imageecran2 ;
		Button carte ;
	}

	/**
	 * context is used for inflation, resources, database access and starting activities; activity
	 * is used for the first TpoissonBDD, the Photobig intents and the Snackbar root.
	 */
	public Moncustomadapterap(Activity activity ,Context context, List<Tpoisson> biblio) {
		super();
		activityy = activity ;
		inflater = LayoutInflater.from(context);
		this.biblio = biblio;
		this.context = context ;
	}

	@Override
	public int getCount() {
		return biblio.size();
	}

	@Override
	public Object getItem(int position) {
		return biblio.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only identifies a row while the list is
		// unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored as its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.affichageitemmpap,null);
			holder = new ViewHolder();

			holder.titre = (TextView) convertView.findViewById(R.id.titre);
			holder.taille = (TextView) convertView.findViewById(R.id.taille);
            holder.taille2 = (TextView) convertView.findViewById(R.id.taille2);
			holder.poids  = (TextView) convertView.findViewById(R.id.poids);
            holder.supprime = (ImageView) convertView.findViewById(R.id.supprime);
            holder.edit = (ImageView) convertView.findViewById(R.id.modif);
            holder.poids2 = (TextView) convertView.findViewById(R.id.poids2);
            holder.date  = (TextView) convertView.findViewById(R.id.date);
            holder.heure = (TextView) convertView.findViewById(R.id.heure);
            holder.latitude  = (TextView) convertView.findViewById(R.id.latitude);
            holder.longitude = (TextView) convertView.findViewById(R.id.longitude);
            holder.methode = (TextView) convertView.findViewById(R.id.methode);
            holder.online = (ImageView) convertView.findViewById(R.id.online) ;
            holder.imageecran = (ImageView) convertView.findViewById(R.id.imagep) ;
            holder.imageecran2 = (ImageView) convertView.findViewById(R.id.imagepp) ;
            holder.publier = (Button) convertView.findViewById(R.id.button2) ;
            holder.carte = (Button) convertView.findViewById(R.id.button) ;

            // Starting state for a new row; each bind below sets the online icon again when a
            // thumbnail exists.
            holder.online.setImageResource(android.R.drawable.presence_offline);
            holder.imageecran2.setVisibility(View.INVISIBLE);
            // Only the last visibility call takes effect, so the second image view starts out
            // GONE.
            holder.imageecran2.setVisibility(View.GONE);

            ttg = null;
            ttg2 = null;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        // Reset on every bind because a recycled row may still show the previous record's second
        // image; it is shown again below only if ttg2 is found.
        holder.imageecran2.setVisibility(View.INVISIBLE);
        holder.imageecran2.setVisibility(View.GONE);

        // The species is stored as an integer id, and the lookup below turns it into a name; if
        // that lookup throws, the placeholder text already in s becomes the title.
        int RACEIDD = biblio.get(position).getnompoisson();
        IDD = biblio.get(position).getId();
        String s = "probleme dans le nom";

        // The database is opened for the name lookup and closed, then opened again further down
        // for the unit labels.
        TpoissonBDD poissoncountrace = new TpoissonBDD(activityy);
        poissoncountrace.open(); //recupere le nom bdd
        try {
            s = poissoncountrace.countraceidnom(RACEIDD);
        }catch (Exception e){
        };

        final int VARPOISSON = biblio.get(position).getId();

        poissoncountrace.close();

         // Thumbnails are stored under the app's thumbs folder as <id>.jpg and <id>-2.jpg and are
         // decoded down to no less than 440x320; a missing file gives null.
         ttg = decodeFile(new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+VARPOISSON+".jpg"),440,320);

        ttg2 = decodeFile(new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+VARPOISSON+"-2.jpg"),440,320);

		// When only the second image exists, it moves into the main slot and the second slot stays
		// hidden; for example, record 12 with only 12-2.jpg shows that picture in imagep.
		if(ttg==null) { // si l'image n'existe pas alor on met image 2 en image 1
            if(ttg2 != null){
                ttg = ttg2;
                ttg2 = null;
            }
        }

		// The ""+ concatenation turns a null field into the text "null" instead of throwing.
		holder.titre.setText(""+s);
   		holder.taille.setText(""+biblio.get(position).gettaille());
   		holder.poids.setText(""+biblio.get(position).getpoids());
		holder.date.setText(""+biblio.get(position).getdate());
   		holder.heure.setText(""+biblio.get(position).getheure());
   		holder.latitude.setText(""+biblio.get(position).getlatitude());
   		holder.longitude.setText(""+biblio.get(position).getlongitude());
   		holder.methode.setText(""+biblio.get(position).getmethode());

        poissoncountrace.open();
        // Unit labels come from the database, not from the record, and are kept final so the
        // publish listener sends the same units the row shows.
        final String longueurunit = poissoncountrace.getlongueur();
        final String poidsunit = poissoncountrace.getpoids();
        poissoncountrace.close();
        holder.taille2.setText(""+longueurunit);
        holder.poids2.setText(""+poidsunit);

   		//si pas d'images inexistante mettre le poisson
	    if(ttg == null) {
	    	int idd  = 0 ;
			// getIdentifier finds the drawable by name at runtime and returns 0 if no such
			// resource exists.
			idd  = context.getResources().getIdentifier(("deodetector"), "drawable", context.getPackageName());

			holder.publier.setVisibility(View.INVISIBLE);
			holder.publier.setVisibility(View.GONE);

        	holder.imageecran.setImageResource(idd);

			holder.online.setVisibility(View.INVISIBLE);
			holder.online.setVisibility(View.GONE);

	    }else{
	    	holder.imageecran.setImageBitmap(ttg);

        // A publish flag of 1 means already sent: the button is removed and the online presence
        // icon is shown. Any other value shows the button with the offline icon.
        if(biblio.get(position).getpubli() == 1){
			holder.publier.setVisibility(View.INVISIBLE);
			holder.publier.setVisibility(View.GONE);

            holder.online.setImageResource(android.R.drawable.presence_online);
			holder.online.setVisibility(View.VISIBLE);
        }else{
			holder.publier.setVisibility(View.VISIBLE);

            holder.online.setImageResource(android.R.drawable.presence_offline);
			holder.online.setVisibility(View.VISIBLE);
        }

	    }
        // ttg2 is null here either because there is no second file or because it was moved into
        // ttg above.
        if(ttg2 == null) {

            holder.imageecran2.setVisibility(View.INVISIBLE);
            holder.imageecran2.setVisibility(View.GONE);
        }else{
            holder.imageecran2.setImageBitmap(ttg2);
            holder.imageecran2.setVisibility(View.VISIBLE);
        }

        //publier
		final String variablenom = s ;

        // The record's fields are copied into finals now, so the click listener sends the values
        // as they were at bind time.
        final String taille = biblio.get(position).gettaille();
        final String poids = biblio.get(position).getpoids();
        final String date = biblio.get(position).getdate();
        final String heure = biblio.get(position).getheure();
        final String latitude = biblio.get(position).getlatitude();
        final String longitude = biblio.get(position).getlongitude();
        final String methode = biblio.get(position).getmethode();

		// Publishing goes through a terms check, then a connectivity check, then image encoding
		// and the upload call, and finally marks the row as published.
		holder.publier.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                String image64String = null ;


                TpoissonBDD poissonscountracez = new TpoissonBDD(context);
                poissonscountracez.open();
                int getcondition = poissonscountracez.getcondition();
                poissonscountracez.close();

                // While the stored condition is 0, the tap only shows the terms dialog; accepting
                // calls updatecondiction, and nothing is sent in that same tap.
                if(getcondition == 0 ) {  // afficher les condition

                    AlertDialog.Builder builder = new AlertDialog.Builder(context,
                            android.R.style.Theme_Material_Dialog_Alert);

                    builder.setTitle(context.getResources().getString(R.string.vv1))
                            .setMessage("\n"+context.getResources().getString(R.string.vv2)+ "\n\n" +  context.getResources().getString(R.string.vv3) + "\n\n" +  context.getResources().getString(R.string.vv4) + "\n\n" +  context.getResources().getString(R.string.vv5))
                            .setPositiveButton(context.getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {


                                    // The database object from the outer listener is opened again
                                    // here because it was closed before the dialog was shown.
                                    poissonscountracez.open();
                                    poissonscountracez.updatecondiction();
                                    poissonscountracez.close();



                                }
                            })

                            .setNegativeButton(context.getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.cancel();

                                }
                            });
                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
                else{ // publier normalement
                    // Both Fonction connectivity checks must pass; otherwise only a Snackbar is
                    // shown and the row stays unpublished.
                    if(Fonction.connection(context) && Fonction.connection2(context)) {

                        //CONVERTIR l'image en base64
                        String variableimage64img2 = null ;

                        // Uploads use the full-size images folder, decoded to no less than
                        // 880x640, twice the thumbnail bound; the results replace the shared ttg
                        // and ttg2.
                        File imgFile =new  File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+".jpg");
                        ttg = decodeFile(imgFile,880,640);

                        File imgFile2 =new  File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+"-2.jpg");
                        ttg2 = decodeFile(imgFile2,880,640);

                        // Same promotion as at bind time, so a lone second image is sent as the
                        // first image argument and the second image argument stays null.
                        if(ttg==null) { // si l'image n'existe pas alor on met image 2 en image 1
                            if(ttg2 != null){
                                ttg = ttg2;
                                ttg2 = null;
                            }
                        }

                        try{
                            // Language code of the system locale, lowercased (for example "fr"),
                            // sent as one of the positional arguments.
                            final String enmobil = Resources.getSystem().getConfiguration().locale.getLanguage().toLowerCase() ;


                            if(ttg != null){


                                try {
                                    ByteArrayOutputStream bstream = new ByteArrayOutputStream();
                                    // JPEG quality 65 makes the upload smaller, and Base64.DEFAULT
                                    // inserts line breaks into the encoded text. If compression or
                                    // encoding throws, image64String stays null and the request is
                                    // still started.
                                    ttg.compress(Bitmap.CompressFormat.JPEG, 65, bstream);
                                    byte[] byteArray = bstream.toByteArray();
                                    bstream.close();
                                    image64String = Base64.encodeToString(byteArray, Base64.DEFAULT);

                                } catch (Exception e) {}
                            }

                            if(ttg2 != null) {

                                try {
                                    ByteArrayOutputStream bstream = new ByteArrayOutputStream();
                                    ttg2.compress(Bitmap.CompressFormat.JPEG, 65, bstream);
                                    byte[] byteArray = bstream.toByteArray();
                                    bstream.close();
                                    variableimage64img2 = Base64.encodeToString(byteArray, Base64.DEFAULT);

                                } catch (Exception e) {}
                            }
                            // The arguments are positional. Note the hour (heure) comes before the
                            // date (date). Only the name, hour, date and method are Java-escaped.
                            // variableimage64img2 is null when there is no second image.
                            new Envoiphotopoisson(context).execute(StringEscapeUtils.escapeJava(variablenom),taille, poids, StringEscapeUtils.escapeJava(heure), StringEscapeUtils.escapeJava(date), StringEscapeUtils.escapeJava(methode), "1",latitude, longitude,enmobil, Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID) , "0" , image64String , longueurunit , poidsunit, VARPOISSON, variableimage64img2);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //MODIFIER LA VARIABLE DEDITION PERMETANT DE VOIR SI  DEJA PUBLIER
                        biblio.get(position).setpubli(1);
                        holder.publier.setVisibility(View.INVISIBLE);
                        holder.publier.setVisibility(View.GONE);

                        holder.online.setImageResource(android.R.drawable.presence_online);


                    }else{
                        // The Snackbar is attached to the content view of activityy, so that
                        // activity must be the one on screen.
                        Snackbar.make(activityy.findViewById(android.R.id.content), context.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                .setAction("internet", null).show(); }
                }

			}
		});

		// Delete asks for confirmation, removes the record by id, then rebuilds the species list
		// by putting a new Voirlespoissons for the same species id and title in place of the
		// current fragment. This transaction is not added to the back stack.
		holder.supprime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context,
                        android.R.style.Theme_Material_Dialog_Alert);

                builder.setMessage("\n"+context.getResources().getString(R.string.v2)+ "\n\n" +  context.getResources().getString(R.string.v3))
                        .setPositiveButton(context.getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                TpoissonBDD poissonsback = new TpoissonBDD(context);
                                poissonsback.open();
                                poissonsback.removepoisson(VARPOISSON); // donne id a suprrimer
                                poissonsback.close();

                                // go retour page
                                Bundle bundle = new Bundle();
                                Voirlespoissons root1 = new Voirlespoissons();
                                bundle.putString("idrace",""+(RACEIDD));
                                bundle.putString("nomrace", holder.titre.getText().toString());
                                root1.setArguments(bundle);

                                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.enter, R.anim.exit,
                                                R.anim.pop_enter, R.anim.pop_exit)
                                        .replace(R.id.content_frame, root1).commit();
                            }
                        })

                        .setNegativeButton(context.getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
		});

        // Edit opens Ajoutobjet2 in place of the current fragment, with no back stack entry,
        // unlike the map button.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                Ajoutobjet2 root1 = new Ajoutobjet2();


                // Apart from the two ids, every value comes from the row's TextViews, so the edit screen gets the
                // displayed text, not the raw fields.
                bundle.putString("idpoisson",""+(VARPOISSON));
                bundle.putString("idrace",""+(RACEIDD));
                bundle.putString("nomrace", holder.titre.getText().toString());
                bundle.putString("lat", holder.latitude.getText().toString());
                bundle.putString("lng", holder.longitude.getText().toString());
                bundle.putString("methode", holder.methode.getText().toString());
                bundle.putString("poids", holder.poids.getText().toString());
                bundle.putString("longueur", holder.taille.getText().toString());
                bundle.putString("date", holder.date.getText().toString());
                bundle.putString("heure", holder.heure.getText().toString());

                root1.setArguments(bundle);

                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit,
                                R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.content_frame, root1).commit();

            }

        });

        // Opens the full-size picture: the first image if it exists, else the second, else the
        // first path anyway. For example, record 12 with only 12-2.jpg gets ".../images/12-2.jpg",
        // which matches the thumbnail promotion above. Photobig receives a path relative to
        // external storage, not an absolute one.
        holder.imageecran.setOnClickListener(new View.OnClickListener() {

                                                 @Override
                                                 public void onClick(View v) {


                                                     try{

                                                         File fichierimage = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+".jpg");
                                                         File fichierimage2 = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+"-2.jpg");


                                                         String s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+".jpg" ;


                                                         if (fichierimage.exists()){
                                                             s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+".jpg" ;

                                                         }
                                                         else if (fichierimage2.exists()) {
                                                             s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+"-2.jpg" ;
                                                         }else{
                                                             s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+".jpg" ;
                                                         }

                                                         Intent intent1 = new Intent(activityy,Photobig.class);
                                                         intent1.putExtra("photo",s);
                                                         context.startActivity(intent1);

                                                     }catch(Exception e){}

                                                 }
                                             });

        // Mirror of the main image handler: it prefers the second image and falls back to the
        // first.
        holder.imageecran2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                try{

                    File fichierimage1 = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+".jpg");
                    File fichierimage2 = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+"-2.jpg");


                    String s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+"-2.jpg" ;

                    if (fichierimage2.exists()){
                        s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+"-2.jpg" ;

                    }else if (fichierimage1.exists()) {
                        s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+".jpg" ;
                    }else{
                        s = "/Android/data/syvonex.max.com.syvonex/images/"+VARPOISSON+"-2.jpg" ;
                    }

                    Intent intent1 = new Intent(activityy,Photobig.class);
                    intent1.putExtra("photo",s);
                    context.startActivity(intent1);

                }catch(Exception e){}

            }
        });

        //on click bouton ONE MAP !
        holder.carte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                Onemap root1 = new Onemap();

                bundle.putString("idpoisson",""+(VARPOISSON));
                bundle.putString("nomrace", holder.titre.getText().toString());
                bundle.putString("lat", holder.latitude.getText().toString());
                bundle.putString("lng", holder.longitude.getText().toString());
                bundle.putString("methode", holder.methode.getText().toString());
                bundle.putString("poids", holder.poids.getText().toString());
                bundle.putString("longueur", holder.taille.getText().toString());
                bundle.putString("date", holder.date.getText().toString());
                bundle.putString("heure", holder.heure.getText().toString());
                root1.setArguments(bundle);

                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit,
                                R.anim.pop_enter, R.anim.pop_exit)
                        .addToBackStack(null)
                        .replace(R.id.content_frame, root1).commit();

            }
        });

        return convertView;
	}

    //Decodes image and scales it to reduce memory consumption
    public static Bitmap decodeFile(File f, int reqWidth, int reqHeight) {
        // Returns null when the file cannot be opened or read; a missing file makes
        // FileInputStream throw FileNotFoundException, which is an IOException.
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions into o, without allocating pixels.
            o.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            //Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // The scale doubles as long as halving again still leaves both sides at or above the
            // requested size. For a 4000x3000 photo and 440x320, the checks 2000x1500, 1000x750
            // and 500x375 pass and 250x187 fails, so scale is 8 and the bitmap comes out at about
            // 500x375.
            while (o.outWidth / scale / 2 >= reqWidth&& o.outHeight / scale / 2 >= reqHeight) {
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // With this inSampleSize, the decoder keeps one pixel out of each scale-by-scale
            // block, which reduces memory use.
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bitmap;
        } catch (IOException e) {
        }
        return null;
    }

	/**
	 * Has no body, so calling it has no effect.
	 */
	public void onFinish() {

	}

	/**
	 * Has no body, so calling it has no effect.
	 */
	public void onBackPressed() {

	}

}
