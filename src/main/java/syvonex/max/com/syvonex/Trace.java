/*
 * Holds one mutable record of an int id and two strings, nompoisson and image; the three-argument
 * constructor sets all three, while the empty constructor leaves id at 0 and both strings null.
 */
package syvonex.max.com.syvonex;

public class Trace {

    private int id;

    public Trace() {

    }

    public Trace(int id, String nom, String image) {

        this.id = id;
        this.nompoisson = nom;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String nompoisson;
    private String image;

    public String getnompoisson() {
        return nompoisson;
    }

    public void setnompoisson(String nom) {
        this.nompoisson = nom;
    }


    public String getimage() {
        return image;
    }

    public void setimage(String image) {
        this.image = image;
    }
}
