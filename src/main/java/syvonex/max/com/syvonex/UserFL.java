/*
 * Mutable holder pairing an int id with facebookID and name strings. The three-argument
 * constructor sets all of them, and the empty one leaves id 0 and both strings null.
 */
package syvonex.max.com.syvonex;

public class UserFL {

    private int id;

    private String facebookID;
    private String name;

    public UserFL() {

    }

    public UserFL(int id, String facebookID, String name) {

        this.id = id;

        this.facebookID = facebookID;
        this.name = name;

    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getfacebookID() {
        return facebookID;
    }

    public void setfacebookID(String facebookID) {
        this.facebookID = facebookID;
    }


    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }
}
