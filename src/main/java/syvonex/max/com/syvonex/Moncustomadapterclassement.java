/*
 * Adapter for the leaderboard, filling recycled rows through a ViewHolder from a list of
 * Classementdistant. The rank comes from the row's position, so the list must already be in
 * leaderboard order. The avatar URL is the server's tchat folder followed by getphoto. The class
 * also holds unescape, the shared decoder the other adapters use for server text.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Leaderboard rows: rank, avatar, pseudo, total of catches, catches per race and locale.
 */
public class Moncustomadapterclassement extends BaseAdapter {

    List<Classementdistant> biblio;
    LayoutInflater inflater;
    Activity a;

    public class ViewHolder {
        TextView rang;
        ImageView imagetchat;
        TextView nom;
        TextView total;
        TextView poissons;
        TextView locale;
    }

    public Moncustomadapterclassement(Activity a, List<Classementdistant> biblio) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.affichageitemclassement, null);
            holder = new ViewHolder();
            holder.rang = (TextView) convertView.findViewById(R.id.rang);
            holder.imagetchat = (ImageView) convertView.findViewById(R.id.imagetchat);
            holder.nom = (TextView) convertView.findViewById(R.id.name);
            holder.total = (TextView) convertView.findViewById(R.id.total);
            holder.poissons = (TextView) convertView.findViewById(R.id.poissons);
            holder.locale = (TextView) convertView.findViewById(R.id.locale);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Classementdistant c = biblio.get(position);
        // The rank is position plus 1; for example, the first row, position 0, shows "1".
        holder.rang.setText("" + (position + 1));
        holder.nom.setText(unescape(c.getpseudotchat()));
        holder.total.setText("" + c.gettotal());
        holder.poissons.setText(unescape(c.getpoissons()));
        holder.locale.setText("" + c.getlocale());

        // Here getphoto is only a file name added to the tchat folder URL, not a full URL as in
        // the chat rows.
        Picasso.with(convertView.getContext())
                .load("http://android.app.example/syvonex/tchat/" + c.getphoto())
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imagetchat);

        return convertView;
    }

    /** Server texts are escaped with escapeJava; the raw text is kept if unescaping fails. */
    static String unescape(String s) {
        try {
            return StringEscapeUtils.unescapeJava("" + s);
        } catch (Exception e) {
            // A malformed escape makes unescapeJava throw; the text is then shown undecoded.
            return "" + s;
        }
    }
}
