/*
 * Adapter that shows a list of Tuser as chat rows. It inflates each row once and keeps its child
 * views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. Texts pass
 * through Moncustomadapterclassement.unescape, and Picasso loads the avatar with the launcher icon
 * as placeholder and fallback. A row's click handler compares the device's ANDROID_ID with the
 * row's idandroid and replaces content_frame with an Ecrire fragment for that user.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Public chat rows: avatar, pseudo, message, date and locale. A tap on another user's row opens a
 * private conversation with that user in Ecrire.
 */
public class MoncustomTchat extends BaseAdapter {

    /**
     * The caller's list itself, not a copy. Any later change to it must be followed by
     * notifyDataSetChanged.
     */
    List<Tuser> biblio;
    LayoutInflater inflater;
    /**
     * Used for the inflater, the content resolver and the fragment manager. The click handler
     * casts it to FragmentActivity, so it must be one.
     */
    Activity a;

    public class ViewHolder {
        ImageView imagetchat;
        TextView nom;
        TextView message;
        TextView date;
        TextView locale;
    }

    public MoncustomTchat(Activity a, List<Tuser> biblio) {
        super();
        this.a = a;
        this.biblio = biblio;
        inflater = LayoutInflater.from(a);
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
        // The id is only the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.affichageitemtchat, null);
            holder = new ViewHolder();
            holder.imagetchat = (ImageView) convertView.findViewById(R.id.imagetchat);
            holder.nom = (TextView) convertView.findViewById(R.id.name);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.locale = (TextView) convertView.findViewById(R.id.locale);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder back, and every field below is set again so nothing
            // from the previous user remains.
            holder = (ViewHolder) convertView.getTag();
        }

        final Tuser u = biblio.get(position);
        holder.nom.setText(Moncustomadapterclassement.unescape(u.getpseudo()));
        holder.message.setText(Moncustomadapterclassement.unescape(u.gettextemessage()));
        holder.date.setText(Moncustomadapterclassement.unescape(u.getladate()));
        holder.locale.setText("" + u.getlocale());

        // getphoto() is the full URL of the sender's tchat/<id>.jpg.
        Picasso.with(convertView.getContext())
                .load(u.getphoto())
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imagetchat);

        // The listener is set again on every bind so that it captures this row's user, not the
        // user the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device's own ANDROID_ID is read at click time and used as the sender id.
                String moi = Settings.Secure.getString(a.getContentResolver(), Settings.Secure.ANDROID_ID);
                // Tapping your own message, or one with no sender id, does nothing.
                if (u.getidandroid() == null || u.getidandroid().equals(moi)) {
                    return;
                }
                Ecrire fragment = new Ecrire();
                Bundle bundle = new Bundle();
                // Both keys carry ANDROID_ID values, the sender's and the recipient's, and
                // progress starts at "0".
                bundle.putString("idfacebook", moi);
                bundle.putString("idfacebookdestinataire", u.getidandroid());
                bundle.putString("progress", "0");
                fragment.setArguments(bundle);
                ((FragmentActivity) a).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        return convertView;
    }
}
