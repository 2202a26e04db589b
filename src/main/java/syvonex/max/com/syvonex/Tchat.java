/*
 * Holds one chat message record: sender and recipient identifiers, sender name, photo number, last
 * connection text, message, date and a seen marker. It stores only what it is given, through a
 * constructor or paired getters and setters, with no checks.
 */
package syvonex.max.com.syvonex;

public class Tchat {
    private int id;
    private String idfacebook;
    private String message;
    private String ladate;
    private String nom;
    private String derniereconnexion;
    /**
     * Seen state is kept as a String, not a boolean, so callers compare its text.
     */
    private String vu;
    private String idfacebookdestinataire;
    private int photoprincipal;


    /**
     * Leaves every String null and every int 0, for callers that fill the object through setters.
     */
    public Tchat() {


    }

    //constructeur
    public Tchat(String idfacebook, String nom,int photoprincipal,String derniereconnexion,int id,String message,String ladate,String vu,String idfacebookdestinataire) {
        // The constructor's parameter order (sender id, name, photo, last connection, id, message,
        // date, seen, recipient) differs from the field order. The compiler cannot catch swapped
        // String arguments, so callers must follow this order.
        this.id = id;
        this.idfacebook = idfacebook;
        this.message = message;
        this.ladate = ladate;
        this.nom = nom;
        this.photoprincipal = photoprincipal;
        this.derniereconnexion = derniereconnexion;
        this.vu = vu;
        this.idfacebookdestinataire = idfacebookdestinataire;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLadate() {
        return ladate;
    }

    public void setLadate(String ladate) {
        this.ladate = ladate;
    }


    public String getnom() {
        return nom;
    }

    public void setnom(String nom) {
        this.nom = nom;
    }

    public int getphotoprincipal() {
        return photoprincipal;
    }

    public void setphotoprincipal(int photoprincipal) {
        this.photoprincipal = photoprincipal;
    }

    public String getDerniereconnexion() {
        return derniereconnexion;
    }

    public void setDerniereconnexion(String derniereconnexion) {
        this.derniereconnexion = derniereconnexion;
    }

    public void setvu(String vu) {
        this.vu = vu;
    }

    public String getvu() {
        return vu;
    }

    public String getidfacebookdestinataire() {
        return idfacebookdestinataire;
    }

    public void setidfacebookdestinataire(String idfacebookdestinataire) {
        this.idfacebookdestinataire = idfacebookdestinataire;
    }
}
