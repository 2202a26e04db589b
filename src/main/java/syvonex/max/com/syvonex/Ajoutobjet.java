/*
 * Runs a form for adding one Tpoisson record: it fills date, time and coordinates, lets seek bars
 * set the poids and longueur fields, attaches up to two pictures from the camera or gallery, and
 * on submit inserts the row and opens Voirlespoissons. Pictures are written before the row exists,
 * as full-size and thumbnail JPEGs named after DernierID (the next expected id plus an optional
 * "-2"). After the insert they are renamed to the id read back from the database. Permission
 * checks chain into onRequestPermissionsResult, and capture or pick requests return through
 * onActivityResult, which reads the target files from the imagephoto and imagethumbs fields set
 * before launch. Location flows from reseau through the MyLocation callback into KIEL, then
 * loadMap, then the map callbacks.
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
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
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
import java.util.List;

/**
 * Implements OnMapReadyCallback so that loadMap can pass the fragment itself to getMapAsync, which
 * makes onMapReady below draw the draggable marker.
 */
public class Ajoutobjet extends Fragment implements OnMapReadyCallback {
Context context;
LinearLayout remove;	
	

private AdView mAdView;private AlertDialog mEuDialog;
ImageView photopoisson,photopoisson2,suppr1,suppr2;
/**
 * imagephoto and imagethumbs hold the full-size and thumbnail targets of the pending capture or
 * import; they are set before the camera is launched and read again when its result arrives.
 */
File imagephoto,imagephoto2,imagethumbs,imagethumbs2;
/**
 * Id used to name picture files before the record exists: the highest id read at view creation
 * plus one, e.g. 41 becomes 42, giving 42.jpg and 42-2.jpg; after the insert it is replaced by the
 * value read back from the database.
 */
int DernierID;
EditText poids,longueur;
TextView methode,longueur2,poids2,latitude,longitude;
SupportMapFragment mapFragment;
/**
 * Position used for the map centre and marker; starts at (0,0) and is replaced when a location
 * arrives in reseau's callback.
 */
LatLng KIEL;
LinearLayout linearphoto;
/**
 * Set synchronously by checkConsentStatus, later by its update listener, and by the consent dialog
 * buttons; it is read only when the banner request is built in onCreateView.
 */
public boolean mShowNonPersonalizedAdRequests = false;
TextView lplus,lmoins,pplus,pmoins,lnormal,pnormal;
/**
 * Kept across onCreateView calls so that a view which could not be inflated again can still be
 * returned.
 */
View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A view can have only one parent, so the cached view is detached first; if the inflate
		// below throws InflateException, this detached view is what gets returned.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}
		try {
			rootView = inflater.inflate(R.layout.ajoutobjet, container, false);
		} catch (InflateException e) {
			/* map is already there, just return view as it is */
		}
		   
		// Rotation is allowed; onSaveInstanceState keeps the camera's target path so a capture
		// survives the view being rebuilt.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		DernierID=0;
		KIEL= new LatLng(0,0);
        // The fragment must be created with an arguments bundle; the submit handler reads idrace,
        // parsed with Integer.parseInt, and nomrace from it again.
        Bundle args = getArguments();     
        args.getString("idrace");
        args.getString("nomrace");

        // Location lookup starts at once, and any exception is swallowed so that a failure cannot
        // stop the form from being built.
        try{
        reseau();}catch(Exception e){}
        
        context = getActivity().getBaseContext();
remove=(LinearLayout)rootView.findViewById(R.id.remove);		
		
		// The highest stored id is read here so that picture files can be named before the new row
		// is inserted (incremented further down).
		TpoissonBDD pBdd = new TpoissonBDD(getActivity());
		pBdd.open();
        DernierID  = pBdd.getHighestIDD();
		pBdd.close();
		
		
		// getpay returning 0 shows the banner; any other value hides the ad container entirely.
		pBdd.open();
		int i=	pBdd.getpay();
		pBdd.close();
		if( i==0)
		{
		try{
		checkConsentStatus();}catch(Exception e){}
		AdView ad = new AdView(getContext());
        ad.setAdSize(AdSize.BANNER);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		mAdView = (AdView) rootView.findViewById(R.id.adView);
		// The "npa" extra set to "1" is the AdMob flag that asks for non-personalized ads; it is
		// only added when the consent flag is already true at this point.
		if(mShowNonPersonalizedAdRequests){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

			AdRequest adRequest = new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras)
					.build();
			
			
			mAdView.loadAd(adRequest);
			
		}else{
			AdRequest adRequest = new AdRequest.Builder().build();
				
				
					mAdView.loadAd(adRequest);
					
		}
		
		
		}else{
			// GONE also removes the container's space from the layout, not just its drawing.
			remove.setVisibility(View.INVISIBLE);
			remove.setVisibility(View.GONE);
		}
		
		// Turns the highest id into the next expected one, e.g. 41 becomes 42; the picture slots
		// below use this value in their file names.
		try{DernierID++;}catch(Exception e){DernierID=1;}

		photopoisson = (ImageView) rootView.findViewById(R.id.imagepoisson);
		photopoisson2 = (ImageView) rootView.findViewById(R.id.imagepoisson2);
		suppr1 = (ImageView) rootView.findViewById(R.id.suppr1);
		suppr2 = (ImageView) rootView.findViewById(R.id.suppr2);
		
		ImageView photo = (ImageView) rootView.findViewById(R.id.photo);
		ImageView gallery = (ImageView) rootView.findViewById(R.id.gallerie);

		Button button = (Button) rootView.findViewById(R.id.button);
		
		
		// The picture strip stays out of the layout until the first capture or import sets an
		// image.
		linearphoto = (LinearLayout) rootView.findViewById(R.id.linearphoto);
		linearphoto.setVisibility(View.INVISIBLE);
		linearphoto.setVisibility(View.GONE);
       TextView date = (TextView) rootView.findViewById(R.id.date); 
		 methode = (TextView) rootView.findViewById(R.id.methode); 
		 latitude = (TextView) rootView.findViewById(R.id.latitude); 
		 longitude = (TextView) rootView.findViewById(R.id.longitude); 
		 TextView heure = (TextView) rootView.findViewById(R.id.heure); 
		 
		  poids = (EditText) rootView.findViewById(R.id.poids); 
		  longueur = (EditText) rootView.findViewById(R.id.longueur); 
		  
		  poids2 = (TextView) rootView.findViewById(R.id.poids2); 
		  longueur2 = (TextView) rootView.findViewById(R.id.longueur2); 
		 
		 
		 
