/*
 * Holds one catch record entirely as Strings, including its unit labels, location text and photo
 * references, with a getter and setter per field and no checks or conversions. A record is either
 * built empty and filled through setters, or filled at once by the long constructor.
 */
package syvonex.max.com.syvonex;

public class Tpoissondistant {


    private String id;
    /**
     * Set only through setpref; both constructors leave it null.
     */
    private String pref;
    private String nompoisson;
    private String taille;
    private String poids;
    private String date;
    private String heure;
    private String metode;
    private String valide;
    /**
     * Coordinates are kept as text with no parsing, so any String is accepted.
     */
    private String lat;
    private String lng;
    private String locale;
    private String image;
    private String pseudotchat;
    private String android_id;

    private String commentaire;
    /**
     * The unit labels are stored beside taille and poids, and no conversion between units happens
     * here.
     */
    private String unitlongueur;
    private String unitpoids;

    private String photo;
    private String photosupl;


    /**
     * Leaves every field null until setters run.
     */
    public Tpoissondistant(){

    }

    /**
     * Arguments follow the order the fields are declared in, leaving out pref. Because every
     * parameter is a String, a swapped pair still compiles and stores the values in the wrong
     * fields.
     */
    public Tpoissondistant(String id, String nompoisson, String taille, String poids, String date, String heure, String metode, String valide, String lat, String lng, String locale, String image, String pseudotchat, String android_id, String commentaire, String unitlongueur, String unitpoids, String photo, String photosupl) {
        super();
        this.id = id;
        this.nompoisson = nompoisson;
        this.taille = taille;
        this.poids = poids;
        this.date = date;
        this.heure = heure;
        this.metode = metode;
        this.valide = valide;
        this.lat = lat;
        this.lng = lng;
        this.locale = locale;
        this.image = image;
        this.pseudotchat = pseudotchat;
        this.android_id = android_id;
        this.commentaire = commentaire;
        this.unitlongueur = unitlongueur;
        this.unitpoids = unitpoids;
        this.photo = photo;
        this.photosupl = photosupl;

    }


    public String getId() {
        return id;
    }


    public void setId(String id) {
        this.id = id;
    }


    public String getnompoisson() {
        return nompoisson;
    }


    public void setnompoisson(String nompoisson) {
        this.nompoisson = nompoisson;
    }


    public String gettaille() {
        return taille;
    }

    public void settaille(String taille) {
        this.taille = taille;
    }

    public String getpoids() {
        return poids;
    }

    public void setpoids(String poids) {
        this.poids = poids;
    }

    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public String getheure() {
        return heure;
    }

    public void setheure(String heure) {
        this.heure = heure;
    }

    public String getmetode() {
        return metode;
    }

    public void setmetode(String metode) {
        this.metode = metode;
    }

    public String getvalide() {
        return valide;
    }

    public void setvalide(String valide) {
        this.valide = valide;
    }

    public String getpref() {
        return pref;
    }

    public void setpref(String pref) {
        this.pref = pref;
    }


    public String getlat() {
        return lat;
    }


    public void setlat(String lat) {
        this.lat = lat;
    }


    public String getlng() {
        return lng;
    }

    public void setlng(String lng) {
        this.lng = lng;
    }


    public String getlocale() {
        return locale;
    }

    public void setlocale(String locale) {
        this.locale = locale;
    }


    public String getpseudotchat() {
        return pseudotchat;
    }

    public void setpseudotchat(String pseudotchat) {
        this.pseudotchat = pseudotchat;
    }


    /**
     * Image accessors use a capital I, unlike most accessors here, so callers must match this
     * casing.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public String getandroid_id() {
        return android_id;
    }

    public void setandroid_id(String android_id) {
        this.android_id = android_id;
    }


    public String getCommentaire() {
        return commentaire;
    }

    public void setCommentaire(String commentaire) {
        this.commentaire = commentaire;
    }

    public String getUnitlongueur() {
        return unitlongueur;
    }

    public void setUnitlongueur(String unitlongueur) {
        this.unitlongueur = unitlongueur;
    }

    public String getUnitpoids() {
        return unitpoids;
    }

    public void setUnitpoids(String unitpoids) {
        this.unitpoids = unitpoids;
    }

    public String getphoto() {
        return photo;
    }

    /**
     * This is the only setter for photo; its name is sephoto, and callers must use that spelling.
     */
    public void sephoto(String photo) {
        this.photo = photo;
    }

    public String getPhotosupl() {
        return photosupl;
    }

    /**
     * photosupl is stored as given; no link to photo is checked.
     */
    public void setPhotosupl(String photosupl) {
        this.photosupl = photosupl;
    }

}
