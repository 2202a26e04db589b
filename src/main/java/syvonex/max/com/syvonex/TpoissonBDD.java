/*
 * Reads and writes the app's catch log, its species list and several one-row settings tables, all
 * through the single SQLiteDatabase handle stored by open(). A catch row in table_poissons keeps a
 * species id in its nompoisson column, and that id is a table_race id. The per-species list, the
 * per-species counts and removerace all select on that link. table_unit, table_biographie,
 * table_notif, table_pay and table_condition are only ever read or written at id 1, so each acts
 * as a single record of preferences, notification counters or flags. Writers return Android's
 * update or delete row count, or insert's new rowid.
 */
package syvonex.max.com.syvonex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.ArrayList;

/**
 * Data access for the app's local SQLite file "syvonex.db". Every query method reads the field
 * filled by open(), so open() must run first or the call throws NullPointerException. Table and
 * column names below are the real SQL names, so renaming a constant changes the schema it
 * addresses.
 */
public class TpoissonBDD {

    /**
     * Passed with the file name to MaBaseSQLite; not used elsewhere in this class.
     */
    private static final int VERSION_BDD = 4;
    private static final String NOM_BDD = "syvonex.db";

    /**
     * Each NUM_COL_ value below equals the column's position in the cols array of
     * getallpoissonsparrace, but the readers resolve positions by name with getColumnIndex, so
     * reordering the array needs no change here.
     */
    private static final String TABLE_POISSONS = "table_poissons";
    private static final String COL_ID = "id";
    private static final int NUM_COL_ID = 0;
    private static final String COL_NOMPOISSON = "nompoisson";
    private static final int NUM_COL_NOMPOISSON = 1;
    private static final String COL_TAILLE = "taille";
    private static final int NUM_COL_TAILLE = 2;
    private static final String COL_POIDS = "poids";
    private static final int NUM_COL_POIDS = 3;
    private static final String COL_DATE = "date";
    private static final int NUM_COL_DATE = 4;
    private static final String COL_HEURE = "heure";
    private static final int NUM_COL_HEURE = 5;
    private static final String COL_LATITUDE = "latitude";
    private static final int NUM_COL_LATITUDE = 6;
    private static final String COL_LONGITUDE = "longitude";
    private static final int NUM_COL_LONGITUDE = 7;
    private static final String COL_COM = "com";
    private static final int NUM_COL_COM = 8;
    private static final String COL_UNIXDATE = "unixdate";
    private static final int NUM_COL_UNIXDATE = 9;
    private static final String COL_PUBLI = "publi";
    private static final int NUM_COL_PUBLI = 10;


    /**
     * COL_ID2 holds the same string "id" as COL_ID, which is why queries on table_race can filter
     * with COL_ID and still hit this table's key.
     */
    private static final String TABLE_RACE = "table_race";
    private static final String COL_ID2 = "id";
    private static final int NUM_COL_ID2 = 0;
    private static final String COL_NOMPOISSON2 = "nompoisson";
    private static final int NUM_COL_NOMPOISSON2= 1;
    private static final String COL_IMAGE = "image";
    private static final int NUM_COL_IMAGE = 2;

    /**
     * Holds the chosen length and weight unit labels in row 1; COL_POIDSS is the same name "poids"
     * as COL_POIDS but belongs to this table.
     */
    private static final String TABLE_UNIT = "table_unit";
    private static final String COL_ID3 = "id";
    private static final int NUM_COL_ID3= 0;
    private static final String COL_LONGUEUR = "longueur";
    private static final String COL_POIDSS = "poids";

    /**
     * Only row 1 of this table is read or written, holding the angler's name and about text.
     */
    private static final String TABLE_BIOGRAPHIE = "table_biographie";
    private static final String COL_NOMPECHEUR = "nompecheur";
    private static final int NUM_COL_NOMPECHEUR = 1;
    private static final String COL_APROPOS = "apropos";
    private static final int NUM_COL_APROPOS = 1;