// Time is formatted as e.g. "14h05min" by quoting the h and min literals; the submit handler
// formats both strings again at the moment of saving.
String heuredate = new SimpleDateFormat("HH'h'mm'min'").format(new Date());
String datedate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

// Two stored values are read and shown in poids2 and longueur2; they are display-only and are not
// used in the save.
pBdd.open();
String longueurmax = pBdd.getlongueur();
String poidsmax  = pBdd.getpoids();
pBdd.close();

poids2.setText(""+poidsmax);
longueur2.setText(""+longueurmax);


final SeekBar seekbarPoids = (SeekBar) rootView.findViewById(R.id.seekBar2);		
final SeekBar seekbarLongueur = (SeekBar) rootView.findViewById(R.id.seekBar);
	
  lplus = (TextView)  rootView.findViewById(R.id.lplus);
  lmoins = (TextView)  rootView.findViewById(R.id.lmoins);
  lnormal = (TextView)  rootView.findViewById(R.id.lnormal);
  pplus = (TextView)  rootView.findViewById(R.id.pplus);
  pmoins = (TextView)  rootView.findViewById(R.id.pmoins);
  pnormal = (TextView)  rootView.findViewById(R.id.pnormal);
  
  // The default text colours are captured before any click, so each range button can restore the
  // other buttons' colour after marking itself green.
  final ColorStateList oldColors =  lplus.getTextColors();
  // The longueur range buttons only change the seek bar maximum; since progress is divided by 10,
  // maxima 2500, 200 and 900 give top values 250.0, 20.0 and 90.0. The text field is not rewritten
  // until the progress next changes.
  lplus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				

				lplus.setTextColor(Color.GREEN);
				lmoins.setTextColor(oldColors);		
				seekbarLongueur.setMax(2500);
			}
		});
		lmoins.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				lmoins.setTextColor(Color.GREEN);
				lplus.setTextColor(oldColors);		
				seekbarLongueur.setMax(200);
			}
		});
		lnormal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				lmoins.setTextColor(oldColors);
				lplus.setTextColor(oldColors);		
				seekbarLongueur.setMax(900);
			}
		});


  // Same scheme for poids: maxima 5000, 200 and 1500 give top values 500.0, 20.0 and 150.0 once
  // the progress is divided by 10.
  pplus.setOnClickListener(new View.OnClickListener() {

	  @Override
	  public void onClick(View v) {


		  pplus.setTextColor(Color.GREEN);
		  pmoins.setTextColor(oldColors);
		  seekbarPoids.setMax(5000);
	  }
  });
  pmoins.setOnClickListener(new View.OnClickListener() {

	  @Override
	  public void onClick(View v) {

		  pmoins.setTextColor(Color.GREEN);
		  pplus.setTextColor(oldColors);
		  seekbarPoids.setMax(200);
	  }
  });
  pnormal.setOnClickListener(new View.OnClickListener() {

	  @Override
	  public void onClick(View v) {

		  pmoins.setTextColor(oldColors);
		  pplus.setTextColor(oldColors);
		  seekbarPoids.setMax(1500);
	  }
  });

	// The refresh icon reruns the full permission, GPS and location sequence, which ends by
	// reloading the map.
	ImageView maps = (ImageView) rootView.findViewById(R.id.refresh);

	maps.setOnClickListener(new View.OnClickListener() {
		
	
		
		@Override
		public void onClick(View arg0) {
			  
               try{
				reseau();}catch(Exception e){}
			  
			  
			
		}
	});
		 
		  date.setText(""+heuredate);  
		  heure.setText(""+datedate);  
          
		  
		  
		  // Each progress change overwrites whatever was typed into poids, so the typed value and
		  // the bar stay in step only through the bar.
		  seekbarPoids.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			  
			    @Override
			  public void onStopTrackingTouch(SeekBar seekBar) {
			  }
			 
			@Override
			  public void onStartTrackingTouch(SeekBar seekBar) {
			  }
			 
			@Override
			  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
              // The float is widened to double before the division, giving one decimal place:
              // progress 137 gives 13.7 and the text "13.7".
              Double Q = (float) progress / 10.0;
				  
			  
			  
			  poids.setText(""+Q);
			 
			 
			  }
			  });
		  
