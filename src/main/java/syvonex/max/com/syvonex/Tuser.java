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

    public void setphoto(String lat) {
        this.photo = lat;
    }

    public String gettextemessage() {
        return textemessage;
    }

    public void settextemessage(String lng) {
        this.textemessage = lng;
    }

    public String getlocale() {
        return locale;
    }

    public void setlocale(String cat) {
        this.locale = cat;
    }

    public String getladate() {
        return ladate;
    }

    public void setladate(String plan) {
        this.ladate = plan;
    }
}
