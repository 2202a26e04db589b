/*
 * Lists UserFL entries as rows showing an unescaped name and a remote photo that Picasso loads at
 * 100x100, with a fallback drawable if loading fails. Tapping a row opens Photobig2 with the image
 * address built from the entry id, but only when both Fonction connectivity checks pass; otherwise
 * a Snackbar is shown.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class Moncustomadapterautour extends BaseAdapter {

	List<UserFL> biblio;
	LayoutInflater inflater;
	private Context context ;
	Activity activityy;

	// On declare notre classe User	
	User user;

	InputStream is=null;
	StringBuilder sb=null;
	Bitmap bitmap ;

	public class ViewHolder {
		public int position;		
		TextView titre ;
		TextView id;
		ImageView camerap ;
		User user;
	}

	/**
	 * Inflation and resources use the application context, while the activity is kept for starting
	 * Photobig2 and as the Snackbar root.
	 */
	public Moncustomadapterautour(Activity activityyy,List<UserFL> biblio1) {
		super();

		activityy = activityyy ;
		inflater = LayoutInflater.from(activityy.getApplicationContext());
		biblio = biblio1;
		context = activityyy.getApplicationContext() ;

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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			user=new User();

			convertView = inflater.inflate(R.layout.affichageitemmr,null);

			viewHolder.titre = (TextView) convertView.findViewById(R.id.titre);
			viewHolder.camerap = (ImageView) convertView.findViewById(R.id.camerap);


			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		bitmap = null ;

		try {

			// Java escape sequences in the stored name, such as \n, are turned back into
			// characters; if unescaping throws, the raw name is shown instead.
			viewHolder.titre.setText(StringEscapeUtils.unescapeJava(biblio.get(position).getname()));

		} catch (Exception e) {
			viewHolder.titre.setText(""+ biblio.get(position).getname());
		}

		// The photo address is built from the entry id; resize followed by centerCrop fills the
		// 100x100 view without distorting the picture.
		Picasso.with(convertView.getContext())
			   .load("http://media.example/syvonex/images/"+biblio.get(position).getid()+".jpg")
			   .error(R.drawable.deodetector2)
			   .resize(100, 100)
			   .centerCrop()
			   .into(viewHolder.camerap);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Without a connection the tap only shows the Snackbar, and no activity is
				// started.
				if(Fonction.connection(context) && Fonction.connection2(context)){

					try{
						String s = "http://media.example/syvonex/images/"+biblio.get(position).getid()+".jpg" ;

						Intent intent = new Intent(activityy,Photobig2.class);
						intent.putExtra("photo",s);
						activityy.startActivity(intent);

					}catch(Exception e){}

				}else{
					Snackbar.make(activityy.findViewById(android.R.id.content), context.getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
							.setAction("internet", null).show(); }

			}
		});

		return convertView;
	}

	protected void onRestart() {
		
	}

	protected void onPause() {
		
	}

	protected void onResume() {
		
	}
		

}