seekbarLongueur.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			  
			    @Override
			  public void onStopTrackingTouch(SeekBar seekBar) {
			  }
			 
			@Override
			  public void onStartTrackingTouch(SeekBar seekBar) {
			  }
			 
			@Override
			  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { 
              Double Q = (float) progress / 10.0;
			 longueur.setText(""+Q);

			  }
			  });
		  
		  // On submit, the record is saved, its pictures are moved to the final id, and the list
		  // fragment replaces this form.
		  button.setOnClickListener(new View.OnClickListener() {

				
				
				@Override
				public void onClick(View arg0) {

					String heuredate = new SimpleDateFormat("HH'h'mm'min'").format(new Date());
					String datedate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

					Bundle args = getArguments();     
			        String idrace =args.getString("idrace");
			        String nomrace =args.getString("nomrace");

					
					// Seconds since the epoch, stored as a decimal string in the record.
					Long X  = System.currentTimeMillis()/1000;
			           String unixdate =  X.toString();
			           // Paths of the files written under the provisional id, computed before
			           // DernierID is overwritten below.
			           File  oldImage = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+".jpg");
			           File  oldThumb = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+".jpg");
			           File oldImage2 = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+"-2.jpg");
			           File  oldThumb2 = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+"-2.jpg");
					
					// Coordinates and method are taken from the text fields, so a marker drag or a
					// location result updates what gets saved. A non-numeric idrace throws
					// NumberFormatException here.
					Tpoisson poisson = new Tpoisson(0,Integer.parseInt(idrace), ""+longueur.getText().toString(),""+poids.getText().toString(),datedate,heuredate,latitude.getText().toString(),longitude.getText().toString(),methode.getText().toString(),unixdate,0);	
		
					// The row is inserted in its own open/close session, and the id is then read
					// back in a second session.
					TpoissonBDD pBdd = new TpoissonBDD(getActivity());
					pBdd.open();
					pBdd.countfish();
					pBdd.insertpoisson(poisson);
					pBdd.countfish();
					pBdd.close();

					// From here on DernierID is whatever getHighestIDD returns after the insert,
					// and the picture files are renamed to match it.
					pBdd.open();
					DernierID  = pBdd.getHighestIDD();
					pBdd.close();
					
					
					
					
					File newImage = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+".jpg");
					File newThumb = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+".jpg");
					File newImage2 = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+"-2.jpg");
					File newThumb2 = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+"-2.jpg");

					// Each file is moved only if it exists, so a record with one picture or none
					// is saved the same way.
					if(oldImage.exists()){
                      oldImage.renameTo(newImage);
					}
					if(oldThumb.exists()){
						oldThumb.renameTo(newThumb);
					}
                    if(oldImage2.exists()){
						oldImage2.renameTo(newImage2);
					}
					if(oldThumb2.exists()){
						oldThumb2.renameTo(newThumb2);
					}
					
					
					
					
					
					// The list fragment gets the same idrace and nomrace this form received, so it
					// shows the same group the record was added to.
					Voirlespoissons newFragment = new Voirlespoissons();
					 
		            
					Bundle bundle = new Bundle();
					bundle.putString("idrace", idrace);
					bundle.putString("nomrace", nomrace);
					newFragment.setArguments(bundle);
		            


					
					
					getActivity().getSupportFragmentManager()
					.beginTransaction()
					.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
					.replace(R.id.content_frame, newFragment)
					.commit();

				}
			});
		  
		
		  // Clearing the first slot removes its bitmap, background and drawable, and deletes both
		  // files stored under the current DernierID. It also nulls imagephoto so a later save of
		  // instance state has no path to keep.
		  suppr1.setOnClickListener(new View.OnClickListener() {
				
			
				
				@Override
				public void onClick(View arg0) {
                    
					
					if(photopoisson != null){
		  photopoisson.setImageBitmap(null); 
		  photopoisson.setBackground(null);
		  photopoisson.setImageDrawable(null);
		  suppr1.setVisibility(View.GONE);
		  
		  try{
 	    	 File  imageFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+".jpg");
	    	  File  thumbFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+".jpg");

	    	  imageFile.delete();
	    	  thumbFile.delete();
	    	  
	    	  imagephoto = null;
	    	  
		  }catch(Exception e){
	    	
	    }
		  
		  // The strip is hidden only when both slots have neither drawable nor background; if the
		  // second slot still holds a picture it stays visible.
		  if((photopoisson.getDrawable() == null) && (photopoisson2.getDrawable() == null) && (photopoisson.getBackground() == null ) && (photopoisson2.getBackground() == null ))
		  {
			  linearphoto.setVisibility(View.INVISIBLE);
			  linearphoto.setVisibility(View.GONE);
		  }
		  
		  
					}
				
				
			  }
			});
		  
		  
		  
          // Mirror of the first slot's delete for the "-2" files and the second image view.
          suppr2.setOnClickListener(new View.OnClickListener() {
				
			
				
				@Override
				public void onClick(View arg0) {
                    
					if(photopoisson2 != null){
					photopoisson2.setImageBitmap(null); 
					photopoisson2.setBackground(null);
					photopoisson2.setImageDrawable(null);
					  suppr2.setVisibility(View.GONE);
					  
					  
					  try{
				    	  File  imageFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+"-2.jpg");
				    	  File  thumbFile = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+"-2.jpg");

				    	  imageFile.delete();
				    	  thumbFile.delete();
				    	  
				    	  imagephoto2 = null;
				    	  
					  }catch(Exception e){
				    	
				    }
					  
					  if((photopoisson.getDrawable() == null) && (photopoisson2.getDrawable() == null) && (photopoisson.getBackground() == null ) && (photopoisson2.getBackground() == null ))
					  {
						  linearphoto.setVisibility(View.INVISIBLE);
						  linearphoto.setVisibility(View.GONE);
					  }
					  
					  
				}
				
					
			  }
			});
		  
		  
		  // The camera needs two permissions checked in order: external storage write first, then
		  // camera. Each missing one either shows a rationale snackbar or asks directly, and the
		  // answer arrives in onRequestPermissionsResult with code 11 or 1.
		  photo.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		    	public void onClick(View arg0) {

		    	    	 if (ActivityCompat.checkSelfPermission(getActivity(),
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
							{
								if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
										Manifest.permission.WRITE_EXTERNAL_STORAGE))
								{
									explain2();
								}
								else
								{
									askForPermission2();
								}
							}
							else
							{
								// Storage is available at this point, so the folders the picture
								// files go into are created before any path is used.
								Fonction.creerdossier();

								if (ActivityCompat.checkSelfPermission(getActivity(),
										Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
								{
									if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
											Manifest.permission.CAMERA))
									{
										explain();
									}
									else
									{
										askForPermission();
									}
								}
								else
								{
					            	// The first empty slot takes DernierID.jpg; if the first
					            	// already shows a picture, the capture targets the "-2" file.
					            	if(photopoisson.getDrawable() == null){ // DOSSIER IMAGE
					            	 	imagephoto = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+".jpg");
                                        imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+".jpg"); //DOSSIER THUMBS
                                        
					            	}else{
					            		imagephoto = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+"-2.jpg");
					            		imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+"-2.jpg");
					            	}
					            	
					            // With both slots filled, nothing is launched, which caps a record
					            // at two pictures.
					            if((photopoisson.getDrawable() != null) && (photopoisson2.getDrawable() != null)){
					            }else{
					            	
					            	 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					 	            
					 	            
					 	           // Every app that can answer the capture intent gets read and
					 	           // write access to the content URI, so whichever camera the user
					 	           // picks can write the file. The authority string must match a
					 	           // FileProvider declared for the app, or getUriForFile throws.
					 	           for (ResolveInfo resolveInfo : getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))
					 		        {
					 		            String packageName = resolveInfo.activityInfo.packageName;
					 		            getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					 		        }
					 		        
					            	// The camera writes its full-size output straight into
					            	// imagephoto; request code 1888 routes the result to the
					            	// capture branch of onActivityResult.
					            	intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
						    		startActivityForResult(intent,1888);
						    		
							    }	
								}

							}

		}
		});
		  
		  
		  // The gallery needs the storage write permission, then read; the answers come back with
		  // codes 11 and 2. Once both are held, ACTION_PICK is started with request code 100.
		  gallery.setOnClickListener(new View.OnClickListener() {
			 	
		    	@Override
		    	public void onClick(View arg0) {

		    	    	 if (ActivityCompat.checkSelfPermission(getActivity(),
									Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
							{
								if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
										Manifest.permission.WRITE_EXTERNAL_STORAGE))
								{
									explain2();
								}
								else
								{
									askForPermission2();
								}
							}
							else
							{
								Fonction.creerdossier();

								if (ActivityCompat.checkSelfPermission(getActivity(),
										Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
								{
									if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
											Manifest.permission.READ_EXTERNAL_STORAGE))
									{
										explain22();
									}
									else
									{
										askForPermission22();
									}
								}
								else
								{
					            
					            	// As with the camera, picking is refused once both slots hold
					            	// a picture.
					            	if((photopoisson.getDrawable() != null) && (photopoisson2.getDrawable() != null)){
					            	}else{
					            		Intent intent = new Intent(   Intent.ACTION_PICK); 
					            		intent.setType("image/*");
						       			startActivityForResult(intent,100);
				
						    		}
								}
				 	            
							}
		    	
		    	}});
		  
		// A view rebuilt while the camera is open (rotation) keeps the file the camera writes to.
		if (savedInstanceState != null && savedInstanceState.getString("imagephoto") != null) {
			imagephoto = new File(savedInstanceState.getString("imagephoto"));
		}
		
	return rootView; 	
}

	/**
	 * The pending camera target is kept as a plain path string; onCreateView rebuilds the File
	 * from it when the view is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imagephoto != null) {
			outState.putString("imagephoto", imagephoto.getPath());
		}
	}


	/**
	 * Request codes map to permissions: 11 is storage write, 2 is storage read, 1 is camera, 3 is
	 * location. For the single-permission codes, a denial leads to the app settings snackbar when
	 * no rationale can be shown (for example after "don't ask again"), and to the rationale
	 * snackbar otherwise.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		if(requestCode == 11)
		{
			if(grantResults[0]==PackageManager.PERMISSION_GRANTED)
			{
				Fonction.creerdossier();

			}
			else
			{
				if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
				{
					displayOptions();
				}
				else
				{
					explain2();
				}
			}
		}

		// A granted read permission starts the picker at once with code 100, so the result goes
		// through the same import path as a tap on the gallery icon.
		if(requestCode == 2)
		{
			if(grantResults[0]==PackageManager.PERMISSION_GRANTED)
			{
			Intent intent = new Intent(   Intent.ACTION_PICK); 
 		            
				intent.setType("image/*");
	   			startActivityForResult(intent,100);

			}
			else
			{
				if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
				{
					displayOptions();
				}
				else
				{
					explain22();
				}
			}
		}


		// A granted camera permission repeats the slot choice and capture launch of the photo
		// click handler, including the URI grants.
		if(requestCode == 1)
		{
			if(grantResults[0]==PackageManager.PERMISSION_GRANTED)
			{
		
	            	if(photopoisson.getDrawable() == null){ // DOSSIER IMAGE
                    imagephoto = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+".jpg");
                 imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+".jpg"); //DOSSIER THUMBS
                }else{
               	 imagephoto = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+"-2.jpg");
               	imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+"-2.jpg");
               }	if((photopoisson.getDrawable() != null) && (photopoisson2.getDrawable() != null) ){
               	
               	
}else{
               	
               	
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            
	            
	           for (ResolveInfo resolveInfo : getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY))
		        {
		            String packageName = resolveInfo.activityInfo.packageName;
		            getActivity().grantUriPermission(packageName, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		        }
		        
				intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
	    		startActivityForResult(intent,1888);
 	

			}

			}
			else
			{

				if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
				{
					displayOptions();
				}
				else
				{
					explain();
				}
			}
		}

		if(requestCode == 3)
		{
			// Location is retried only when both location permissions are granted. A rationale is
			// shown only if both can show one; otherwise a snackbar offers the app's settings.
			if(grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED)
			{
				reseau();
			}
			else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]) && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[1])) {
				explain3();
			}
			else
			{
				displayOptions();
			}
		}
	}



	/**
	 * Three results are handled: the return from the overlay settings screen (1010101), a gallery
	 * pick (100) and a camera capture (1888); other codes and cancelled results change nothing
	 * here.
	 */
	@Override

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Back from the overlay settings screen, the storage permission flow runs only if overlay
		// drawing is now allowed, and only on Android 6.0 or later.
		if (requestCode == 1010101) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(getActivity()))
				{
					if (ActivityCompat.checkSelfPermission(getActivity(),
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
								Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							explain2();
						}
						else
						{
							askForPermission2();
						}
					}
					else
					{
						Fonction.creerdossier();
					}
				}
			}
		}
		
		
		// Import from the gallery: the picked file is decoded, rotated by its EXIF orientation,
		// shown in the first empty slot, and saved as a 1024x768-bounded copy plus a
		// 320x260-bounded thumbnail under the DernierID names.
		if (resultCode == Activity.RESULT_OK && requestCode == 100) {	
			
			try{
			

			 // The content URI is turned into a file path through the MediaStore DATA column; a
			 // null cursor or missing path throws, and the outer catch then drops the whole import
			 // silently.
			 Uri selectedImage = data.getData();
			 
		      String[] filePathColumn = { MediaStore.Images.Media.DATA };
		      Cursor cursor = getActivity().getContentResolver().query(selectedImage,           
		         filePathColumn, null, null, null);
		      cursor.moveToFirst();
		      String filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
		      cursor.close();
		 
		   File imgFile = new  File(filePath);
		   

			File imgFile2 = new File(filePath);			
			// If the EXIF data cannot be read, the orientation falls back to undefined and
			// rotateBitmap receives that value.
			ExifInterface exif = null;
			try {
				exif = new ExifInterface(filePath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
			
			/*****************LOAD DECODE FILE]************************/
			
			Bitmap myBitmapthumbs = Fonction.decodeFile(imgFile,320, 260);
			// The same file is decoded twice with different bounds, and both bitmaps get the same
			// rotation, so thumbnail and full copy match.
			Bitmap	myBitmap = Fonction.decodeFile(imgFile2,1024, 768);
			Bitmap thumbs = Fonction.rotateBitmap(myBitmapthumbs, orientation);
			Bitmap resized = Fonction.rotateBitmap(myBitmap, orientation);

			
			
			// Slot choice matches the camera path: the first slot if empty, otherwise the "-2"
			// names and the second slot.
			if(photopoisson.getDrawable() == null){ // DOSSIER IMAGE
                 imagephoto = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+".jpg");
                  imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+".jpg"); //DOSSIER THUMBS
                  photopoisson.setImageBitmap(thumbs);
                  // With only the first slot filled, the second view and its delete icon stay out
                  // of the layout.
                  if(photopoisson2.getDrawable() == null){ photopoisson2.setVisibility(View.GONE); suppr2.setVisibility(View.GONE); 	
                  }
			suppr1.setVisibility(View.VISIBLE);
			}else{
				 imagephoto = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/images/"+DernierID+"-2.jpg");
				 imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+"-2.jpg");
                 photopoisson2.setImageBitmap(thumbs);
				photopoisson2.setVisibility(View.VISIBLE);
				suppr2.setVisibility(View.VISIBLE);	
				suppr2.setVisibility(View.VISIBLE);	
			}
			linearphoto.setVisibility(View.VISIBLE);
			
			
			 // Full copy at JPEG quality 80, thumbnail at 70; a write error is only printed, and
			 // the view keeps showing the picture anyway.
			 FileOutputStream out;
				try {
					out = new FileOutputStream(imagephoto);
					resized.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					out = new FileOutputStream(imagethumbs);
					thumbs.compress(Bitmap.CompressFormat.JPEG, 70, out);
					out.flush();
					out.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}catch(Exception e){}
			
	} else if(resultCode==Activity.RESULT_OK&&requestCode==1888){

			// Camera return: imagephoto was fixed before launch (or restored after rotation) and
			// now holds the camera's output. On Android 7.0 and later EXIF is read through the
			// FileProvider URI, because the stream constructor of ExifInterface exists only from
			// that level; earlier versions read it by path.
			ExifInterface exif = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				InputStream in = null;
				try {
					in = getActivity().getContentResolver().openInputStream(FileProvider.getUriForFile(getActivity(), "syvonex.max.com.syvonex.provider", imagephoto));
					exif = new ExifInterface(in);
				} catch (IOException e) {
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ignored) {}
					}
				}
			}
		else
			{
				try {
				exif = new ExifInterface(imagephoto.getPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED) : ExifInterface.ORIENTATION_UNDEFINED;
			
			/*****************LOAD DECODE FILE]************************/
			
			Bitmap myBitmapthumbs = Fonction.decodeFile(imagephoto,320, 260);
			// Both bitmaps are decoded before anything is written, so overwriting imagephoto with
			// the 1024x768-bounded copy below cannot corrupt the source.
			Bitmap	myBitmap = Fonction.decodeFile(imagephoto,1024, 768);
			Bitmap thumbs = Fonction.rotateBitmap(myBitmapthumbs, orientation);
			Bitmap resized = Fonction.rotateBitmap(myBitmap, orientation);
			// Only the thumbnail path is chosen here, by which view is still empty; it lines up
			// with the imagephoto choice made before launch because both tests look at the same
			// first slot.
			if(photopoisson.getDrawable() == null){ // DOSSIER IMAGE
                photopoisson.setImageBitmap(thumbs);
               imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+".jpg"); //DOSSIER THUMBS
                if(photopoisson2.getDrawable() == null){ photopoisson2.setVisibility(View.GONE); suppr2.setVisibility(View.GONE); 	
                }
			}else{
				 imagethumbs = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/syvonex.max.com.syvonex/thumbs/"+DernierID+"-2.jpg");
                photopoisson2.setImageBitmap(thumbs);
				photopoisson2.setVisibility(View.VISIBLE);
				suppr2.setVisibility(View.VISIBLE);
			}
			linearphoto.setVisibility(View.VISIBLE);
			
			
			// The thumbnail is written first; the full-size file is then replaced by the resized,
			// rotated version, which drops the camera's original resolution.
			try {
				FileOutputStream out = new FileOutputStream(imagethumbs);
				thumbs.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				FileOutputStream out = new FileOutputStream(imagephoto);
				resized.compress(Bitmap.CompressFormat.JPEG, 80, out);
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
     * Each request helper uses the code that onRequestPermissionsResult tests: 11 for storage
     * write, 1 for camera, 2 for storage read, 3 for both location permissions.
     */
    private void askForPermission2()
    {
          ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
    }


    private void askForPermission()
    {
       ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.CAMERA},1);
    }

    private void askForPermission22()
    {
       ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},2);
    }
    private void askForPermission3()
    {
       ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},3);
    }

	/**
	 * Rationale snackbars show a message with one action that asks for the permission again;
	 * explain and explain2 share the same texts but retry different permissions.
	 */
	private void explain()
	{
		Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				askForPermission();
			}
		}).show();
	}

	private void explain2()
	{
		Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				askForPermission2();
			}
		}).show();
	}

	private void explain22()
	{
		Snackbar.make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				askForPermission22();
			}
		}).show();
	}

	private void explain3()
	{
		Snackbar.make(getView(), getResources().getString(R.string.d3), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				askForPermission3();
			}
		}).show();
	}


    /**
     * Fallback when the system will no longer show the dialog: the snackbar action opens this
     * app's details page in system settings, where permissions can be granted by hand.
     */
    private void displayOptions()
    {
		Snackbar.make(getView(), getResources().getString(R.string.d1), Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d2), new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}
		}).show();

    }

	/**
	 * Location flow: permissions first, then the GPS provider, then a one-shot MyLocation lookup
	 * whose callback fills the coordinate fields, sets KIEL and loads the map.
	 */
	private void reseau(){


		// Asking happens only when both fine and coarse location are denied; holding either one
		// lets the flow continue to the GPS check.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(getActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ||
					ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION))
			{
				explain3();
			}
			else
			{
				askForPermission3();
			}
		}
		else
		{
        final LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );

        // With the GPS provider disabled, the user is offered the location settings screen instead
        // of a lookup; the lookup is not retried on return, but the refresh icon starts it again.
        if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
		{

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Dialog_Alert);

            alert.setMessage("Activer votre GPS"+"\n"+"Activez la géolocalisation HAUTE PRECISION"+"\n"+"Merci");
            alert.setPositiveButton("oui",new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface arg0, int arg1) {
                    // CONTINUER

                    try{
                        startActivity( new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ) );

                    }catch(Exception v){
                        Toast.makeText(getActivity(), "Please Change Location Setting GPS -> FINE (in phone paramter) | Modifier le réglage du GPS en -> Haute précision depuis les paramètres du télephone", Toast.LENGTH_LONG).show();

                    }

                    arg0.dismiss();
                }

            });
            alert.setNegativeButton("non",new DialogInterface.OnClickListener() {
                @Override
                public void onClick( DialogInterface arg0, int arg1) {
                    // ANNULER
                    arg0.cancel();

                }
            });
          alert.create().show();

        } else {

			// Any exception while reading the location (for example a null result) resets KIEL to
			// (0,0) and leaves the text fields unchanged; the map is loaded in both cases.
			MyLocation.LocationResult locationResult = new MyLocation.LocationResult()
			{
				@Override
				public void gotLocation(Location location)
				{
					try
					{
						double latitude = location.getLatitude();
						double longitude = location.getLongitude();
						KIEL = new LatLng(latitude, longitude);
						Ajoutobjet.this.latitude.setText(""+latitude);
						Ajoutobjet.this.longitude.setText(""+longitude);
					}
					catch(Exception e)
					{
						KIEL = new LatLng(0,0); // Défaut
					}

					try
					{
						loadMap();
					}
					catch(Exception e)
					{
					}

				}
			};
			MyLocation myLocation = new MyLocation();
			myLocation.getLocation(getActivity(), locationResult);
		}

    }}
	
	/**
	 * Opens the system screen for drawing over other apps only when it is not yet allowed on
	 * Android 6.0 or later; the return is handled under request code 1010101 in onActivityResult.
	 */
	public void permissionToDrawOverlays() {
        // check if we already  have permission to draw over other apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(i, 1010101);
            }
        }
    }
	
	/**
	 * Clears the map, places one draggable cyan marker at KIEL, and copies its position into the
	 * coordinate fields during and at the end of a drag, so the saved record follows the marker.
	 */
	@Override
	public void onMapReady(GoogleMap map) {


            map.clear();

			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		map.addMarker(new MarkerOptions().position(KIEL).draggable(true)
				.icon(BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_CYAN)));
		
		// Updating on every drag step as well as at the end keeps the fields correct even if a
		// drag ends without a final callback reaching the listener.
		map.setOnMarkerDragListener(new OnMarkerDragListener() {
		    @Override
		    public void onMarkerDragStart(Marker marker) {            
		       
		    }
		     
		    @Override
		    public void onMarkerDragEnd(Marker marker) {
		          LatLng markerLocation = marker.getPosition();
		          

		          
		          latitude.setText(""+markerLocation.latitude);
		          longitude.setText(""+markerLocation.longitude);
		          
		          
		    }
		     
		    @Override
		    public void onMarkerDrag(Marker marker) {

		           
		            LatLng markerLocation = marker.getPosition();


			          
			          latitude.setText(""+markerLocation.latitude);
			          longitude.setText(""+markerLocation.longitude);
		          }
		});

		
		// Returning null from getInfoWindow keeps the default frame, and getInfoContents fills it
		// with the mapsnippet layout showing the marker's title and snippet.
		map.setInfoWindowAdapter(new InfoWindowAdapter() {

			// Use default InfoWindow frame
					@Override
					public View getInfoWindow(Marker arg0) {
						return null;
					}

					// Defines the contents of the InfoWindow
					@Override
					public View getInfoContents(Marker arg0) {

						// Getting view from the layout file mapsnippet
						View v = getActivity().getLayoutInflater().inflate(R.layout.mapsnippet, null);

						// Getting reference to the TextViews for title and snippet
						TextView title = (TextView) v.findViewById(R.id.title);
						
						TextView snippet1 = (TextView) v.findViewById(R.id.snippet);

						// Setting the title and snippet
						title.setText(arg0.getTitle());
						snippet1.setText(arg0.getSnippet());

						// Returning the view containing InfoWindow contents
						return v;

					}

				});
		// Move the camera instantly to the location with a zoom of 15.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(KIEL, 15));

		// Zoom in, animating the camera.
		map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

		// The final animation targets KIEL at zoom 17 with a 30-degree tilt.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(
				KIEL) // Sets the center of the map to the location
				.zoom(17) // Sets the zoom
				.tilt(30) // Sets the tilt of the camera to 30 degrees
				.build(); // Creates a CameraPosition from the builder
		map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}
	
	
	
	
	/**
	 * Registers two callbacks on the same map: this fragment's onMapReady (marker and drag) and
	 * the anonymous one below (map type, a second info window adapter, camera at zoom 18).
	 * Whichever runs last decides the info window adapter and the final camera position.
	 */
	public void loadMap(){

		mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
	    mapFragment.getMapAsync(this);

		
	    // This adapter inflates mapsnippet2 without filling any fields; if inflation fails, null
	    // is returned.
	    mapFragment.getMapAsync(new OnMapReadyCallback() {
	    	
	    	 	
	    	
			@Override
			public void onMapReady(GoogleMap map) {
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				
				
				map.setInfoWindowAdapter(new InfoWindowAdapter() {
					
					@Override
					public View getInfoWindow(Marker marker) {
						return null;
					}

					// Defines the contents of the InfoWindow
					@Override
					public View getInfoContents(Marker marker) {

						View v = null;
						try{  
							// Getting view from the layout file mapsnippet2
		                    v = getActivity().getLayoutInflater().inflate(R.layout.mapsnippet2, null);
		                    }catch (Exception p){
		                    	 }
					return v;

					}

				});

				// Move the camera instantly to the location with a zoom of 18.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(KIEL, 18));

							// Zoom in, animating the camera.
							map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);

							CameraPosition cameraPosition = new CameraPosition.Builder()
							        .target(KIEL)      // Sets the center of the map to the location
							        .zoom(18)                   // Sets the zoom
							        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
							        .build();                   // Creates a CameraPosition from the builder
							map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			}
			
	});

	}
	
	
	/**
	 * The flag becomes true only when the request location is in the EEA or unknown and the stored
	 * status is NON_PERSONALIZED; otherwise it is set to false here.
	 */
	private void checkConsentStatus() {
    ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
    // The stored answer is read now, because the update below answers after the ad request.
    mShowNonPersonalizedAdRequests = consentInformation.isRequestLocationInEeaOrUnknown() && consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
    
    String[] publisherIds = {"pub-0000000000000000"};
    // The update listener can only turn the flag on (for NON_PERSONALIZED in the EEA or unknown);
    // it never turns it off, and a failed update leaves it unchanged.
    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
      
		  @Override
		  public void onConsentInfoUpdated(ConsentStatus consentStatus) {
			  // User's consent status successfully updated.
			  ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
			  boolean inEea = consentInformation.isRequestLocationInEeaOrUnknown();
			  if (inEea) {
		          if (consentStatus != ConsentStatus.UNKNOWN) {
		            switch (consentStatus) {
		              case NON_PERSONALIZED:
		                mShowNonPersonalizedAdRequests = true;
		                break;
		            }
		          }
		        }
	
		  }

		  @Override
		  public void onFailedToUpdateConsentInfo(String errorDescription) {
		    // User's consent status failed to update.
		  }
		} );
  }

  /**
   * Non-cancelable consent dialog: it can be closed only by its buttons, plus a close button when
   * reset is true. Yes stores PERSONALIZED and clears the flag, no stores NON_PERSONALIZED and
   * sets it; neither reloads the banner already requested.
   */
  public void showMyConsentDialog(boolean reset) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(
	        getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
	    
	    LayoutInflater inflater = getLayoutInflater();
	    View view = inflater.inflate(R.layout.eu_consent, null);
	    
	    builder.setView(view).setCancelable(false);
	    if (reset) {
	      builder.setPositiveButton(R.string.dialog_close, null);
	    }
	    mEuDialog = builder.create();
	    mEuDialog.show();
	    
	    // Both buttons and the learn-more link come from the eu_consent layout, which must contain
	    // these ids or the listener setup throws.
	    Button btnYes = (Button) view.findViewById(R.id.btn_eu_consent_yes);
	    Button btnNo = (Button) view.findViewById(R.id.btn_eu_consent_no);
	    
	    btnYes.setOnClickListener(new View.OnClickListener() {
	      
	      @Override
	      public void onClick(View v) {
	        // User consents to personalized ads.
	        mEuDialog.cancel();
	        Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
	        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
			  consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
	        mShowNonPersonalizedAdRequests = false;
	      }
	    });
	    
	    btnNo.setOnClickListener(new View.OnClickListener() {
	      
	      @Override
	      public void onClick(View v) {
	    	  ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
	    	  consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
	        mEuDialog.cancel();
	        Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
	        mShowNonPersonalizedAdRequests = true;
	      }
	    });
	    
	    TextView tvLearnMore = (TextView) view.findViewById(R.id.tv_eu_learn_more);
	    tvLearnMore.setOnClickListener(new View.OnClickListener() {
	      
	      @Override
	      public void onClick(View v) {
	        euMoreInfoDialog();
	      }
	    });
	  }
	
	 /**
	  * Builds a scrolling list of tappable links: the app's privacy policy first, then one per ad
	  * provider known to ConsentInformation. LinkMovementMethod is what makes the HTML anchors
	  * open on tap; margins and padding are raw pixels.
	  */
	 private void euMoreInfoDialog() {
		    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Theme_AppCompat_Dialog_Alert);
		    
		    ScrollView sv = new ScrollView(getActivity());
		    LinearLayout ll = new LinearLayout(getActivity());
		    ll.setOrientation(LinearLayout.VERTICAL);
		    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		    lp.setMargins(40, 20, 40, 20);
		    
		    TextView tvWePartnerWith = new TextView(getActivity());
		    String appName = getResources().getString(R.string.app_name);
		    String linkPrivacyPolicy = "<a href=http://privacy.example/policy/index.html>"
		        + appName + "</a>";
		    tvWePartnerWith.setText(Html.fromHtml(linkPrivacyPolicy));
		    tvWePartnerWith.setMovementMethod(LinkMovementMethod.getInstance());
		    ll.addView(tvWePartnerWith, lp);
		    
		    TextView tvAdProviders = new TextView(getActivity());
		    tvAdProviders.setText(R.string.google_partners);
		    tvAdProviders.setPadding(40, 40, 40, 20);
		    ll.addView(tvAdProviders);

		    ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
			  List<AdProvider> adProviders = consentInformation.getAdProviders();
		    
		    // An empty provider list leaves only the app link and the partners text in the dialog.
		    for (AdProvider adProvider : adProviders) {
		      String link = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" + adProvider.getName()
		          + "</a>";
		      TextView tvLink = new TextView(getActivity());
		      tvLink.setText(Html.fromHtml(link));
		      tvLink.setMovementMethod(LinkMovementMethod.getInstance());
		      ll.addView(tvLink, lp);
		    }
		    
		    sv.addView(ll);
		    
		    builder.setTitle(R.string.privacy_policy).setView(sv)
		        .setPositiveButton(R.string.dialog_close, null);
		    builder.create().show();
		  }
	
}
