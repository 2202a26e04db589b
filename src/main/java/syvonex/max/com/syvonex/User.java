/*
 * Public-field bag of six profile strings, with no constructor or accessors.
 */
package syvonex.max.com.syvonex;

public class User {

    public String facebookID;
    public String name;
    public String email;
    public String birthday;
    public String facebookIDD;
    public String gender;

}
