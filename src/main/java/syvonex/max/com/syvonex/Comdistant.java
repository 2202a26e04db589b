/*
 * Holds one comment as plain strings: its id, the commenter's id, the text, a pseudonym, a photo
 * and a date, with a getter and setter for each.
 */
package syvonex.max.com.syvonex;

public class Comdistant {
    private String id,idcomenteur,com,pseudotchat,photo, ladate;

    // Empty constructor
    public Comdistant() {

    }
    /************************************************
     * Constructor to get and set the values
     ***********************************************/
    // Constructor to get and set the values of all the columns
    public Comdistant(String id, String idcomenteur, String com,String pseudotchat,String photo, String ladate) {

        // Parameter order is id, commenter id, text, pseudonym, photo, then date. All six are
        // strings, so a swapped argument would not be caught by the compiler.
        this.id = id;
        this.idcomenteur = idcomenteur;
        this.com = com;
        this.pseudotchat = pseudotchat;
        this.photo = photo;
        this.ladate = ladate;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdcomenteur() {
        return idcomenteur;
    }

    public void setIdcomenteur(String idcomenteur) {
        this.idcomenteur = idcomenteur;
    }

    public String getCom() {
        return com;
    }

    public void setCom(String com) {
        this.com = com;
    }

    public String getPseudotchat() {
        return pseudotchat;
    }

    public void setPseudotchat(String pseudotchat) {
        this.pseudotchat = pseudotchat;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getladate() {
        return ladate;
    }

    public void setladate(String ladate) {
        this.ladate = ladate;
    }

}
