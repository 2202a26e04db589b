/*
 * Holds one catch record: a numeric species code, size, weight, date, time, coordinates, method, a
 * Unix-time text and a publication number. It stores only what it is given, through a constructor
 * or paired getters and setters, with no checks or conversions.
 */
package syvonex.max.com.syvonex;

public class Tpoisson {
    private int id;
    /**
     * Stored as an int code, unlike the text fields around it.
     */
    private int nompoisson;
    private String taille;
    private String poids;
    private String date;
    private String heure;
    /**
     * Coordinates are kept as Strings, so any numeric parsing is left to callers.
     */
    private String latitude;
    private String longitude;
    private String methode;
    /**
     * Unix time is kept as text, not a long, so ordering by it needs parsing first.
     */
    private String unixdate;
    private int publi;


    /**
     * Leaves every String null and both ints 0, for callers that fill the object through setters.
     */
    public Tpoisson() {


    }

    //constructeur
    public Tpoisson(int id,int nompoisson,String taille,String poids,String date,String heure,String latitude,String longitude,String methode,String unixdate,int publi) {
        // Parameters arrive in the same order as the fields. With eight String arguments in a row,
        // a swapped position still compiles.
        this.id = id;
        this.nompoisson = nompoisson;
        this.taille = taille;
        this.poids = poids;
        this.date = date;
        this.heure = heure;
        this.latitude = latitude;
        this.longitude = longitude;
        this.methode = methode;
        this.unixdate = unixdate;
        this.publi = publi;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getnompoisson() {
        return nompoisson;
    }

    public void setnompoisson(int nompoisson) {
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

    public String getlatitude() {
        return latitude;
    }

    public void setlatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getlongitude() {
        return longitude;
    }

    public void setlongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getmethode() {
        return methode;
    }

    public void setmethode(String methode) {
        this.methode = methode;
    }

    public String getunixdate() {
        return unixdate;
    }

    public void setunixdate(String unixdate) {
        this.unixdate = unixdate;
    }

    public int getpubli() {
        return publi;
    }

    public void setpubli(int publi) {
        this.publi = publi;
    }



}
