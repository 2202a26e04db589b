/*
 * Carries six string values, from idandroid through ladate, in one mutable record. Callers can
 * pass them all to the six-argument constructor or set them one at a time after using the empty
 * constructor. No field is parsed, checked or converted, so ladate and locale come back exactly as
 * they were given.
 */
package syvonex.max.com.syvonex;

public class Tuser {

    private String idandroid;
    private String pseudo;
    private String photo;
    private String textemessage;
    private String locale;
    private String ladate;

    public Tuser() {

    }

    /**
     * Each argument goes straight into the field of the same position. Getters and setters use
     * all-lowercase names such as getladate and setidandroid, so calls must match that spelling.
     */
    public Tuser(String idandroid, String pseudo, String photo, String textemessage, String locale, String ladate) {

        this.idandroid = idandroid;
        this.pseudo = pseudo;
        this.photo = photo;
        this.textemessage = textemessage;
        this.locale = locale;
        this.ladate = ladate;


    }

    public String getidandroid() {
        return idandroid;
    }

    public void setidandroid(String id) {
        this.idandroid = id;
    }

    public String getpseudo() {
        return pseudo;
    }

    public void setpseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public String getphoto() {
        return photo;
    }

    public void setphoto(String photo) {
        this.photo = photo;
    }

    public String gettextemessage() {
        return textemessage;
    }

    public void settextemessage(String textemessage) {
        this.textemessage = textemessage;
    }

    public String getlocale() {
        return locale;
    }

    public void setlocale(String locale) {
        this.locale = locale;
    }

    public String getladate() {
        return ladate;
    }

    public void setladate(String ladate) {
        this.ladate = ladate;
    }
}
