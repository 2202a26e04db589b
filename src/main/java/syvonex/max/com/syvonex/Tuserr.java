/*
 * Holds one twelve-field record: an int id, two ids named idfacebook and idfacebook2, the sender
 * name and message text, and several status values. Most of these are strings, but bloque and
 * photoprincipal are ints. The twelve-argument constructor fills every field at once, and the
 * empty constructor leaves all fields at Java defaults. Accessor names mix getid and getnom with
 * getIdfacebook and getLocale, so callers must use each name exactly as written.
 */
package syvonex.max.com.syvonex;

public class Tuserr {

    private int id;
    private String idfacebook;
    private String idfacebook2;
    private String nom;
    private String message;
    /**
     * Stored as an int, unlike vu, voiremetteur and voirdestinataire, which are strings even
     * though they look like flags.
     */
    private int bloque;
    private String vu;
    private String ladate;
    private int photoprincipal;
    private String voiremetteur;
    private String voirdestinataire;
    private String locale;

    public Tuserr() {

    }

    /**
     * Parameter order differs from field order: message comes before idfacebook2, and nom and
     * localee come last. For example, new Tuserr(1, "a", "m", "b", ...) stores "m" in message and
     * "b" in idfacebook2, so swapping the second through fourth arguments silently mixes up the
     * ids and the text.
     */
    public Tuserr(int id, String idfacebook, String message, String idfacebook2, String vu, String ladate, String voiremetteur, String voirdestinataire, int photoprincipal, int bloque, String nom, String localee) {

        this.id = id;
        this.idfacebook = idfacebook;
        this.idfacebook2 = idfacebook2;
        this.message = message;
        this.vu = vu;
        this.ladate = ladate;
        this.voiremetteur = voiremetteur;
        this.voirdestinataire = voirdestinataire;
        this.photoprincipal = photoprincipal;
        this.bloque = bloque;
        this.nom = nom;
        this.locale = localee;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getIdfacebook() {
        return idfacebook;
    }

    public void setIdfacebook(String idfacebook) {
        this.idfacebook = idfacebook;
    }

    public String getIdfacebook2() {
        return idfacebook2;
    }

    public void setIdfacebook2(String idfacebook2) {
        this.idfacebook2 = idfacebook2;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getLadate() {
        return ladate;
    }

    public void setLadate(String ladate) {
        this.ladate = ladate;
    }

    public String getVoiremetteur() {
        return voiremetteur;
    }

    public void setVoiremetteur(String voiremetteur) {
        this.voiremetteur = voiremetteur;
    }

    public String getVoirdestinataire() {
        return voirdestinataire;
    }

    public void setVoirdestinataire(String voirdestinataire) {
        this.voirdestinataire = voirdestinataire;
    }

    public int getphotoprincipal() {
        return photoprincipal;
    }

    public void setphotoprincipal(int photoprincipal) {
        this.photoprincipal = photoprincipal;
    }

    public int getBloque() {
        return bloque;
    }

    public void setBloque(int bloque) {
        this.bloque = bloque;
    }

    public String getnom() {
        return nom;
    }

    public void setnom(String nom) {
        this.nom = nom;
    }

    public String getLocale() {
        return locale;
    }

    /**
     * The parameter localee is stored in the field locale, matching the constructor's last
     * argument.
     */
    public void setLocale(String localee) {
        this.locale = localee;
    }

}