    /**
     * COL_ID4, COL_IDD and COL_IDDC are all the string "id". The table_pay and table_condition
     * queries filter with COL_ID4 and depend on those tables also keying on "id".
     */
    private static final String TABLE_NOTIF = "table_notif";
    private static final String COL_ID4 = "id";
    private static final String COL_IDTCHAT = "idtchat";
    private static final String COL_NOTIFTCHAT = "notiftchat";
    private static final String COL_IDPOISSON = "idpoisson";
    private static final String COL_IDCOM= "idcom";
    private static final String COL_NOTIFPOISSON = "notifpoisson";
    private static final String COL_NOTIFPV = "notifpv";
    private static final String COL_NOTIFCOM= "notifcom";
    private static final String COL_IDD = "id";
    private static final String COL_IDDC = "id";
    private static final String COL_IDPV = "idpv";

    private static final String TABLE_PAY = "table_pay";
    private static final String COL_PAY = "pay";
    private static final String TABLE_CONDITION = "table_condition";
    private static final String COL_CONDITION = "condition";


    /**
     * Null until open() runs; every method except close() dereferences it directly.
     */
    private SQLiteDatabase bdd;

    private MaBaseSQLite maBaseSQLite;

    /**
     * Only builds the helper; no database is opened until open() is called.
     */
    public TpoissonBDD(Context context){
        maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
    }
    public TpoissonBDD(View.OnClickListener context){
    }

    /**
     * Calling open() again replaces the handle with a fresh getWritableDatabase result.
     */
    public void open(){
        bdd = maBaseSQLite.getWritableDatabase();
    }


    /**
     * Overwrites both columns of row 1 only; if that row does not exist nothing is created and 0
     * is returned.
     */
    public int updatebiographie(String nompecheur, String apropos) {
        ContentValues values = new ContentValues();
        values.put(COL_NOMPECHEUR, nompecheur);
        values.put(COL_APROPOS, apropos);
        return bdd.update(TABLE_BIOGRAPHIE, values, COL_ID + " = " +1, null);
    }
    /**
     * Returns the image column of race row id; the caller must pass an existing id, because with
     * no match moveToFirst returns false and getString(0) throws CursorIndexOutOfBoundsException.
     */
    public String getnomimage(int id)
    {
        Cursor c = bdd.rawQuery("select " + COL_IMAGE +" from " + TABLE_RACE + " WHERE "+ COL_ID + " = \"" + id + "\"", null);
        c.moveToFirst();
        String nom = c.getString(0);
        c.close();
        return nom;
    }
    /**
     * Returns the species name of race row id; throws like getnomimage when the id is absent.
     */
    public String getnomimagee(int id)
    {
        Cursor c = bdd.rawQuery("select " + COL_NOMPOISSON +" from " + TABLE_RACE + " WHERE "+ COL_ID + " = \"" + id + "\"", null);
        c.moveToFirst();
        String nom = c.getString(0);
        c.close();
        return nom;
    }
    /**
     * Returns the race name for idd with the same query as getnomimagee; no count is taken.
     */
    public String countraceidnom(int idd)
    {
        Cursor c = bdd.rawQuery("select " + COL_NOMPOISSON +" from " + TABLE_RACE + " WHERE "+ COL_ID + " = \"" + idd + "\"", null);
        c.moveToFirst();
        String nom = c.getString(0);
        c.close();
        return nom;
    }
    /**
     * Reads the nompoisson of catch row id as an int, which is the species id of that catch;
     * throws if the catch id does not exist.
     */
    public int getnomimagee2(int id)
    {
        Cursor c = bdd.rawQuery("select " + COL_NOMPOISSON +" from " + TABLE_POISSONS + " WHERE "+ COL_ID + " = \"" + id + "\"", null);
        c.moveToFirst();
        int nom = c.getInt(0);
        c.close();
        return nom;
    }

    /**
     * Reads the angler name from biography row 1; throws if that row is absent, unlike
     * getlongueur.
     */
    public String getpseudo()
    {
        Cursor c = bdd.rawQuery("select " + COL_NOMPECHEUR +" from " + TABLE_BIOGRAPHIE + " WHERE "+ COL_ID + " = \"" + 1 + "\"", null);
        c.moveToFirst();
        String nom = c.getString(0);
        c.close();
        return nom;
    }

    /**
     * Reads the about text from biography row 1; throws if that row is absent.
     */
    public String getapropos()
    {
        Cursor c = bdd.rawQuery("select " + COL_APROPOS +" from " + TABLE_BIOGRAPHIE + " WHERE "+ COL_ID + " = \"" + 1 + "\"", null);
        c.moveToFirst();
        String nom = c.getString(0);
        c.close();
        return nom;
    }

