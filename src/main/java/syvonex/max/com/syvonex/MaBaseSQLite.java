/*
 * Creates a seven-table local SQLite schema and brings databases from older versions up to it.
 * onCreate builds every table and seeds one row with id 1 in five of them. onUpgrade repeats, for
 * older databases, the steps that onCreate already includes for new installs. The CREATE strings
 * spell the column names out literally rather than using the constants, so renaming a column means
 * changing both.
 */
package syvonex.max.com.syvonex;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MaBaseSQLite extends SQLiteOpenHelper {

	private String sql;
	private String sql2;
	private static final String TABLE_POISSONS = "table_poissons";
	private static final String COL_ID = "id";
	private static final String COL_NOMPOISSON = "nompoisson";
	private static final String COL_NOMPOISSON2 = "nompoisson";
	private static final String COL_IMAGE = "image";
	private static final String COL_TAILLE = "taille";
	private static final String COL_DATE = "date";
	private static final String COL_HEURE = "heure";
	private static final String COL_POIDS = "poids";
	private static final String COL_LATITUDE = "latitude";
	private static final String COL_LONGITUDE = "longitude";
	private static final String COL_COM = "com";
	private static final String COL_UNIXDATE = "unixdate";
	private static final String COL_PUBLI = "publi";
	/**
	 * id is the only key of this table. publi starts at 0 for each new row unless the insert sets
	 * it.
	 */
	private static final String CREATE_BDD = "CREATE TABLE " + TABLE_POISSONS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, nompoisson INTEGER NOT NULL, taille TEXT NOT NULL, date TEXT NOT NULL, heure TEXT NOT NULL,poids TEXT NOT NULL,latitude TEXT NOT NULL,longitude TEXT NOT NULL,com TEXT NOT NULL,unixdate TEXT NOT NULL,publi INTEGER DEFAULT 0);";

	private static final String TABLE_RACE = "table_race";
	private static final String COL_ID2 = "id";

	private static final String CREATE_BDD2 = "CREATE TABLE " + TABLE_RACE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, nompoisson TEXT NOT NULL,image TEXT NOT NULL);";

	private static final String TABLE_BIOGRAPHIE = "table_biographie";
	private static final String COL_ID3 = "id";
	private static final String COL_NOMPECHEUR = "nompecheur";
	private static final String COL_APROPOS = "apropos";

	/**
	 * Here id is NOT NULL but not a key, so the seeded row with id 1 is unique only because
	 * onCreate inserts it once. The same holds for the notif, unit, pay and condition tables.
	 */
	private static final String CREATE_BDD3 = "CREATE TABLE " + TABLE_BIOGRAPHIE + " (id INTEGER NOT NULL, nompecheur TEXT NOT NULL,apropos TEXT NOT NULL);";

	private static final String TABLE_NOTIF = "table_notif";
	private static final String COL_ID4 = "id";
	private static final String COL_IDTCHAT = "idtchat";
	private static final String COL_NOTIFTCHAT = "notiftchat";
	private static final String COL_IDPOISSON = "idpoisson";
	private static final String COL_NOTIFPOISSON = "notifpoisson";
	private static final String COL_IDCOM = "idcom";
	private static final String COL_NOTIFCOM = "notifcom";
	private static final String COL_IDPV = "idpv";
	private static final String COL_NOTIFPV = "notifpv";

	private static final String CREATE_BDD4 = "CREATE TABLE " + TABLE_NOTIF + " (id INTEGER NOT NULL, idtchat INTEGER DEFAULT 0,notiftchat INTEGER DEFAULT 0,idpoisson INTEGER DEFAULT 0,notifpoisson INTEGER DEFAULT 0,idcom INTEGER DEFAULT 0,notifcom INTEGER DEFAULT 0,idpv INTEGER DEFAULT 0,notifpv INTEGER DEFAULT 0);";

	private static final String TABLE_UNIT = "table_unit";
	private static final String COL_ID5 = "id";
	private static final String COL_LONGUEUR = "longueur";
	private static final String COL_POIDSS = "poids";

	private static final String CREATE_BDD5 = "CREATE TABLE " + TABLE_UNIT + " (id INTEGER NOT NULL, longueur TEXT NOT NULL,poids TEXT NOT NULL);";

	private static final String TABLE_PAY = "table_pay";
	private static final String COL_IDD = "id";
	private static final String COL_PAY = "pay";

	private static final String CREATE_BDD6 = "CREATE TABLE " + TABLE_PAY + " (id INTEGER NOT NULL, pay INTEGER DEFAULT 0);";


	private static final String TABLE_CONDITION = "table_condition";
	private static final String COL_IDDC = "id";
	private static final String COL_CONDITION = "condition";

	private static final String CREATE_BDD7 = "CREATE TABLE " + TABLE_CONDITION + " (id INTEGER NOT NULL, condition INTEGER DEFAULT 0);";


	/**
	 * This field is static, so each new instance replaces it with its own context's resources.
	 * onCreate reads it, which works because the constructor has already set it by the time a
	 * database is opened.
	 */
	static Resources res;
	Context contexty;

	public MaBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.contexty = context;
		res = this.contexty.getResources();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All tables are created before the seed inserts below, so each insert finds its table.
		db.execSQL(CREATE_BDD);
		db.execSQL(CREATE_BDD2);
		db.execSQL(CREATE_BDD3);
		db.execSQL(CREATE_BDD4);
		db.execSQL(CREATE_BDD5);
		db.execSQL(CREATE_BDD6);
		db.execSQL(CREATE_BDD7);
		ContentValues values2 = new ContentValues();
		values2.put(COL_ID3, 1);
		// The profile row starts with the localized anonyme and propos strings, read through res.
		values2.put(COL_NOMPECHEUR, res.getString(R.string.anonyme));
		values2.put(COL_APROPOS, res.getString(R.string.propos));

		db.insert(TABLE_BIOGRAPHIE, null, values2);

		ContentValues values4 = new ContentValues();
		values4.put(COL_IDD, 1);
		values4.put(COL_PAY, 0);

		db.insert(TABLE_PAY, null, values4);
		ContentValues values7 = new ContentValues();
		values7.put(COL_IDDC, 1);
		values7.put(COL_CONDITION, 0);

		db.insert(TABLE_CONDITION, null, values7);

		// Only notiftchat starts at 0; the other three notif flags start at 1. The id columns that
		// are not set here take their default of 0.
		ContentValues values3 = new ContentValues();
		values3.put(COL_ID4, 1);
		values3.put(COL_NOTIFTCHAT, 0);
		values3.put(COL_NOTIFPOISSON, 1);
		values3.put(COL_NOTIFCOM, 1);
		values3.put(COL_NOTIFPV, 1);

		db.insert(TABLE_NOTIF, null, values3);
		ContentValues values5 = new ContentValues();
		values5.put(COL_ID5, 1);
		// The unit names are stored as fixed text, not as localized resources.
		values5.put(COL_LONGUEUR, "millimètres");
		values5.put(COL_POIDSS, "gramme(s)");

		db.insert(TABLE_UNIT, null, values5);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both log lines use the same tag; the second one logs the new version.
		Log.i("OLDVERSION first", ""+oldVersion);
		Log.i("OLDVERSION first", ""+newVersion);
		// The steps are cumulative: a database at version 1 runs all three blocks, while one at
		// version 3 runs only the last. Each block repeats what onCreate does, so both paths end
		// with the same tables, columns and seeded rows.
		if (oldVersion < 2)
		{
			db.execSQL(CREATE_BDD6);
			ContentValues values4 = new ContentValues();
			values4.put(COL_IDD, 1);
			values4.put(COL_PAY, 0);
			db.insert(TABLE_PAY, null, values4);
		}
		if (oldVersion < 3)
		{
			sql = "ALTER TABLE table_notif ADD COLUMN idpv INTEGER NOT NULL DEFAULT '0';";
			// DEFAULT '1' gives the existing notif row a notifpv of 1, the same value onCreate
			// seeds explicitly, so both paths start with notifpv at 1. SQLite's integer affinity
			// stores the quoted defaults as numbers.
			sql2 = "ALTER TABLE table_notif ADD COLUMN notifpv INTEGER NOT NULL DEFAULT '1';";
			db.execSQL(sql);
			db.execSQL(sql2);

		}
		if (oldVersion < 4)
		{
			// The table and its seed row are created here just as onCreate does, so an upgraded
			// database also holds the condition row with id 1 and value 0.
			db.execSQL(CREATE_BDD7);
			ContentValues values7 = new ContentValues();
			values7.put(COL_IDDC, 1);
			values7.put(COL_CONDITION, 0);
			db.insert(TABLE_CONDITION, null, values7);
		}

	}

}
