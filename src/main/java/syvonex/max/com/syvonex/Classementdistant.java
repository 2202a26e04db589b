/*
 * Holds one row of the remote ranking as plain strings. Classement fills it from the JSON fields
 * of the same names and hands the list to the list adapter.
 */
package syvonex.max.com.syvonex;

public class Classementdistant {
    /**
     * All values stay as received text, so numeric use, such as summing total, parses them where
     * needed.
     */
    private String id,idandroid,poissonnormal,poissonrapide,date,total,locale,poissons,pseudotchat,photo;

    // Empty constructor
    public Classementdistant() {

    }
    /************************************************
     * Constructor to get and set the values
     ***********************************************/
    // Constructor to get and set the values of all the columns
    public Classementdistant(String id, String idandroid, String poissonnormal,String poissonrapide, String total, String poissons, String date, String locale, String pseudotchat, String photo) {

        // Fields are assigned by name, so only the parameter order matters to callers: total comes
        // fifth, before poissons and date.
        this.id = id;
        this.idandroid = idandroid;
        this.poissonnormal = poissonnormal;
        this.poissonrapide = poissonrapide;
        this.date = date;
        this.total = total;
        this.locale = locale;
        this.poissons = poissons;
        this.pseudotchat = pseudotchat;
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public void setId(String  seri) {
        this.id = seri;
    }

    public String getpoissonnormal() {
        return poissonnormal;
    }

    public void setpoissonnormal(String re) {
        this.poissonnormal = re;
    }

    public String getpoissonrapide() {
        return poissonrapide;
    }

    public void setpoissonrapide(String re) {
        this.poissonrapide = re;
    }

    public String getpoissons() {
        return poissons;
    }

    public void setpoissons(String re) {
        this.poissons = re;
    }

    public String gettotal() {
        return total;
    }

    public void settotal(String re) {
        this.total = re;
    }

    public String getdate() {
        return date;
    }

    public void setdate(String re) {
        this.date = re;
    }

    public String getlocale() {
        return locale;
    }

    public void setlocale(String re) {
        this.locale = re;
    }

    public String getidandroid() {
        return idandroid;
    }

    public void setidandroid(String re) {
        this.idandroid = re;
    }

    public String getpseudotchat() { return pseudotchat;}

    /**
     * The capital P differs from getpseudotchat, but both work on the same field.
     */
    public void setPseudotchat(String re) { this.pseudotchat = re;}

    public String getphoto() { return photo;}

    public void setphoto(String re) { this.photo = re;}

}