    /**
     * count(*) always yields one row, so moveToFirst succeeds and an empty table gives 0.
     */
    public int countfish()
    {
        Cursor c = bdd.rawQuery("select count(*) from " + TABLE_POISSONS, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /**
     * Counts catches whose species id is nom, for example 4 if four catches were logged under
     * species 2 and nom is 2.
     */
    public int countfish3(int nom)
    {
        Cursor c = bdd.rawQuery("select count(*) from " + TABLE_POISSONS + " WHERE "+ COL_NOMPOISSON + " = \"" + nom + "\"", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }
    /**
     * Number of species rows; like countfish it returns 0 on an empty table.
     */
    public int countrace()
    {
        Cursor c = bdd.rawQuery("select count(*) from " + TABLE_RACE, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }


    /**
     * Checks moveToFirst, so a missing row 1 yields the empty string instead of an exception.
     */
    public String getlongueur()
    {
        Cursor c = bdd.rawQuery("select " + COL_LONGUEUR +" from " + TABLE_UNIT + " WHERE "+ COL_ID + " =  1 ", null);
        String nom = "";
        if (c != null && c.moveToFirst())
        {
            nom = c.getString(0);
        }
        c.close();
        return nom;
    }

    /**
     * Same pattern as getlongueur for the weight unit: empty string when row 1 is missing.
     */
    public String getpoids()
    {
        Cursor c = bdd.rawQuery("select " + COL_POIDSS +" from " + TABLE_UNIT + " WHERE "+ COL_ID + " =  1 ", null);
        String nom = "";
        if (c != null && c.moveToFirst())
        {
            nom = c.getString(0);
        }
        c.close();
        return nom;
    }
    /**
     * Sets both unit labels at once on row 1; returns 0 and stores nothing if that row is absent.
     */
    public int updateunit(String longueur, String poids) {
        ContentValues values = new ContentValues();
        values.put(COL_LONGUEUR, longueur);
        values.put(COL_POIDSS, poids);
        return bdd.update(TABLE_UNIT, values, COL_ID + " = 1 " , null);
    }

    /**
     * The handle is closed but the field is kept, so open() must run again before any further
     * query.
     */
    public void close(){
        SQLiteDatabase bdd = this.bdd;
        if (bdd != null) {
            bdd.close();
        }
    }


    /**
     * Returns every catch of species id, newest first. The ORDER BY is carried inside the
     * selection text because the orderBy argument is null; for catches 7 and 12 of species 3,
     * passing 3 yields [12, 7]. Returns an empty list when nothing matches.
     */
    public ArrayList<Tpoisson> getallpoissonsparrace(int id){
        ArrayList<Tpoisson> poissons = new ArrayList<Tpoisson>();

        String[] cols = {
                COL_ID,
                COL_NOMPOISSON,
                COL_TAILLE,
                COL_POIDS,
                COL_DATE,
                COL_HEURE,
                COL_LATITUDE,
                COL_LONGITUDE,
                COL_COM,
                COL_UNIXDATE,
                COL_PUBLI
        };

        Cursor cursor = bdd.query(TABLE_POISSONS,
                cols,
                COL_NOMPOISSON + " = \"" + id + "\" ORDER BY "+ COL_ID +" DESC " ,
                null,
                null,
                null,
                null,
                null);

        if(cursor != null && cursor.moveToFirst()){
            do{
                Tpoisson poisson = new Tpoisson();
                // Indexes are looked up again on every row; they come from the fixed cols array,
                // so they stay the same throughout.
                int col_id = cursor.getColumnIndex(COL_ID);
                int col_nompoisson = cursor.getColumnIndex(COL_NOMPOISSON);
                int col_taille = cursor.getColumnIndex(COL_TAILLE);
                int col_poids = cursor.getColumnIndex(COL_POIDS);
                int col_date = cursor.getColumnIndex(COL_DATE);
                int col_heure = cursor.getColumnIndex(COL_HEURE);
                int col_latitude = cursor.getColumnIndex(COL_LATITUDE);
                int col_longitude = cursor.getColumnIndex(COL_LONGITUDE);
                int col_methode = cursor.getColumnIndex(COL_COM);
                int col_unixdate = cursor.getColumnIndex(COL_UNIXDATE);
                int col_publi = cursor.getColumnIndex(COL_PUBLI);

                poisson.setId(cursor.getInt(col_id));
                // Species id is read as int here, while size and weight stay text, unlike
                // getallpoissonsmap.
                poisson.setnompoisson(cursor.getInt(col_nompoisson));
                poisson.settaille(cursor.getString(col_taille));
                poisson.setpoids(cursor.getString(col_poids));
                poisson.setdate(cursor.getString(col_date));
                poisson.setheure(cursor.getString(col_heure));
                poisson.setlatitude(cursor.getString(col_latitude));
                poisson.setlongitude(cursor.getString(col_longitude));
                // The com column fills the methode field of Tpoisson, mirroring updatepoisson and
                // insertpoisson which write getmethode into com.
                poisson.setmethode(cursor.getString(col_methode));
                poisson.setunixdate(cursor.getString(col_unixdate));
                poisson.setpubli(cursor.getInt(col_publi));

                poissons.add(poisson);
            }while(cursor.moveToNext());
        }
        // Closed on both the empty and the filled path before the list is returned.
        cursor.close();
        return poissons;
    }

    /**
     * Changes measurements, time, place and com of catch id; species, unixdate and publi are left
     * as stored. Returns 0 if the id is absent.
     */
    public int updatepoisson(int id, Tpoisson poisson) {

        ContentValues values = new ContentValues();
        values.put(COL_TAILLE, poisson.gettaille());
        values.put(COL_POIDS, poisson.getpoids());
        values.put(COL_DATE, poisson.getdate());
        values.put(COL_HEURE, poisson.getheure());
        values.put(COL_LATITUDE, poisson.getlatitude());
        values.put(COL_LONGITUDE, poisson.getlongitude());
        values.put(COL_COM, poisson.getmethode());
        return bdd.update(TABLE_POISSONS, values, COL_ID + " = " +id, null);
    }

    /**
     * id is not supplied, so SQLite assigns it; the return is the new rowid, or -1 if the insert
     * failed.
     */
    public long insertpoisson(Tpoisson poisson) {
        ContentValues values = new ContentValues();
        values.put(COL_NOMPOISSON, poisson.getnompoisson());
        values.put(COL_TAILLE, poisson.gettaille());
        values.put(COL_POIDS, poisson.getpoids());
        values.put(COL_DATE, poisson.getdate());
        values.put(COL_HEURE, poisson.getheure());
        values.put(COL_LATITUDE, poisson.getlatitude());
        values.put(COL_LONGITUDE, poisson.getlongitude());
        values.put(COL_COM, poisson.getmethode());
        values.put(COL_UNIXDATE, poisson.getunixdate());
        values.put(COL_PUBLI, poisson.getpubli());

        return bdd.insert(TABLE_POISSONS, null, values);
    }

    /**
     * Returns catches whose latitude is not 0.0, newest first, with the ORDER BY carried in the
     * selection as in getallpoissonsparrace. Here nompoisson is read as text, size as int and
     * weight as float to fit Tpoissonmap's setters.
     */
    public ArrayList<Tpoissonmap> getallpoissonsmap(){
        ArrayList<Tpoissonmap> poissons = new ArrayList<Tpoissonmap>();
        String[] cols = {
                COL_ID,
                COL_NOMPOISSON,
                COL_TAILLE,
                COL_POIDS,
                COL_DATE,
                COL_HEURE,
                COL_LATITUDE,
                COL_LONGITUDE,
                COL_COM
        };

        Cursor cursor = bdd.query(TABLE_POISSONS,
                cols,
                COL_LATITUDE + " != 0.0  ORDER BY "+ COL_ID +" DESC " ,
                null,
                null,
                null,
                null,
                null);

        if(cursor != null && cursor.moveToFirst()){
            do{
                Tpoissonmap poisson = new Tpoissonmap();
                int col_id = cursor.getColumnIndex(COL_ID);
                int col_nompoisson = cursor.getColumnIndex(COL_NOMPOISSON);
                int col_taille = cursor.getColumnIndex(COL_TAILLE);
                int col_poids = cursor.getColumnIndex(COL_POIDS);
                int col_date = cursor.getColumnIndex(COL_DATE);
                int col_heure = cursor.getColumnIndex(COL_HEURE);
                int col_latitude = cursor.getColumnIndex(COL_LATITUDE);
                int col_longitude = cursor.getColumnIndex(COL_LONGITUDE);
                int col_methode = cursor.getColumnIndex(COL_COM);

                poisson.setId(cursor.getInt(col_id));
                poisson.setnompoisson(cursor.getString(col_nompoisson));
                poisson.settaille(cursor.getInt(col_taille));
                poisson.setpoids(cursor.getFloat(col_poids));
                poisson.setdate(cursor.getString(col_date));
                poisson.setheure(cursor.getString(col_heure));
                poisson.setlatitude(cursor.getString(col_latitude));
                poisson.setlongitude(cursor.getString(col_longitude));
                poisson.setcom(cursor.getString(col_methode));

                poissons.add(poisson);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return poissons;
    }


    /**
     * Returns how many catch rows were deleted, 0 when id matches none.
     */
    public int removepoisson(int id){

        return bdd.delete(TABLE_POISSONS, COL_ID + " = '" + id + "'", null);
    }

    /**
     * The MAX aggregate always returns one row, so moveToFirst succeeds; the value is the largest
     * species id.
     */
    public int getHighestID() {
        Cursor c = bdd.rawQuery("SELECT MAX("+ COL_ID + ") FROM " + TABLE_RACE , null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }

    /**
     * Same as getHighestID but over catches; COL_IDD resolves to the column "id".
     */
    public int getHighestIDD() {
        Cursor c = bdd.rawQuery("SELECT MAX("+ COL_IDD + ") FROM " + TABLE_POISSONS , null);
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }

    /**
     * Deletes the species' catches first, then the species row; only the count of species rows
     * removed is returned.
     */
    public int removerace(int id){
        bdd.delete(TABLE_POISSONS, COL_NOMPOISSON + " = '" + id + "'", null);
        return bdd.delete(TABLE_RACE, COL_ID + " = '" + id + "'", null);
    }


    /**
     * Renames species id and replaces its image; returns 0 if the id is absent.
     */
    public int updaterace(String nompoisson, String image, int id) {
        ContentValues values = new ContentValues();
        values.put(COL_NOMPOISSON2, nompoisson);
        values.put(COL_IMAGE, image);
        return bdd.update(TABLE_RACE, values, COL_ID + " = " +id, null);
    }

    /**
     * id is appended unquoted, so it must be the numeric row id as text.
     */
    public int updatelieu(String latitude, String longitude, String id) {
        ContentValues values = new ContentValues();
        values.put(COL_LATITUDE, latitude);
        values.put(COL_LONGITUDE, longitude);
        return bdd.update(TABLE_POISSONS, values, COL_ID + " = " +id, null);
    }





    /**
     * Returns the new species rowid, or -1 if the insert failed.
     */
    public long insertrace(String nompoisson, String image) {
        ContentValues values = new ContentValues();
        values.put(COL_NOMPOISSON2, nompoisson);
        values.put(COL_IMAGE, image);
        return bdd.insert(TABLE_RACE, null, values);
    }

    /**
     * The always-true id >= 0 filter exists to carry the ORDER BY, which sorts by name under
     * SQLite's default binary collation. For example "Brochet", "carpe", "Perche" come back as
     * "Brochet", "Perche", "carpe".
     */
    public ArrayList<Trace> getallpoissons3p(){
        ArrayList<Trace> poissons = new ArrayList<Trace>();

        String[] cols = {
                COL_ID,
                COL_NOMPOISSON2,
                COL_IMAGE
        };

        Cursor cursor = bdd.query(TABLE_RACE,
                cols,
                COL_ID + " >= 0  ORDER BY "+ COL_NOMPOISSON +" ASC " ,
                null,
                null,
                null,
                null,
                null);

        if(cursor != null && cursor.moveToFirst()){
            do{
                Trace poisson = new Trace();
                int col_id = cursor.getColumnIndex(COL_ID);
                int col_nompoisson = cursor.getColumnIndex(COL_NOMPOISSON2);
                int col_image = cursor.getColumnIndex(COL_IMAGE);

                cursor.getInt(col_id);

                poisson.setId(cursor.getInt(col_id));
                poisson.setnompoisson(cursor.getString(col_nompoisson));
                poisson.setimage(cursor.getString(col_image));

                poissons.add(poisson);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return poissons;
    }

    /**
     * Gives the same result as countfish: the total catch count, 0 when empty.
     */
    public int counteurtotal()
    {
        Cursor c = bdd.rawQuery("select count(*) from " + TABLE_POISSONS, null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    public int counteurace(String id)
    {
        // id is bound as a parameter, not spliced in; with no % or _ in it, LIKE matches equal
        // text, ignoring ASCII case.
        Cursor c = bdd.rawQuery("select count("+ COL_ID + ") from " + TABLE_POISSONS + " WHERE " + COL_NOMPOISSON + " LIKE ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }




    /**
     * Each table_notif reader returns the stored value of row 1, or 0 when that row is missing.
     */
    public int getidtchat()
    {
        Cursor c = bdd.rawQuery("select " + COL_IDTCHAT +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }
    public int getidpoisson()
    {
        Cursor c = bdd.rawQuery("select " + COL_IDPOISSON +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    public int getidcom()
    {
        Cursor c = bdd.rawQuery("select " + COL_IDCOM +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    public int getidpv()
    {
        Cursor c = bdd.rawQuery("select " + COL_IDPV +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    /**
     * Each table_notif writer sets one column of row 1 and returns the row count. None inserts the
     * row, so without row 1 they return 0 and the readers keep returning 0.
     */
    public int updateidcom(int id) {
        ContentValues values = new ContentValues();
        values.put(COL_IDCOM, id);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    public int updateidpv(int id) {
        ContentValues values = new ContentValues();
        values.put(COL_IDPV, id);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    public int updatepv(int not)
    {
        ContentValues values = new ContentValues();
        values.put(COL_NOTIFPV, not);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    public int updatecom(int not)
    {
        ContentValues values = new ContentValues();
        values.put(COL_NOTIFCOM, not);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    public int updateidtchat(int idtchat) {
        ContentValues values = new ContentValues();
        values.put(COL_IDTCHAT, idtchat);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    public int updatetchat(int not)
    {
        ContentValues values = new ContentValues();
        values.put(COL_NOTIFTCHAT, not);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    public int updateidpoisson(int id) {
        ContentValues values = new ContentValues();
        values.put(COL_IDPOISSON, id);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    /**
     * Overload of the catch updatepoisson by argument count; this one only writes the notifpoisson
     * counter of row 1.
     */
    public int updatepoisson(int not)
    {
        ContentValues values = new ContentValues();
        values.put(COL_NOTIFPOISSON, not);
        return bdd.update(TABLE_NOTIF, values, COL_ID4 + " = 1 " , null);
    }

    /**
     * Sets publi to 1 for catch id; in this class only insertpoisson stores any other publi value.
     */
    public int updatepubli(int id)
    {
        ContentValues values = new ContentValues();
        values.put(COL_PUBLI, 1);
        return bdd.update(TABLE_POISSONS, values, COL_ID + " = " +id, null);
    }

    public int getnotiftchat()
    {
        Cursor c = bdd.rawQuery("select " + COL_NOTIFTCHAT +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    public int getnotifpoisson()
    {
        Cursor c = bdd.rawQuery("select " + COL_NOTIFPOISSON +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    public int getnotifcom()
    {
        Cursor c = bdd.rawQuery("select " + COL_NOTIFCOM +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    public int getnotifpv()
    {
        Cursor c = bdd.rawQuery("select " + COL_NOTIFPV +" from " + TABLE_NOTIF + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    /**
     * Filters table_pay with COL_ID4, whose value "id" is that table's key name; 0 when row 1 is
     * absent.
     */
    public int getpay()
    {
        Cursor c = bdd.rawQuery("select " + COL_PAY +" from " + TABLE_PAY + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

    /**
     * Sets pay to 1 on row 1; nothing in this class writes it back to 0.
     */
    public int updatepay()
    {
        ContentValues values = new ContentValues();
        values.put(COL_PAY, 1);
        return bdd.update(TABLE_PAY, values, COL_ID4 + " = " +1, null);
    }

    /**
     * Sets condition to 1 on row 1 and returns 0 if that row does not exist.
     */
    public int updatecondiction()
    {
        ContentValues values = new ContentValues();
        values.put(COL_CONDITION, 1);
        return bdd.update(TABLE_CONDITION, values, COL_ID4 + " = " +1, null);
    }

    /**
     * Returns 0 when row 1 is absent, the same value as an unset flag.
     */
    public int getcondition()
    {
        Cursor c = bdd.rawQuery("select " + COL_CONDITION +" from " + TABLE_CONDITION + " WHERE "+ COL_ID4 + " =  1 ", null);
        int nom = 0;
        if (c != null && c.moveToFirst())
        {
            nom = c.getInt(0);
        }
        c.close();
        return nom;
    }

}
