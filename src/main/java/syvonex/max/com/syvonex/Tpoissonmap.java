/*
 * Plain data holder with one private field per value and a getter and setter pair for each. No
 * method checks or converts its input, so a value reads back exactly as it was set.
 */
package syvonex.max.com.syvonex;

/**
 * A catch as the map of all catches reads it (TpoissonBDD.getallpoissonsmap). Unlike Tpoisson the
 * race id is a String, the size an int and the weight a float.
 */
public class Tpoissonmap {
    private int id;
    private String nompoisson;
    /**
     * A whole number: a fractional size cannot be stored in this field.
     */
    private int taille;
    /**
     * A float keeps about seven significant digits, so a weight like 2.5 is exact but a long
     * decimal may be rounded.
     */
    private float poids;
    private String date;
    private String heure;
    /**
     * Coordinates stay text, so a reader must parse them before doing any arithmetic on them.
     */
    private String latitude;
    private String longitude;
    private String com;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getnompoisson() {
        return nompoisson;
    }

    public void setnompoisson(String nompoisson) {
        this.nompoisson = nompoisson;
    }

    public int gettaille() {
        return taille;
    }

    public void settaille(int taille) {
        this.taille = taille;
    }

    public float getpoids() {
        return poids;
    }

    public void setpoids(float poids) {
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

    public String getcom() {
        return com;
    }

    public void setcom(String com) {
        this.com = com;
    }
}
