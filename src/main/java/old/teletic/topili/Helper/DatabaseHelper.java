/*
 * Keeps the app's local SQLite store and the reads and writes on it in one SQLiteOpenHelper
 * subclass. The constructor fixes the file name and schema version. The framework then calls
 * onCreate on a fresh install to build every table and seed the GLOBAL_ACCOUNT row, or onUpgrade
 * to patch an older schema step by step. Each data method opens the database through
 * getReadableDatabase or getWritableDatabase, runs one query or statement built from the table and
 * column constants, and maps cursor rows to or from a model object. Several insert methods first
 * call the matching getter and then update or insert. Three product lookups read the in-memory
 * GlobalVariables list instead of the produit table.
 */
package old.teletic.topili.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import old.teletic.topili.ads.AD;
import old.teletic.topili.ads.AdStatistics;
import old.teletic.topili.model.AccountPerProduct;
import old.teletic.topili.model.CardCIB;
import old.teletic.topili.model.Contacte;
import old.teletic.topili.model.Logo;
import old.teletic.topili.model.ValidationCode;
import old.teletic.topili.model.Versement;
import old.teletic.topili.model.affectation_cmd_tpe;
import old.teletic.topili.model.command_tpe;
import old.teletic.topili.model.configuration;
import old.teletic.topili.model.distributeur;
import old.teletic.topili.model.impression;
import old.teletic.topili.model.impression_telecollecte;
import old.teletic.topili.model.operateur;
import old.teletic.topili.model.produit;
import old.teletic.topili.model.session;
import old.teletic.topili.model.setting;
import old.teletic.topili.model.stock_tpe;
import old.teletic.topili.model.topUp;
import old.teletic.topili.model.user;
import old.teletic.topili.model.voucher;

/**
 * Its only state is string constants plus the static fields nbOperations and DISTRIBUTOR_NAME. All
 * persisted data lives in the tables named below, so separate instances built on the same context
 * read and write the same rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The card methods here only ever write the row whose CIB_ID is 0: insertCARD_CIB binds 0 and
     * updateCARD_CIB matches and rewrites 0. Every card column, including month and year, is
     * stored as TEXT.
     */
    String TABLE_CARD_CIB = "CARD_CIB";

    String CIB_ID = "CIB_ID";
    String CIB_EXPIRY = "CIB_EXPIRY";
    String CIB_PAN = "CIB_PAN";
    String CIB_MONTH = "CIB_MONTH";
    String CIB_YEAR = "CIB_YEAR";
    String CIB_OWNER = "CIB_OWNER";
    String CIB_CVC = "CIB_CVC";

    /**
     * CIB_ID is INTEGER PRIMARY KEY, so it aliases SQLite's rowid. A second plain insert with id 0
     * would break the key, which is why insertCARD_CIB looks the row up before inserting.
     */
    String CREATE_TABLE_CARD_CIB = "CREATE TABLE " + TABLE_CARD_CIB
            + "(" + CIB_ID + " INTEGER PRIMARY KEY, " +
            CIB_EXPIRY + " TEXT ," + CIB_PAN + " TEXT ," + CIB_MONTH + " TEXT ,"
            + CIB_YEAR + " TEXT ," + CIB_OWNER + " TEXT ," + CIB_CVC + " TEXT)";

    String DROP_TABLE_CARD_CIB = "DROP TABLE  IF EXISTS " + TABLE_CARD_CIB;

    /**
     * Returns the card stored under id, or null when the query finds no row. Columns are located
     * with getColumnIndex, so the order of names in the projection does not matter. When no row
     * matches, the freshly built CardCIB stays unfilled and the method returns null instead of
     * that empty object.
     */
    public CardCIB getCARD_CIB(long id) {
        Log.d("getting CIB for", "" + id);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor c = database.query(TABLE_CARD_CIB, new String[]{CIB_ID, CIB_CVC,
                        CIB_EXPIRY, CIB_MONTH, CIB_OWNER, CIB_PAN, CIB_YEAR},
                CIB_ID + "=?", new String[]{id + ""}, null, null, null, null);
        CardCIB cardCIB = new CardCIB();
        // moveToFirst returns false on an empty result, so the setters only run when a stored row
        // exists.
        if (c.moveToFirst()) {
            cardCIB.setCardOwner(c.getString(c.getColumnIndex(CIB_OWNER)));
            cardCIB.setCvc(c.getString(c.getColumnIndex(CIB_CVC)));
            cardCIB.setExpiry(c.getString(c.getColumnIndex(CIB_EXPIRY)));
            cardCIB.setMonth(c.getString(c.getColumnIndex(CIB_MONTH)));
            cardCIB.setYear(c.getString(c.getColumnIndex(CIB_YEAR)));
            cardCIB.setPan(c.getString(c.getColumnIndex(CIB_PAN)));
        }
        // The cursor is closed before the database is closed, so both resources are released
        // before the method picks its return value.
        if (c != null && !c.isClosed()) {
            c.close();
        }
        database.close();
        if(c.getCount() == 0) {
            Log.d("###-- cib " + id, "nullllll");
            return null;
        } else {
            Log.d("###-- cib " + id, cardCIB.getCardOwner().toString());
            return cardCIB;
        }
    }

    /**
     * Inserts the single card row, or updates it when getCARD_CIB(0) already finds it; in that
     * case the result of updateCARD_CIB is returned. On the insert path each bindString throws
     * IllegalArgumentException for a null value, so every getter of cardCIB must return non-null
     * text when no row exists yet.
     */
    public long insertCARD_CIB(CardCIB cardCIB) {
        if(getCARD_CIB(0) != null) {
            Log.d("#Card Cib ", "0" + " exists");
            return updateCARD_CIB(cardCIB);
        }
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(
                "INSERT INTO " + TABLE_CARD_CIB
                        + " ("+CIB_ID+","+CIB_YEAR+","+CIB_PAN+","+CIB_MONTH
                        + ","+CIB_OWNER+","+CIB_EXPIRY+","+CIB_CVC+") VALUES(?,?,?,?,?,?,?)"
        );
        // clearBindings has nothing to clear on a freshly compiled statement. The seven bind
        // indexes follow the column list written in the INSERT text, not the table's create order,
        // so index 2 is the year and index 7 the CVC.
        statement.clearBindings();
        statement.bindLong(1, 0);
        statement.bindString(2, cardCIB.getYear());
        statement.bindString(3, cardCIB.getPan());
        statement.bindString(4, cardCIB.getMonth());
        statement.bindString(5, cardCIB.getCardOwner());
        statement.bindString(6, cardCIB.getExpiry());
        statement.bindString(7, cardCIB.getCvc());
        // executeInsert returns the rowid of the new row. That rowid equals 0 here because CIB_ID
        // aliases the rowid and 0 is bound for it.
        long id = statement.executeInsert();
        database.close();
        return id;
    }

    /**
     * Overwrites every column of row 0 with the card's values, rewriting CIB_ID to the same 0. A
     * null getter here stores SQL NULL through ContentValues, unlike the insert path, where
     * bindString refuses null.
     */
    public int updateCARD_CIB(CardCIB cardCIB) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(CIB_ID, 0);
        values.put(CIB_CVC, cardCIB.getCvc());
        values.put(CIB_EXPIRY, cardCIB.getExpiry());
        values.put(CIB_MONTH, cardCIB.getMonth());
        values.put(CIB_OWNER, cardCIB.getCardOwner());
        values.put(CIB_PAN, cardCIB.getPan());
        values.put(CIB_YEAR, cardCIB.getYear());

        // updating row
        int rowsAffected = db.update(TABLE_CARD_CIB, values, CIB_ID + " = ?",
                new String[]{0 + ""});
        db.close();
        return 0;
    }



    /**
     * Holds one row per advert, keyed by the id the caller passes to insertAD. The payload sits in
     * a BLOB column and the view and click counters in INTEGER columns.
     */
    String TABLE_ADS = "ADS";

    String ID_AD = "id_ad";
    String CONTENT_AD = "content_ad";
    String VIEWS_COUNT_AD = "views_ad";
    String CLICKS_COUNT_AD = "clicks_ad";

    String CREATE_TABLE_ADS = "CREATE TABLE " + TABLE_ADS
            + "(" + ID_AD + " INTEGER PRIMARY KEY, " +
            VIEWS_COUNT_AD + " INTEGER ," + CLICKS_COUNT_AD + " INTEGER ,"
            + CONTENT_AD + " BLOB)";

    String DROP_TABLE_ADS = "DROP TABLE  IF EXISTS " + TABLE_ADS;

    /**
     * inserting an AD, or updating it when it already exists
     */
    public long insertAD(long id, byte[] content, int views, int clicks) {
        // Looks the id up first because ID_AD is the primary key and a plain insert of an existing
        // id would break it. On a hit, content and both counters are replaced through updateAD,
        // and the updated row count is returned instead of a rowid. For a new id, the returned
        // rowid equals id because ID_AD aliases the rowid.
        AD ad = getAD(id);
        if(ad != null) {
            Log.d("#AD ", id + " exists");
            return updateAD(new AD(id, content, views, clicks));
        }
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(
                "INSERT INTO " + TABLE_ADS
                        + " ("+ID_AD+","+CONTENT_AD+","+VIEWS_COUNT_AD+","+CLICKS_COUNT_AD+") VALUES(?,?,?,?)"
        );
        statement.clearBindings();
        // Bind indexes 1 to 4 match the column list of the INSERT text. bindBlob throws
        // IllegalArgumentException on a null array, so a new ad must come with content.
        statement.bindLong(1, id);
        statement.bindBlob(2, content);
        statement.bindLong(3, views);
        statement.bindLong(4, clicks);
        long rowId = statement.executeInsert();
        database.close();
        return rowId;
    }

    // ------------------------------------------------------------------------
    // ---------------------------- AD_STATISTICS -----------------------------
    // ------------------------------------------------------------------------

    String TABLE_AD_STATISTICS = "AD_STATISTICS";

    /**
     * ACTIVITY is a free text label stored with each statistics row. The code treats the pair of
     * ID_AD and ACTIVITY as the identity of a row, so one ad can have separate counters under
     * several labels.
     */
    String ACTIVITY = "ACTIVITY";

    /**
     * Declares no primary key or unique constraint, so the schema alone would accept duplicate
     * (id, activity) pairs. insertAdStatistic avoids them by looking the pair up before inserting.
     * The table reuses the ADS column names for the id and both counters.
     */
    String CREATE_TABLE_AD_STATISTICS = "CREATE TABLE " + TABLE_AD_STATISTICS
            + "(" + ID_AD + " INTEGER, " + ACTIVITY + " TEXT, " +
            VIEWS_COUNT_AD + " INTEGER ," + CLICKS_COUNT_AD + " INTEGER)";

    String DROP_TABLE_AD_STATISTICS = "DROP TABLE  IF EXISTS " + TABLE_AD_STATISTICS;

    /**
     * Empties ADS in one DELETE. AD_STATISTICS rows for the same ids stay until resetAdStats runs,
     * and getAD returns null for every id afterwards.
     */
    public void deleteAllADs() {

        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(
                "DELETE FROM " + TABLE_ADS);
        statement.execute();
        database.close();
    }

    /**
     * getting all ADs
     */
    public List<AD> getAllAds() {
        // Builds one AD per row with the four-argument constructor. Columns are located by name,
        // so the SELECT * column order is irrelevant. An empty table yields an empty list, never
        // null, and each id is also written to the error log.
        List<AD> contacte = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + TABLE_ADS;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // The do-while form is needed because moveToFirst already places the cursor on the first
        // row, and an empty result skips the body entirely.
        if (c.moveToFirst()) {
            do {
                AD ad = new AD(
                        c.getInt(c.getColumnIndex(ID_AD)),
                        c.getBlob(c.getColumnIndex(CONTENT_AD)),
                        c.getInt(c.getColumnIndex(VIEWS_COUNT_AD)),
                        c.getInt(c.getColumnIndex(CLICKS_COUNT_AD))
                );

                contacte.add(ad);
                Log.e(LOG, c.getString(c.getColumnIndex(ID_AD)));
            } while (c.moveToNext());
        }

        return contacte;
    }

    /**
     * getting ADs with views or clicks
     */

    public List<AD> getAllAdsNotReported() {
        List<AD> ads = new ArrayList<>();
        // Keeps rows where either counter is non-zero. For example, views 3 and clicks 0 is
        // returned, while views 0 and clicks 0 is left out, so an ad whose counts were set back to
        // zero through updateAD drops out of this list.
        String selectQuery = " SELECT * FROM " + TABLE_ADS + " WHERE " +
                CLICKS_COUNT_AD + " <> 0  OR " + VIEWS_COUNT_AD + " <> 0";
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                AD ad = new AD(
                        c.getInt(c.getColumnIndex(ID_AD)),
                        c.getBlob(c.getColumnIndex(CONTENT_AD)),
                        c.getInt(c.getColumnIndex(VIEWS_COUNT_AD)),
                        c.getInt(c.getColumnIndex(CLICKS_COUNT_AD))
                );

                // adding to ads list
                ads.add(ad);
                Log.e(LOG, c.getString(c.getColumnIndex(ID_AD)));
            } while (c.moveToNext());
        }

        return ads;
    }


    /**
     * Uses the same pattern as getCARD_CIB: a primary-key query fills a fresh AD when a row
     * exists, and the method returns null otherwise. insertAD relies on that null to choose
     * between insert and update.
     */
    public AD getAD(long id) {
        Log.d("getting logo for", "" + id);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor c = database.query(TABLE_ADS, new String[]{ID_AD, CONTENT_AD, VIEWS_COUNT_AD, CLICKS_COUNT_AD},
                ID_AD + "=?", new String[]{id + ""}, null, null, null, null);
        AD ad = new AD();
        if (c.moveToFirst()) {
            ad.setIdAd(c.getInt(c.getColumnIndex(ID_AD)));
            ad.setContent(c.getBlob(c.getColumnIndex(CONTENT_AD)));
            ad.setViews(c.getInt(c.getColumnIndex(VIEWS_COUNT_AD)));
            ad.setClicks(c.getInt(c.getColumnIndex(CLICKS_COUNT_AD)));
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        database.close();
        if(c.getCount() == 0) {
            Log.d("###-- ad " + id, "nullllll");
            return null;
        } else {
            // getContent returns a byte array, so the log shows the array's type-and-hash string,
            // not its bytes.
            Log.d("###-- ad " + id, ad.getContent().toString());
            return ad;
        }
    }

    /**
     * getting all AdStat.
     */
    public List<AdStatistics> getAllAdStatistics() {
        // Returns every statistics row as one AdStatistics per stored row, with the id read as a
        // long and the counters as int. Columns are found by name, and an empty table gives an
        // empty list.
        List<AdStatistics> stats = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + TABLE_AD_STATISTICS;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                AdStatistics stat = new AdStatistics(
                        c.getLong(c.getColumnIndex(ID_AD)),
                        c.getString(c.getColumnIndex(ACTIVITY)),
                        c.getInt(c.getColumnIndex(VIEWS_COUNT_AD)),
                        c.getInt(c.getColumnIndex(CLICKS_COUNT_AD))
                );

                // adding to stat list
                stats.add(stat);
                Log.e(LOG, c.getString(c.getColumnIndex(ID_AD)));
            } while (c.moveToNext());
        }

        return stats;
    }


    /**
     * Finds the row for one (id, activity) pair, binding both values as selection arguments so the
     * activity text needs no quoting. A null activity puts null into the argument array, which the
     * query rejects with an exception before any lookup happens.
     */
    public AdStatistics getAdStatistic(long id, String activity) {
        Log.d("getting logo for", "" + id);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor c = database.query(TABLE_AD_STATISTICS,
                new String[]{ID_AD, ACTIVITY, VIEWS_COUNT_AD, CLICKS_COUNT_AD},
                ID_AD + "=? AND " + ACTIVITY + "=?", new String[]{id + "", activity}, null, null, null, null);
        AdStatistics adStatistics = new AdStatistics();
        if (c.moveToFirst()) {
            adStatistics.setIdAd(c.getInt(c.getColumnIndex(ID_AD)));
            adStatistics.setActivity(c.getString(c.getColumnIndex(ACTIVITY)));
            adStatistics.setViews(c.getInt(c.getColumnIndex(VIEWS_COUNT_AD)));
            adStatistics.setClicks(c.getInt(c.getColumnIndex(CLICKS_COUNT_AD)));
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        database.close();
        if(c.getCount() == 0) {
            Log.d("###-- ad satat " + id, "doesn't exist :( " );
            return null;
        } else {
            Log.d("###-- ad " + id, adStatistics.getIdAd() + ", " + adStatistics.getActivity()
                    +",v "+adStatistics.getViews() + ",c "+adStatistics.getClicks());
            return adStatistics;
        }
    }


    /**
     * Replaces both counters of the pair with the values in stat rather than adding to them, so
     * the caller must already hold the running totals. Returns the number of matching rows
     * changed, which is 0 when the pair was never inserted.
     */
    public int updateAdStatistics(AdStatistics stat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID_AD, stat.getIdAd());
        values.put(ACTIVITY, stat.getActivity());
        values.put(VIEWS_COUNT_AD, stat.getViews());
        values.put(CLICKS_COUNT_AD, stat.getClicks());
        Log.d(VIEWS_COUNT_AD +  stat.getIdAd(), "" + stat.getViews());

        // updating row
        int rowsAffected = db.update(TABLE_AD_STATISTICS, values, ID_AD + " = ? AND "+ ACTIVITY +"=?",
                new String[]{stat.getIdAd() + "", stat.getActivity()});
        db.close();
        return rowsAffected;
    }

    /**
     * Inserts or updates keyed on (id, activity). An existing pair goes to updateAdStatistics and
     * the method returns its row count; a new pair is inserted and the new rowid is returned. For
     * example, stat (7, "Home", 2, 1) inserts a row, and a later call with (7, "Home", 5, 1)
     * overwrites views with 5.
     */
    public long insertAdStatistic(AdStatistics stat) {
        AdStatistics logo = getAdStatistic(stat.getIdAd(), stat.getActivity());
        if(logo != null) {
            Log.d("#adStatistics ", logo + " exists");
            return updateAdStatistics(stat);

        }
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(
                "INSERT INTO " + TABLE_AD_STATISTICS
                        + " ("+ID_AD+","+ACTIVITY+","+VIEWS_COUNT_AD+","+CLICKS_COUNT_AD+") VALUES(?,?,?,?)"
        );
        statement.clearBindings();
        statement.bindLong(1, stat.getIdAd());
        // bindString throws on a null activity, so the insert path needs a non-null label just as
        // the lookup before it does.
        statement.bindString(2, stat.getActivity());
        statement.bindLong(3, stat.getViews());
        statement.bindLong(4, stat.getClicks());
        long id = statement.executeInsert();
        database.close();
        return id;
    }

    /**
     * Deletes every statistics row through execSQL. ADS rows and the counters stored inside them
     * are not touched.
     */
    public void resetAdStats() {

        SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_AD_STATISTICS);
        database.close();
    }


    /**
     * updating an AD
     */
    public int updateAD(AD newAD) {
        // Rewrites content and both counters of the row with newAD's id, matching on that id. The
        // returned count is 0 when no such row exists, and in that case nothing is inserted.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID_AD, newAD.getIdAd());
        values.put(CONTENT_AD, newAD.getContent());
        values.put(VIEWS_COUNT_AD, newAD.getViews());
        values.put(CLICKS_COUNT_AD, newAD.getClicks());
        Log.d(VIEWS_COUNT_AD +  newAD.getIdAd(), "" + newAD.getViews());

        // updating row
        int rowsAffected = db.update(TABLE_ADS, values, ID_AD + " = ?",
                new String[]{String.valueOf(newAD.getIdAd())});
        db.close();
        return rowsAffected;
    }









    /**
     * Logos are keyed by the OWNER text, which is the product name and operator joined with no
     * separator. ID_LOGO is an INTEGER PRIMARY KEY that SQLite fills in when insertBitmap leaves
     * it out.
     */
    String TABLE_LOGO = "logos";

    String ID_LOGO = "id_logo";
    String OWNER = "owner";
    String IMAGE = "image";

    String CREATE_TABLE_LOGOS = "CREATE TABLE " + TABLE_LOGO
            + "(" + ID_LOGO + " INTEGER PRIMARY KEY," + OWNER + " TEXT , "
            + IMAGE + " BLOB)";

    String DROP_TABLE_LOGOS = "DROP TABLE  IF EXISTS " + TABLE_LOGO;

    /**
     * Stores the image for a product and operator pair, replacing it when getLogo finds a row with
     * the same joined owner. Because the parts are joined without a separator, ("AB", "C") and
     * ("A", "BC") both become owner "ABC" and share one row. The update path returns a row count
     * and the insert path the new rowid.
     */
    public long insertBitmap(byte[] image, String productName, String operator) {
        String owner = productName + operator;
        Logo logo = getLogo(productName, operator);
        if(logo != null) {
            logo.setImage(image);
            return updateLogo(logo);
        }
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(
                "INSERT INTO " + TABLE_LOGO + " (" +
                        IMAGE + "," + OWNER + ") VALUES(?,?)"
        );
        statement.clearBindings();
        // Bind indexes refer to the column list in the INSERT text, IMAGE first and OWNER second,
        // so binding index 2 before index 1 only changes the order of the calls.
        statement.bindString(2, owner);
        statement.bindBlob(1, image);
        long id = statement.executeInsert();
        database.close();
        return id;
    }

    /**
     * Clears every logo row. Afterwards getLogo returns null for every owner until insertBitmap
     * stores new images.
     */
    public void deleteAllLogos() {

        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteStatement statement = database.compileStatement(
                "DELETE FROM " + TABLE_LOGO);
        statement.execute();
        database.close();
    }


    /**
     * Looks the logo up by the joined owner string, passed as a selection argument. Returns null
     * when no row matches, which is the signal insertBitmap uses to insert rather than update.
     */
    public Logo getLogo(String productName, String operator) {
        String owner = productName + operator;
        Log.d("getting logo for", "" +owner);
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor c = database.query(TABLE_LOGO, new String[]{ID_LOGO, IMAGE, OWNER},
                OWNER + "=?", new String[]{owner}, null, null, null, null);
        Logo logo = new Logo();
        if (c.moveToFirst()) {
            logo.setIdLogo(c.getInt(c.getColumnIndex(ID_LOGO)));
            logo.setImage(c.getBlob(c.getColumnIndex(IMAGE)));
            logo.setOwner(c.getString(c.getColumnIndex(OWNER)));
        }
        // closing the cursor
        if (c != null && !c.isClosed()) {
            c.close();
        }
        database.close();
        if(c.getCount() == 0) {
            Log.d("###----- "+ owner, "nullllll");
            return null;
        } else {
            Log.d("###----- "+ owner, logo.getImage().toString());
            return logo;
        }
    }

    /**
     * Matches on OWNER and also writes ID_LOGO back from the object. In insertBitmap the Logo
     * comes straight from getLogo, so the id written back equals the stored one and only the image
     * changes.
     */
    public int updateLogo(Logo logo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ID_LOGO, logo.getIdLogo());
        values.put(OWNER, logo.getOwner());
        values.put(IMAGE, logo.getImage());
        // updating image
        int rowsAffected = db.update(TABLE_LOGO, values, OWNER + " = ?",
                new String[]{String.valueOf(logo.getOwner())});
        db.close();
        return rowsAffected;
    }

    /**
     * Only writes each row's id, image array string and owner to the debug log. It returns nothing
     * and changes no data.
     */
    public void showAllLogos() {
        String selectQuery = " SELECT * FROM " + TABLE_LOGO;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Log.d("-------- ", c.getInt(c.getColumnIndex(ID_LOGO)) + "");
                Log.d("-------- ", c.getBlob(c.getColumnIndex(IMAGE)).toString());
                Log.d("-------- ", c.getString(c.getColumnIndex(OWNER)));

            } while (c.moveToNext());
        }
    }













    // Logcat tag
    private static final String LOG = DatabaseHelper.class.getName();

    // Database Version
    private static final int DATABASE_VERSION = 11;

    // Database Name
    private static final String DATABASE_NAME = "tvoucherlite";

    // Table Names
    public static final String TABLE_VERSEMENT = "versement";
    /**
     * The public table names can be handed from outside to DeleteTableRow, Get_Last_Record or
     * deleteRowFromTable, which place the given name directly into SQL text.
     */
    private static final String TABLE_VOUCHER = "voucher";
    private static final String TABLE_VOUCHER_TELECOLLECT = "voucher_telecollect";
    public static final String TABLE_PRODUIT = "produit";
    public static final String TABLE_STOCK_TPE = "stock_tpe";
    public static final String TABLE_OPERATEUR = "operateur";
    private static final String TABLE_COMMAND_TPE = "commande_tpe";
    private static final String TABLE_IMPRESSION = "impression";
    public static final String TABLE_DISTRIBUTEUR = "distributeur";
    private static final String TABLE_USER = "user";
    private static final String TABLE_IMPRESSION_TELECOLLECT = "imp_telecollect";
    private static final String TABLE_SESSION = "session";
    private static final String TABLE_AFFECTATION_CMD_TPE = "affectation_cmd_tpe";
    private static final String TABLE_OPERATEUR_TPE_TRACE = "operateur_tpe_trace";
    private static final String TABLE_TYPE_OP = "type_op";
    private static final String TABLE_VOUCHER_REPLICAT = "voucher_rep1";
    private static final String TABLE_SETTING = "setting";
    private static final String TABLE_CONFIGURATION = "configuration";
    private static final String TABLE_TOPUP = "topup";

    /**
     * CATEGORIE_PRODUIT is a column of the produit table, even though it sits among the table
     * names.
     */
    private static final String CATEGORIE_PRODUIT = "categorie_produit";
    private static final String TABLE_CONTACTES = "contactes";

    public static int nbOperations = 0;
    // Common column names
    private static final String ID_PRODUIT = "id_produit";

    // COLUMN DISTRIBUTEUR Table - column nmaes
    private static final String ID_DISTRIBUTEUR = "id_distributeur";
    private static final String NOM_DISTRIBUTEUR = "nom_distributeur";
    private static final String MESSAGE = "message";
    /**
     * Static and initially empty. initDistributorName sets it to the first distributor name found,
     * and it keeps its current value when the distributeur table has no rows.
     */
    public static String DISTRIBUTOR_NAME = "";

    // COLUMN PRODUIT Table - column nmaes
    private static final String NAME_PRODUIT = "Nom_produit";
    private static final String OPERATEUR = "operateur";
    private static final String MONTANT = "montant";
    private static final String FORMULE_DE_RECHARGE = "formule_de_recharge";

    //COLUMN STOCK TPE Table - column names
    private static final String STOCK_AMOUNT = "stock_quantite";
    private static final String ID_STOCK_TPE = "id_stock_tpe";

    //COLUMN VOUCHER Table - column names
    private static final String ID_VOUCHER = "id_voucher";
    private static final String NUMERO_DE_SERIE = "numero_de_serie";
    private static final String CODE_DE_RECHARGE = "code_de_recharge";
    private static final String DATE_DEXPIRATION = "date_dexpiration";
    /**
     * Links a voucher to a row of the impression table. The value -1 in this column is what the
     * not-printed voucher queries select on.
     */
    private static final String ID_IMPRESSION = "id_impression";
    private static final String DATE_IMPRESSION_V = "date_impression_voucher";

    //COLUMN IMPRESSION Table - column names
    private static final String ID_COMMAND_TPE = "id_command_tpe";
    private static final String DATE_IMP = "date_impression";
    private static final String ID_VOUCHER_DEBUT = "id_voucher_deb";
    private static final String ID_VOUCHER_FIN = "id_voucher_fin";
    private static final String STATUT_IMP = "statut_imp_tel";

    // OPERATIONS TABLE - column names
    private static final String DATE_OPERATION = "date_operation";
    private static final String ID_SESSION = "id_session";

    //COLUMN COMMANDE TPE Table - column names
    private static final String NB_VOUCHER = "nb_voucher";
    private static final String QUANTITE = "quantite";
    private static final String DATE_CMD = "date_commande";
    private static final String STATUT_CMD = "statut_command";
    private static final String NBR_BLOCK = "nbr_block";

    //COLUMN USER Table - column names
    private static final String ID_USER = "id_user";
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String TYPE_USR = "type_user";
    private static final String CODE = "code";
	/**
	 * Declared with default 0 in the create statement. onUpgrade adds it with the same default to
	 * user tables that lack it.
	 */
	private static final String CONFIRMATION_USR = "confirmation";

    //COLUMN Impression_TELECOLLECT Table - column names
    private static final String ID_IMP_TELE = "id_imp_tele";
    /**
     * The column of imp_telecollect whose text get_Imp_tellecolecte_list compares with 'Not_ok'.
     */
    private static final String STATUT = "Statut_imp";

    //COLUMN SESSION Table - column names
    private static final String ID_SESSION_IN_SERVER = "id_session_in_server";
    private static final String DATE_DEBUT = "date_deb";
    private static final String DATE_FIN = "date_fin";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";

    //COLUMN AFFECTATION HISTORY Table - column names
    private static final String ID_AFFECT = "id_affect";

    //COLUMN OPERATEUR Table - column names
    private static final String NOM_OPERATEUR = "nom_operateur";

    //COLUMN TYPE_OPERATION Table - column names
    private static final String ID_TYPE_OP = "id_type_op";
    private static final String NAME_OPERATION = "nom_operation";

    //COLUMN CONFIGURATION Table - column names
    private static final String ID_CONF = "id_configuration";
    private static final String DNS1 = "dns1";
    private static final String DNS2 = "dns2";
    private static final String IP1 = "ip1";
    private static final String IP2 = "ip2";
    private static final String PORT1 = "port1";
    private static final String PORT2 = "port2";
    private static final String ID_TPE = "id_tpe";
    private static final String ID_COMMERCANT = "id_commercant";
    private static final String FIRST_USE = "first_use";
    private static final String MAX_PRINT = "max_print";
    private static final String MAX_TELECHARGE = "max_telecharge";
    private static final String CURRENT_SOLDE = "solde";
    private static final String CURRENT_COMMISSION = "commission";
    private static final String LAST_VERSION = "last_version" ;
    private static final String N_VERSION = "n_version";
    private static final String PRE_TELE = "PRE_TELE" ;
    private static final String UPDATE = "update";

    // COLUMN SETTING Table column Names
    private static final String Id_Setting ="id_setting";
    private static final String Ip_address ="printer_adrress";
    private static final String PrinterName="name_printer";
    private static final String COLUMN_VAR1="var1";
    private static final String COLUMN_VAR2="var2";

    // COLUMN OPERATION TRACE Table - column names
    private static final String ID_OPERATION_TRACE = "id_operation_trace";


    //////// table topup vaiable ////////////
    private static final String ID_TOPUP = "id_topup";
    private static final String TOPUP_AMOUNT = "topup_amount";
    private static final String TOPUP_DATE = "topup_date";
    private static final String TOPUP_STATUT = "topup_statut";
    private static final String TOPUP_PHONE_NUMBER = "topup_phone_number";
    private static final String ID_PRODUCT = "id_product";
    private static final String TOPUP_MSG = "trans_message_op";
    private static final String ID_CMD_IN_SERVER = "id_cmd_in_server";
    private static final String TOPUP_VALIDATION = "topup_validation";

    private static final String Max_stock = "max_stock" ;

    /////////////// Table Contactes variable //////////////////
    private static final String ID_CONTACTE = "id_contacte";
    private static final String NAME_CONTACTE = "name_contacte";
    private static final String PHONE1_CONTACTE= "phone1_contacte";
    private static final String PHONE2_CONTACTE = "phone2_contacte";
    private static final String PHONE3_CONTACTE = "phone3_contacte";

    /////// table validation code variable ///
    private static final String ID_CODE_VALIDATION = "id_code_validation";
    private static final String CODE_VALIDATION = "code_validation";
    private static final String TYPE_VALIDATION ="type_validation";
    private static final String Name_vendor = "Name_Vendor" ;
    private static final String Last_connecte = "Last_connection" ;
    private static final String DATE_TIME ="date_time";
    private static final String ID_VERSEMENT = "id_versement";
    private static final String ID_TRANS_VERSEMENT = "id_trans_versement";
    private static final String AMOUNT = "amount";
    private static final String STATUS_VERSEMENT = "status";
    private static final String NB_VOUCHER_INIT ="init_voucher";
    private static final String ID_VOUCHER_REPLICAT = "id_voucher_replicat" ;
    private static final String ID_VOUCHER_TELECOLLECTE ="id_voucher_telecollect" ;
    private static final String QT = "quantite";

    // Table voucher create statements
    private static final String CREATE_TABLE_VOUCHER = "CREATE TABLE voucher(id_voucher INTEGER PRIMARY KEY,code_de_recharge TEXT,numero_de_serie TEXT,date_dexpiration TEXT, id_produit INTEGER, id_impression INTEGER, id_command_tpe INTEGER, date_impression_voucher DATETIME)";
    private static final String CREATE_TABLE_VOUCHER_TELECOLLECT = "CREATE TABLE voucher_telecollect(id_voucher_telecollect INTEGER PRIMARY KEY AUTOINCREMENT,id_voucher INTEGER,code_de_recharge TEXT,numero_de_serie TEXT,date_dexpiration TEXT, id_produit INTEGER, id_impression INTEGER, id_command_tpe INTEGER, date_impression_voucher DATETIME)";
    private static final String CREATE_TABLE_VOUCHER_replicat = "CREATE TABLE voucher_rep1(id_voucher_replicat INTEGER PRIMARY KEY AUTOINCREMENT ,id_voucher INTEGER,code_de_recharge TEXT,numero_de_serie TEXT,date_dexpiration DATETIME, id_produit INTEGER, id_impression INTEGER, id_command_tpe INTEGER, date_impression_voucher DATETIME)";

    // Table versement create statement
    String CREATE_TABLE_VERSEMENT = "CREATE TABLE versement(id_versement INTEGER PRIMARY KEY,id_trans_versement TEXT , date_time TEXT, amount TEXT, status TEXT)";
    String DROP_TABLE_VERSEMENT = "DROP TABLE  IF EXISTS " + TABLE_VERSEMENT;

    // Table Contactes create statement
    String CREATE_TABLE_CONTACTES = "CREATE TABLE contactes(id_contacte INTEGER,name_contacte TEXT, phone1_contacte TEXT, phone2_contacte TEXT, phone3_contacte TEXT)";
    String DROP_TABLE_CONTACTS = "DROP TABLE  IF EXISTS " + TABLE_CONTACTES;

    // Table topup validation Create statement
    String CREATE_TABLE_TOPUP_VALIDATION = "CREATE TABLE topup_validation(id_code_validation INTEGER,code_validation TEXT, type_validation TEXT)";
    String DROP_TABLE_TOPUP_VALIDATION = "DROP TABLE  IF EXISTS topup_validation" ;

    //////// table setting
    String CREATE_TABLE_SETTING = "CREATE TABLE "
            + TABLE_SETTING + "(" + Id_Setting + " INTEGER,"
            + PrinterName + " TEXT, " + Ip_address + " TEXT, "+COLUMN_VAR1+" INTEGER, "+COLUMN_VAR2+" TEXT"+")";
    String DROP_TABLE_SETTING = "DROP TABLE  IF EXISTS " + TABLE_SETTING;
    String DROP_TABLE_VOUCHER = "DROP TABLE  IF EXISTS " + TABLE_VOUCHER;
    String DROP_TABLE_VOUCHER_TELECOLLECT = "DROP TABLE  IF EXISTS " + TABLE_VOUCHER_TELECOLLECT;
    String DROP_TABLE_VOUCHER_REPLICAT = "DROP TABLE  IF EXISTS " + TABLE_VOUCHER_REPLICAT;

    /**
     * Within this class the table is only counted by There_is_produit and cleared by
     * DeleteAllDBRows. The product lookups read the GlobalVariables list instead.
     */
    String CREATE_TABLE_PRODUIT = "CREATE TABLE "
            + TABLE_PRODUIT + "(" + ID_PRODUIT + " INTEGER PRIMARY KEY,"
            + NAME_PRODUIT + " TEXT, " + MONTANT
            + " INTEGER, " + OPERATEUR
            + " TEXT, " + ID_DISTRIBUTEUR + " INTEGER, " + FORMULE_DE_RECHARGE + " TEXT, " + CATEGORIE_PRODUIT + " TEXT)";
    String DROP_TABLE_PRODUIT = "DROP TABLE  IF EXISTS " + TABLE_PRODUIT;

    // Table stock_tpe create statement
    String CREATE_TABLE_STOCK_TPE = "CREATE TABLE "
            + TABLE_STOCK_TPE + "(" + ID_STOCK_TPE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_PRODUIT + " INTEGER," + STOCK_AMOUNT + " INTEGER)";
    String DROP_TABLE_STOCK_TPE = "DROP TABLE  IF EXISTS " + TABLE_STOCK_TPE;

    // Table impression create statement
    String CREATE_TABLE_IMPRESSION = "CREATE TABLE "
            + TABLE_IMPRESSION + "(" + ID_IMPRESSION + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + NB_VOUCHER + " INTEGER," + NB_VOUCHER_INIT + " INTEGER," + ID_PRODUIT
            + " INTEGER," + DATE_IMP + " DATETIME, " + ID_VOUCHER_DEBUT + " INTEGER, "
            + ID_VOUCHER_FIN + " INTEGER, " + STATUT_IMP + " TEXT)";
    String DROP_TABLE_IMPRESSION = "DROP TABLE  IF EXISTS " + TABLE_IMPRESSION;


    // Table topup create statement
    String CREATE_TABLE_TOPUP = "CREATE TABLE "
            + TABLE_TOPUP + "(" + ID_TOPUP + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_PRODUIT + " INTEGER," + TOPUP_AMOUNT + " INTEGER," + TOPUP_DATE
            + " DATETIME, " + TOPUP_STATUT + " TEXT," + TOPUP_PHONE_NUMBER
            + " TEXT," + TOPUP_MSG + " TEXT, " + ID_CMD_IN_SERVER + " INTEGER)";
    String DROP_TABLE_TOPUP = "DROP TABLE  IF EXISTS " + TABLE_TOPUP;

    // Table COMMANDE TPE Create statement
    String CREATE_TABLE_COMMANDE_TPE = "CREATE TABLE "
            + TABLE_COMMAND_TPE + "(" + ID_COMMAND_TPE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_PRODUIT + " INTEGER," + QUANTITE + " INTEGER," + DATE_CMD
            + " DATETIME, " + STATUT_CMD + " TEXT," + NBR_BLOCK + " INTEGER)";
    String DROP_TABLE_COMMAND_TPE = "DROP TABLE  IF EXISTS " + TABLE_COMMAND_TPE;

    // Table operateur Create statement
    String CREATE_TABLE_OPERATEUR = "CREATE TABLE "
            + TABLE_OPERATEUR + "( INTEGER PRIMARY KEY,"
            + NOM_OPERATEUR + " TEXT)";
    String DROP_TABLE_OPERATEUR = "DROP TABLE  IF EXISTS " + TABLE_OPERATEUR;

    // Table  Distributeur create statement
    String CREATE_TABLE_DISTRIBUTEUR = "CREATE TABLE "
            + TABLE_DISTRIBUTEUR + "(" + ID_DISTRIBUTEUR + " INTEGER PRIMARY KEY,"
            + NOM_DISTRIBUTEUR + " TEXT," + MESSAGE + " TEXT)";
    String DROP_TABLE_DISTRIBUTEUR= "DROP TABLE  IF EXISTS " + TABLE_DISTRIBUTEUR;

    /**
     * The column order here differs from the projection getUserByID uses. That method names its
     * columns, so it does not depend on this order.
     */
    String CREATE_TABLE_USER = "CREATE TABLE "
            + TABLE_USER + "(" + ID_USER + " INTEGER PRIMARY KEY,"
            + USERNAME + " TEXT," + PASSWORD + " TEXT,"
            + TYPE_USR + " TEXT,"+ CODE + " TEXT, "+ CONFIRMATION_USR +" INTEGER default 0)";
    String DROP_TABLE_USER = "DROP TABLE  IF EXISTS " + TABLE_USER;

    // Table Impression telecollecte create statement
    String CREATE_TABLE_IPRESSION_TELECOLLECTE = "CREATE TABLE "
            + TABLE_IMPRESSION_TELECOLLECT + "(" + ID_IMP_TELE + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_IMPRESSION + " INTEGER," + STATUT + " TEXT)";
    String DROP_TABLE_IMPRESSION_TELECOLLECT = "DROP TABLE  IF EXISTS " + TABLE_IMPRESSION_TELECOLLECT;

    // Table Session
    String CREATE_TABLE_SESSION = "CREATE TABLE "
            + TABLE_SESSION + "(" + ID_SESSION + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
            + ID_USER + " INTEGER," + DATE_DEBUT + " DATETIME, " + DATE_FIN + " DATETIME, "
            + ACCESS_TOKEN + " TEXT, " + REFRESH_TOKEN + " TEXT, " + ID_SESSION_IN_SERVER + " INTEGER)";
    String DROP_TABLE_SESSION = "DROP TABLE  IF EXISTS " + TABLE_SESSION;

    // Table affectation cmd_TPE
    String CREATE_TABLE_AFFECTE_CMD_TPE = "CREATE TABLE "
            + TABLE_AFFECTATION_CMD_TPE + "(" + ID_AFFECT + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + ID_COMMAND_TPE + " INTEGER," + ID_PRODUIT + " INTEGER, " + QUANTITE + " INTEGER, " + STATUT_CMD + " TEXT)";
    String DROP_TABLE_AFFECTATION_CMD_TPE = "DROP TABLE  IF EXISTS " + TABLE_AFFECTATION_CMD_TPE;

    String CREATE_TABLE_OPERATION_TPE_TRACE = "CREATE TABLE "
            + TABLE_OPERATEUR_TPE_TRACE + "(" + ID_OPERATION_TRACE + " INTEGER PRIMARY KEY,"
            + ID_SESSION + " INTEGER," + ID_TYPE_OP + " INTEGER, " + DATE_OPERATION  +" DATETIME)";
    String DROP_TABLE_OPERATEUR_TPE_TRACE = "DROP TABLE  IF EXISTS " + TABLE_OPERATEUR_TPE_TRACE;

    // Table TYPE USE OPERATION create statement
    String CREATE_TABLE_TYPE_OPERATION = "CREATE TABLE "
            + TABLE_TYPE_OP + "(" + ID_TYPE_OP + " INTEGER PRIMARY KEY,"
            + NAME_OPERATION + " TEXT)";
    String DROP_TABLE_TYPE_OP = "DROP TABLE  IF EXISTS " + TABLE_TYPE_OP;

    // Table Comercant/ TPE create statement
    String CREATE_TABLE_CONFIGURATION = String.format("CREATE TABLE %s "
                    + "(%s INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "%s INTEGER, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s TEXT, %s TEXT, %s INTEGER, %s TEXT, %s TEXT, %s INTEGER);", TABLE_CONFIGURATION, ID_CONF,
            ID_TPE, ID_COMMERCANT, DNS1, DNS2, IP1, IP2, PORT1, PORT2,
            MAX_PRINT, MAX_TELECHARGE, PRE_TELE,N_VERSION, FIRST_USE, LAST_VERSION,
            Name_vendor, Last_connecte,Max_stock, CURRENT_SOLDE, CURRENT_COMMISSION, ID_USER);
    String DROP_TABLE_CONFIGURATION = "DROP TABLE  IF EXISTS " + TABLE_CONFIGURATION;


    //  statistics on accounts per product
    String TABLE_ACCOUNT_PER_PRODUCT = "ACCOUNT_PER_PRODUCT";

    String ID_ACCOUNT_PER_PRODUCT = "ID_ACCOUNT_PER_PRODUCT";
    String NOM_ACCOUNT_PER_PRODUCT = "NOM_ACCOUNT_PER_PRODUCT";
    String AMOUNT_ACCOUNT_PER_PRODUCT = "AMOUNT_ACCOUNT_PER_PRODUCT";
    String COMMISSION_ACCOUNT_PER_PRODUCT = "COMMISSION_ACCOUNT_PER_PRODUCT";
    String ID_PARENT_ACCOUNT_PER_PRODUCT = "ID_PARENT_ACCOUNT_PER_PRODUCT";

    /**
     * Same definition that onUpgrade writes out inline for versions up to 5, so the two must
     * change together.
     */
    String CREATE_ACCOUNT_PER_PRODUCT_SQL = "CREATE TABLE "
            + TABLE_ACCOUNT_PER_PRODUCT + " (" + ID_ACCOUNT_PER_PRODUCT
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + NOM_ACCOUNT_PER_PRODUCT
            + " TEXT, " + AMOUNT_ACCOUNT_PER_PRODUCT + " REAL ,"
            + COMMISSION_ACCOUNT_PER_PRODUCT + " REAL ,"
            + ID_PARENT_ACCOUNT_PER_PRODUCT + " INTEGER)";

    /**
     * Passes the fixed name and version to SQLiteOpenHelper with the default cursor factory. No
     * database is opened here: the first getReadableDatabase or getWritableDatabase call opens the
     * file and runs onCreate or onUpgrade as the stored version requires.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, when the database file does not exist yet. No table declares a foreign key, so
     * the order of the create statements only shapes the log. The final insert seeds
     * GLOBAL_ACCOUNT with explicit id 0, after which AUTOINCREMENT hands out 1 and up to account
     * rows inserted without an id.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("upgrading from", 11 + "");

        db.execSQL(CREATE_TABLE_LOGOS);
        Log.e(LOG, CREATE_TABLE_LOGOS);

        db.execSQL(CREATE_TABLE_SETTING);
        Log.e(LOG, CREATE_TABLE_SETTING);

        // creating required tables
        db.execSQL(CREATE_TABLE_VOUCHER);
        Log.e(LOG, CREATE_TABLE_VOUCHER);
        db.execSQL(CREATE_TABLE_VOUCHER_TELECOLLECT);
        Log.e(LOG, CREATE_TABLE_VOUCHER_TELECOLLECT);
        db.execSQL(CREATE_TABLE_PRODUIT);
        Log.e(LOG, CREATE_TABLE_PRODUIT);
        db.execSQL(CREATE_TABLE_STOCK_TPE);
        Log.e(LOG, CREATE_TABLE_STOCK_TPE);
        db.execSQL(CREATE_TABLE_OPERATEUR);
        Log.e(LOG, CREATE_TABLE_OPERATEUR);
        db.execSQL(CREATE_TABLE_IMPRESSION);
        Log.e(LOG, CREATE_TABLE_IMPRESSION);
        db.execSQL(CREATE_TABLE_COMMANDE_TPE);
        Log.e(LOG, CREATE_TABLE_COMMANDE_TPE);
        db.execSQL(CREATE_TABLE_TOPUP);
        Log.e(LOG, CREATE_TABLE_TOPUP);
        db.execSQL(CREATE_TABLE_DISTRIBUTEUR);
        Log.e(LOG, CREATE_TABLE_DISTRIBUTEUR);
        db.execSQL(CREATE_TABLE_USER);
        Log.e(LOG, CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_IPRESSION_TELECOLLECTE);
        Log.e(LOG, CREATE_TABLE_IPRESSION_TELECOLLECTE);
        db.execSQL(CREATE_TABLE_SESSION);
        Log.e(LOG, CREATE_TABLE_SESSION);
        db.execSQL(CREATE_TABLE_AFFECTE_CMD_TPE);
        db.execSQL(CREATE_TABLE_OPERATION_TPE_TRACE);
        Log.e(LOG, CREATE_TABLE_OPERATION_TPE_TRACE);
        db.execSQL(CREATE_TABLE_TYPE_OPERATION);
        Log.e(LOG, CREATE_TABLE_TYPE_OPERATION);
        db.execSQL(CREATE_TABLE_CONFIGURATION);
        Log.e(LOG, CREATE_TABLE_CONFIGURATION);
        db.execSQL(CREATE_TABLE_VOUCHER_replicat);
        Log.e(LOG, CREATE_TABLE_TOPUP_VALIDATION);
        db.execSQL(CREATE_TABLE_TOPUP_VALIDATION);

        Log.e(LOG, CREATE_TABLE_CONTACTES);
        db.execSQL(CREATE_TABLE_CONTACTES);

        Log.e(LOG, CREATE_TABLE_VERSEMENT);
        db.execSQL(CREATE_TABLE_VERSEMENT);

        Log.e(LOG, CREATE_TABLE_ADS);
        db.execSQL(CREATE_TABLE_ADS);

        Log.e(LOG, CREATE_TABLE_AD_STATISTICS);
        db.execSQL(CREATE_TABLE_AD_STATISTICS);

        Log.e(LOG, CREATE_ACCOUNT_PER_PRODUCT_SQL);
        db.execSQL(CREATE_ACCOUNT_PER_PRODUCT_SQL);

        Log.e(LOG, CREATE_TABLE_CARD_CIB);
        db.execSQL(CREATE_TABLE_CARD_CIB);

        String sql = "insert into " + TABLE_ACCOUNT_PER_PRODUCT + " values (0, 'GLOBAL_ACCOUNT', 0, 0, 0)";
        db.execSQL(sql);
    }

    /**
     * Applies cumulative steps keyed on the installed version, and each if tests oldVersion alone.
     * An install at version 5 runs all four blocks in order, one at 7 or 8 creates the card table
     * and runs the last block, and one at 9 or 10 runs only the last block. The outer catch stops
     * at the first SQLiteException, skipping the remaining blocks, while SQLiteOpenHelper still
     * records version 11 because no exception escapes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Log.d("upgrading from", oldVersion + " to " + newVersion);

            // For an installed version of 5 or lower, the account table is created here and seeded
            // with the same GLOBAL_ACCOUNT row that onCreate inserts.
            if (oldVersion <= 5) {
                String sql = "CREATE TABLE " + TABLE_ACCOUNT_PER_PRODUCT +
                        " (" + ID_ACCOUNT_PER_PRODUCT + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        NOM_ACCOUNT_PER_PRODUCT + " TEXT, " +
                        AMOUNT_ACCOUNT_PER_PRODUCT + " REAL ," +
                        COMMISSION_ACCOUNT_PER_PRODUCT + " REAL ," +
                        ID_PARENT_ACCOUNT_PER_PRODUCT + " INTEGER)";
                Log.d("create acPerPro", sql);
                db.execSQL(sql);
                Log.d("create acPerPro", "done!");
                sql = "insert into " + TABLE_ACCOUNT_PER_PRODUCT + " values (0, 'GLOBAL_ACCOUNT', 0, 0, 0)";
                Log.d("insert acPerPro", sql);
                db.execSQL(sql);
                Log.d("insert acPerPro", "done!");
            }

            // For version 6 or lower, adds the confirmation column with default 0 and then sets
            // every user's code to the text 0000.
            if (oldVersion <= 6) {
                String sql = "ALTER TABLE user ADD confirmation INTEGER default 0;";
                Log.d("alter user", sql);
                db.execSQL(sql);
                sql = "UPDATE user SET code = '0000'";
                Log.d("create acPerPro", sql);
                db.execSQL(sql);
            }
            // Creates the card table for versions up to 8. CREATE TABLE without IF NOT EXISTS
            // throws when the table is already present, and the outer catch takes that exception.
            if (oldVersion <= 8) {
                Log.e(LOG, CREATE_TABLE_CARD_CIB);
                db.execSQL(CREATE_TABLE_CARD_CIB);
            }
            // Repeats the version 6 step for every version below 11. When the column is already
            // present, as after the version 6 block ran in the same upgrade, ALTER TABLE throws,
            // the inner catch absorbs it and the code reset after it is skipped. Otherwise both
            // statements run.
            if (oldVersion < 11) {
                try {
                    String sql = "ALTER TABLE user ADD confirmation INTEGER default 0;";
                    Log.d("alter user", sql);
                    db.execSQL(sql);
                    sql = "UPDATE user SET code = '0000'";
                    Log.d("create acPerPro", sql);
                    db.execSQL(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }

    // ------------------------ account per product table methods ----------------
    public AccountPerProduct GET_ACCOUNT_PER_PRODUCT(String nomaccount_per_product) {
        // Looks the account up by name and returns null when none exists, which
        // addOrUpdateAccountPerProduct uses to choose between insert and update. Values are read
        // by projection position and parsed from text, so a NULL amount, commission or parent
        // makes parseDouble or parseInt throw.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACCOUNT_PER_PRODUCT, new String[]{ID_ACCOUNT_PER_PRODUCT,
                        NOM_ACCOUNT_PER_PRODUCT, AMOUNT_ACCOUNT_PER_PRODUCT, COMMISSION_ACCOUNT_PER_PRODUCT,
                        ID_PARENT_ACCOUNT_PER_PRODUCT}, NOM_ACCOUNT_PER_PRODUCT + "=?",
                new String[]{nomaccount_per_product}, null, null, null, null);
        if (cursor == null || !cursor.moveToFirst())
            return null;
        return new AccountPerProduct(Integer.parseInt(cursor.getString(0)), cursor.getString(1),
                Double.parseDouble(cursor.getString(2)),
                Double.parseDouble(cursor.getString(3)), Integer.parseInt(cursor.getString(4)));
    }

    /**
     * Has no null result, unlike the name lookup. With no matching id, moveToFirst leaves the
     * cursor before the first row and getString throws, so callers must pass an existing id, such
     * as 0 for GLOBAL_ACCOUNT.
     */
    public AccountPerProduct GET_ACCOUNT_PER_PRODUCTById(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_ACCOUNT_PER_PRODUCT, new String[]{ID_ACCOUNT_PER_PRODUCT,
                        NOM_ACCOUNT_PER_PRODUCT, AMOUNT_ACCOUNT_PER_PRODUCT, COMMISSION_ACCOUNT_PER_PRODUCT,
                        ID_PARENT_ACCOUNT_PER_PRODUCT}, ID_ACCOUNT_PER_PRODUCT + "=?",
                new String[]{id + ""}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        return new AccountPerProduct(Integer.parseInt(cursor.getString(0)), cursor.getString(1),
                Double.parseDouble(cursor.getString(2)),
                Double.parseDouble(cursor.getString(3)), Integer.parseInt(cursor.getString(4)));
    }

    /**
     * Decides by name. An unknown name inserts the full row, including the object's id. A known
     * name updates amount, commission and parent on the row whose id is the object's id, not
     * necessarily the row found by name. Exceptions from any step are printed and swallowed, so
     * the caller gets no signal of failure.
     */
    public void addOrUpdateAccountPerProduct(AccountPerProduct a) {
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            if (GET_ACCOUNT_PER_PRODUCT(a.getNOM_ACCOUNT_PER_PRODUCT()) == null) {
                // The object's id is written as given. An id already used by another account makes
                // insert return -1 without adding the row.
                values.put(ID_ACCOUNT_PER_PRODUCT, a.getID_ACCOUNT_PER_PRODUCT());
                values.put(NOM_ACCOUNT_PER_PRODUCT, a.getNOM_ACCOUNT_PER_PRODUCT());
                values.put(AMOUNT_ACCOUNT_PER_PRODUCT, a.getAMOUNT_ACCOUNT_PER_PRODUCT());
                values.put(COMMISSION_ACCOUNT_PER_PRODUCT, a.getCOMMISSION_ACCOUNT_PER_PRODUCT());
                values.put(ID_PARENT_ACCOUNT_PER_PRODUCT, a.getID_PARENT_ACCOUNT_PER_PRODUCT());
                // Inserting Row
                db.insert(TABLE_ACCOUNT_PER_PRODUCT, null, values);
                db.close(); // Closing database connection
                Log.e(LOG, "------------------------- Adding account per product done ----------");
                Log.d(LOG, a.getNOM_ACCOUNT_PER_PRODUCT() + ", " + a.getAMOUNT_ACCOUNT_PER_PRODUCT());
            } else {
                values.put(AMOUNT_ACCOUNT_PER_PRODUCT, a.getAMOUNT_ACCOUNT_PER_PRODUCT());
                values.put(COMMISSION_ACCOUNT_PER_PRODUCT, a.getCOMMISSION_ACCOUNT_PER_PRODUCT());
                values.put(ID_PARENT_ACCOUNT_PER_PRODUCT, a.getID_PARENT_ACCOUNT_PER_PRODUCT());
                db.update(TABLE_ACCOUNT_PER_PRODUCT, values, ID_ACCOUNT_PER_PRODUCT + " = ?",
                        new String[]{a.getID_ACCOUNT_PER_PRODUCT() + ""});
                Log.e(LOG, "------------------------- Updating account per product done ----------");
                Log.d(LOG, a.getNOM_ACCOUNT_PER_PRODUCT() + ", " + a.getAMOUNT_ACCOUNT_PER_PRODUCT());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------ Delete All db roww-----------------------//

    public String DeleteAllDBRows() {
        // Empties the listed tables one statement at a time with no transaction, so a failure
        // partway returns NOT_OK with the earlier tables already empty. The user, configuration,
        // logos, ADS, AD_STATISTICS, ACCOUNT_PER_PRODUCT and CARD_CIB tables are not in the list
        // and keep their rows.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_SETTING);
            db.execSQL("delete from " + TABLE_TOPUP);
            db.execSQL("delete from " + TABLE_VOUCHER);
            db.execSQL("delete from " + TABLE_VOUCHER_TELECOLLECT);
            db.execSQL("delete from " + TABLE_PRODUIT);
            db.execSQL("delete from " + TABLE_STOCK_TPE);
            db.execSQL("delete from " + TABLE_OPERATEUR);
            db.execSQL("delete from " + TABLE_IMPRESSION);
            db.execSQL("delete from " + TABLE_COMMAND_TPE);
            db.execSQL("delete from " + TABLE_DISTRIBUTEUR);
            db.execSQL("delete from " + TABLE_IMPRESSION_TELECOLLECT);
            db.execSQL("delete from " + TABLE_SESSION);
            db.execSQL("delete from " + TABLE_AFFECTATION_CMD_TPE);
            db.execSQL("delete from " + TABLE_OPERATEUR_TPE_TRACE);
            db.execSQL("delete from " + TABLE_TYPE_OP);
            db.execSQL("delete from " + TABLE_VOUCHER_REPLICAT);
            // TOPUP_VALIDATION holds the validation table's name, so this line clears that table.
            db.execSQL("delete from " + TOPUP_VALIDATION);
            db.execSQL("delete from " + TABLE_CONTACTES);
            db.execSQL("delete from " + TABLE_VERSEMENT);

            // Resets the topup AUTOINCREMENT counter, so the next topup inserted into the emptied
            // table gets id 1. The other AUTOINCREMENT tables keep their counters and continue
            // after their previous highest id.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='" + TABLE_TOPUP + "'");

            return "OK";
        } catch (Exception e) {
            return "NOT_OK";
        }
    }

    /**
     * Deletes every row of the named table, not a single row. The name is concatenated into the
     * SQL, and an unknown table produces NOT_OK through the caught exception.
     */
    public String DeleteTableRow(String table) {

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.execSQL("delete from " + table);
            return "OK";
        } catch (Exception e) {
            return "NOT_OK";
        }
    }

    // ------------------------ VERSMENT table methods ----------------//

    public void AddVersement(Versement versemnet) {
        // Inserts without id_versement so SQLite assigns it. The generated id is not returned;
        // Get_VersementByIdTransaction with the transaction id can find the row again.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_TRANS_VERSEMENT, versemnet.getId_trans_versement());
        values.put(AMOUNT, versemnet.getAmount());
        values.put(DATE_TIME, versemnet.getDate());
        values.put(STATUS_VERSEMENT, versemnet.getStatus());
        // Inserting Row
        db.insert(TABLE_VERSEMENT, null, values);
        db.close(); // Closing database connection
        Log.e(LOG, "------------------------- Adding Versement ----------");
    }

    /**
     * Rewrites all five columns of the row whose id_versement matches, id included, and returns
     * how many rows changed, 0 for an unknown id.
     */
    public int UpdateVersement(Versement Versement) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_VERSEMENT, Versement.getIdVersement());
        values.put(ID_TRANS_VERSEMENT, Versement.getId_trans_versement());
        values.put(AMOUNT, Versement.getAmount());
        values.put(DATE_TIME, Versement.getDate());
        values.put(STATUS_VERSEMENT, Versement.getStatus());


        return db.update(TABLE_VERSEMENT, values, ID_VERSEMENT + " = ?",
                new String[]{String.valueOf(Versement.getIdVersement())});
    }

    /**
     * Reads by projection position: id, transaction id, amount, date_time, status. An unknown id
     * leaves the cursor off any row, so the first getString throws; the single-row getters below
     * that call moveToFirst without checking its result behave the same way.
     */
    public Versement Get_Versement(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERSEMENT, new String[]{ID_VERSEMENT, ID_TRANS_VERSEMENT, AMOUNT, DATE_TIME, STATUS_VERSEMENT}, ID_VERSEMENT + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Versement  Versement= new Versement(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2)
                , cursor.getString(3), cursor.getString(4));

        return Versement;
    }


    /**
     * Compares status with = under SQLite's default binary collation, so the match is exact and
     * case-sensitive. An unmatched status returns an empty list.
     */
    public List<Versement> Get_VersementByStatus(String status) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Versement> VersementList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_VERSEMENT, new String[]{ID_VERSEMENT, ID_TRANS_VERSEMENT, AMOUNT, DATE_TIME, STATUS_VERSEMENT}, STATUS_VERSEMENT + "=?",
                new String[]{String.valueOf(status)}, null, null, null, null);


        if (cursor.moveToFirst()) {
            do {

                Versement  Versement= new Versement(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2)
                        , cursor.getString(3), cursor.getString(4));

                VersementList.add(Versement);
            } while (cursor.moveToNext());
        }

        return VersementList;
    }

    /**
     * Returns null when no row has this transaction id, and the first match otherwise. Transaction
     * ids carry no unique constraint, so duplicates resolve to whichever row the query yields
     * first.
     */
    public Versement Get_VersementByIdTransaction(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VERSEMENT, new String[]{ID_VERSEMENT, ID_TRANS_VERSEMENT, AMOUNT, DATE_TIME, STATUS_VERSEMENT}, ID_TRANS_VERSEMENT + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
       Versement Versement;
        if (cursor.moveToFirst()) {

           Versement = new Versement(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2)
                    , cursor.getString(3), cursor.getString(4));

        } else {
            return null;
        }

        return Versement;
    }

    /**
     * getting all Versements
     */
    public List <Versement> Get_all_versement() {
        // Reads columns by position from SELECT *, so this method depends on the create
        // statement's column order rather than on a named projection.
        List <Versement>   VersementList = new ArrayList<>();
        String selectQuery = " SELECT  * FROM " + TABLE_VERSEMENT;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Versement   Versement;
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                 Versement = new Versement(Integer.parseInt(c.getString(0)), c.getString(1), c.getString(2)
                        , c.getString(3), c.getString(4));
                VersementList.add(  Versement);
            } while (c.moveToNext());
        }
        Log.e(LOG, "######################### Get ALL Contacte############################### Size : " + VersementList.size());

        return   VersementList;
    }

    // ------------------------ CONTACTE table methods ----------------//

    public void AddContacte(Contacte contacte) {
        // Inserts the contact with the id it carries. The table has no key, so nothing blocks a
        // duplicate; contactExists is the check this class offers before adding.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_CONTACTE, contacte.getIdContacte());
        values.put(NAME_CONTACTE, contacte.getContacteName());
        values.put(PHONE1_CONTACTE, contacte.getphone1());
        values.put(PHONE2_CONTACTE, contacte.getphone2());
        values.put(PHONE3_CONTACTE, contacte.getphone3());
        // Inserting Row
        db.insert(TABLE_CONTACTES, null, values);
        db.close(); // Closing database connection
        Log.e(LOG, "------------------------- Adding CONTACTE ----------");
    }

    /**
     * Overwrites name and phones on every row with this id and returns how many rows changed.
     */
    public int UpdateContacte(Contacte Contacte) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_CONTACTE, Contacte.getIdContacte());
        values.put(NAME_CONTACTE, Contacte.getContacteName());
        values.put(PHONE1_CONTACTE, Contacte.getphone1());
        values.put(PHONE2_CONTACTE, Contacte.getphone2());
        values.put(PHONE3_CONTACTE, Contacte.getphone3());


        return db.update(TABLE_CONTACTES, values, ID_CONTACTE + " = ?",
                new String[]{String.valueOf(Contacte.getIdContacte())});
    }

    /**
     * Reads the five projected columns by position and parses the id as int; an unknown id throws
     * as in Get_Versement.
     */
    public Contacte Get_Contacte(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTES, new String[]{ID_CONTACTE, NAME_CONTACTE, PHONE1_CONTACTE, PHONE2_CONTACTE, PHONE3_CONTACTE}, ID_CONTACTE + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Contacte contacte = new Contacte(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2)
                , cursor.getString(3), cursor.getString(4));

        return contacte;
    }


    /**
     * getting all Contactes
     */
    public List<Contacte> Get_all_contacte() {
        // Reads by position from SELECT *. The create order id, name, phone1, phone2, phone3 is
        // also the order the Contacte constructor takes.
        List<Contacte> contacteList = new ArrayList<>();
        String selectQuery = " SELECT  * FROM " + TABLE_CONTACTES;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
       Contacte contacte;
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                contacte = new Contacte(Integer.parseInt(c.getString(0)), c.getString(1), c.getString(2)
                        , c.getString(3), c.getString(4));
                contacteList.add(contacte);
            } while (c.moveToNext());
        }
        Log.e(LOG, "######################### Get ALL Contacte############################### Size : " + contacteList.size());

        return contacteList;
    }

    /**
     * Scans every stored contact and returns true as soon as one has the same name or shares any
     * phone with the three given. Each stored phone is compared with each given phone, nine pairs
     * plus the name. The non-short-circuit | evaluates all ten comparisons for a row before the if
     * decides, and an empty table returns false.
     */
    public boolean contactExists(String name, String phone1, String phone2, String phone3) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT  * FROM " + TABLE_CONTACTES;
        Cursor c = db.rawQuery(selectQuery, null);
        Contacte contacte;
        // phone numbers are stored grouped by two digits separated by spaces
        if (phone1.equals("")) {
            phone1 = "0";
        } else {
            phone1 = phone1.replaceAll("..(?!$)", "$0 ");
        }
        if (phone2.equals("")) {
            phone2 = "0";
        } else {
            phone2 = phone2.replaceAll("..(?!$)", "$0 ");
        }
        if (phone3.equals("")) {
            phone3 = "0";
        } else {
            phone3 = phone3.replaceAll("..(?!$)", "$0 ");
        }

        if (c.moveToFirst()) {
            do {
                contacte = new Contacte(Integer.parseInt(c.getString(0)), c.getString(1), c.getString(2)
                        , c.getString(3), c.getString(4));
                if ((contacte.getContacteName().equals(name)) | (contacte.getphone1().equals(phone1)) |
                        (contacte.getphone1().equals(phone2)) | (contacte.getphone1().equals(phone3)) |
                        (contacte.getphone2().equals(phone1)) | (contacte.getphone2().equals(phone2)) |
                        (contacte.getphone2().equals(phone3)) | (contacte.getphone3().equals(phone1)) |
                        (contacte.getphone3().equals(phone2)) | (contacte.getphone3().equals(phone3))) {

                    Log.e("CONTACTE", contacte.getphone3().toString() + " - " + contacte.getphone3());
                    return true;
                }
            } while (c.moveToNext());
        }


        return false;
    }

// ------------------------ CODE validation table methods ----------------//

    public void AddCodeValidation(ValidationCode validation) {
        // Inserts into the validation table, whose name is the TOPUP_VALIDATION string.
        // id_code_validation has no key, so repeated ids add further rows.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_CODE_VALIDATION, validation.getIdValidationCode());
        values.put(CODE_VALIDATION, validation.getValidationCode());
        values.put(TYPE_VALIDATION,validation.getTypeValidation());
        // Inserting Row
        db.insert(TOPUP_VALIDATION, null, values);
        db.close(); // Closing database connection
        Log.e(LOG, "------------------------- Adding VALIDATION CODE ----------");
    }

    /**
     * Rewrites code and type on every row with this id and returns the count of rows changed.
     */
    public int updateValidatingCode(ValidationCode code) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_CODE_VALIDATION, code.getIdValidationCode());
        values.put(CODE_VALIDATION, code.getValidationCode());
        values.put(TYPE_VALIDATION, code.getTypeValidation());
        Log.e(LOG, "------------------------- Update Setting ----------");

        return db.update(TOPUP_VALIDATION, values, ID_CODE_VALIDATION + " = ?",
                new String[]{String.valueOf(code.getIdValidationCode())});
    }

    /**
     * Reads id, code and type by projection position; an unknown id throws as in Get_Versement.
     */
    public ValidationCode Get_ValidatingCode( int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TOPUP_VALIDATION, new String[]{ID_CODE_VALIDATION, CODE_VALIDATION, TYPE_VALIDATION}, ID_CODE_VALIDATION + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        ValidationCode validationCode = new ValidationCode(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));
        Log.e(LOG,"Id Setting :" +cursor.getString(0)+"  Ip adresse :"+cursor.getString(2));

        return validationCode;
    }

    // ------------------------ setting table methods --------------//

    public void Add_Setting(setting set) {
        // Writes the id supplied by the object, because id_setting is not generated.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Id_Setting, set.getId());
        values.put(Ip_address, set.getIpadresse());
        values.put(PrinterName,set.getNameprinter());
        values.put(COLUMN_VAR1,set.getVar1());
        values.put(COLUMN_VAR2,set.getVar2());
        // Inserting Row
        db.insert(TABLE_SETTING, null, values);
        db.close(); // Closing database connection
        Log.e(LOG, "------------------------- Adding Setting ----------");
    }

    public int update_setting(setting Set) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(Id_Setting, Set.getId());
        values.put(Ip_address, Set.getIpadresse());
        values.put(PrinterName,Set.getNameprinter());
        values.put(COLUMN_VAR1,Set.getVar1());
        values.put(COLUMN_VAR2,Set.getVar2());
        Log.e(LOG, "------------------------- Update Setting ----------");

        return db.update(TABLE_SETTING, values, Id_Setting + " = ?",
                new String[]{String.valueOf(Set.getId())});
    }

    /**
     * Returns the number of setting rows rather than a boolean, so 0 means nothing is saved and
     * any positive value means at least one row exists.
     */
    public int There_is_Setting() {
        int i=0;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT  * FROM " + TABLE_SETTING;
        Cursor c = db.rawQuery(selectQuery, null);
        i = c.getCount();
        c.close();
        Log.e(LOG, "------------------------- check if there is setting ----------");
        db.close();
        return i;
    }

    /**
     * The projection order is id, address, printer name, var1, var2, and the setting constructor
     * receives them in that order. var1 is stored as INTEGER but read back as text.
     */
    public setting Get_setting( int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SETTING, new String[]{Id_Setting, Ip_address, PrinterName, COLUMN_VAR1, COLUMN_VAR2}, Id_Setting + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        setting setting = new setting(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2)
                , cursor.getString(3), cursor.getString(4));
        Log.e(LOG,"Id Setting :" +cursor.getString(0)+" Printer name :"+ cursor.getString(1)+"  Ip adresse :"+cursor.getString(2));

        return setting;
    }

    // ------------------------ USER table methods ----------------//

    public void add_user(user this_user) {
        // Inserts the user with the id it carries, which is the primary key, so a repeated id
        // makes insert return -1 and the old row stays. Confirmation is not written and takes its
        // default 0.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_USER, this_user.getID_USER());
        values.put(USERNAME, this_user.getUSERNAME());
        values.put(PASSWORD, ""); // the password is not kept on the device: nothing reads it back
        values.put(TYPE_USR, this_user.getTYPE_USR());
        values.put(CODE, this_user.getCODE());
        // Inserting Row
        db.insert(TABLE_USER, null, values);
        db.close(); // Closing database connection
        Log.e(LOG, "------------------------- Adding user----------");
    }

    /**
     * Writes confirmation with the other fields and blanks the password column again. The row is
     * matched on the object's id, and the count of changed rows is returned.
     */
    public int update_user(user this_user) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_USER, this_user.getID_USER());
        values.put(USERNAME, this_user.getUSERNAME());
        values.put(CONFIRMATION_USR, this_user.getCONFIRMATION_USR());
        values.put(PASSWORD, "");
        values.put(TYPE_USR, this_user.getTYPE_USR());
        values.put(CODE, this_user.getCODE());
        return db.update(TABLE_USER, values, ID_USER + " = ?",
                new String[]{String.valueOf(this_user.getID_USER())});
    }

    /**
     * Delete a user.
     */
    public void Delate_user(user this_user) {
        // Deletes the row with this user's id and closes the database.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_USER, this_user.getID_USER());
        values.put(USERNAME, this_user.getUSERNAME());
        values.put(PASSWORD, this_user.getPASSWORD());
        values.put(TYPE_USR, this_user.getTYPE_USR());
        values.put(CODE, this_user.getCODE());
        db.delete(TABLE_USER, ID_USER + " = ?",
                new String[]{String.valueOf(this_user.getID_USER())});
        db.close(); // Closing database connection
    }

    /**
     * getting a user by id
     */
    public user getUserByID( int id) {

        // Reads six named columns in projection order and parses the id and confirmation as int.
        // The password field returns whatever the column holds, which add_user and update_user set
        // to empty text.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_USER, new String[]{ID_USER, USERNAME, PASSWORD, CODE, CONFIRMATION_USR,TYPE_USR}, ID_USER + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        user this_user = new user(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3), Integer.parseInt(cursor.getString(4)), cursor.getString(5));
        Log.e(LOG, cursor.getString(1));
        return this_user;

    }

    /**
     * Counts the user rows, so 0 means no user is stored.
     */
    public int There_is_user() {
        int i;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT  * FROM " + TABLE_USER;
        Cursor c = db.rawQuery(selectQuery, null);
        i = c.getCount();
        c.close();
        db.close();
        return i;
    }


    /**
     * getting all user names
     */
    public List<String> getAllUsers() {
        // Returns usernames only, one entry per row in table order, so two rows with the same name
        // give it twice.
        List<String> users = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + TABLE_USER;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex(USERNAME));
                users.add(name);
                Log.e(LOG, name);
            } while (c.moveToNext());
        }

        return users;
    }


    // ------------------------ configuration table methods ----------------//

    public void Add_Configuration(configuration  Config) {
        // Inserts without ID_CONF, so AUTOINCREMENT assigns it. On a fresh table the first row
        // gets 1, the id that update_configuration_new targets.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_TPE, Config.getID_TPE());
        values.put(ID_USER, Config.getIdUser());
        values.put(ID_COMMERCANT, Config.getID_COMMERCANT());
        values.put(DNS1, Config.getDNS1());
        values.put(DNS2, Config.getDNS2());
        values.put(IP1, Config.getIp1());
        values.put(IP2, Config.getIp2());
        values.put(PORT1, Config.getPort1());
        values.put(PORT2, Config.getPort2());
        values.put(MAX_PRINT, Config.getMax_print());
        values.put(MAX_TELECHARGE, Config.getMax_telecharge());
        values.put(PRE_TELE, Config.getPre_telec());
        values.put(N_VERSION, Config.getN_VERSION());
        values.put(FIRST_USE, Config.getFirst_use());
        values.put(LAST_VERSION, Config.getLast_version());
        values.put(Name_vendor,Config.getName_vendor());
        values.put(Last_connecte,Config.getLast_connecte());
        values.put(Max_stock,Config.getMax_stock());
        values.put(CURRENT_SOLDE, Config.getCurrentSolde());
        values.put(CURRENT_COMMISSION, Config.getCurrentCommission());
        // Inserting Row
        db.insert(TABLE_CONFIGURATION, null, values);
        db.close(); // Closing database connection
        Log.e(LOG, "######################### SPLESHSCREEN ADD CONFIGURATION ###############################");
    }

    /**
     * Deletes the row matching the object's ID_CONF and closes the database.
     */
    public void Delete_configuration(configuration configure) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_CONF, configure.getID_CONF());
        values.put(ID_USER, configure.getIdUser());
        values.put(ID_TPE, configure.getID_TPE());
        values.put(ID_COMMERCANT, configure.getID_COMMERCANT());
        values.put(DNS1, configure.getDNS1());
        values.put(DNS2, configure.getDNS2());
        values.put(IP1, configure.getIp1());
        values.put(IP2, configure.getIp2());
        values.put(PORT1, configure.getPort1());
        values.put(PORT2, configure.getPort2());
        values.put(MAX_PRINT, configure.getMax_print());
        values.put(MAX_TELECHARGE, configure.getMax_telecharge());
        values.put(PRE_TELE, configure.getPre_telec());
        values.put(N_VERSION, configure.getN_VERSION());
        values.put(FIRST_USE, configure.getFirst_use());
        values.put(LAST_VERSION, configure.getLast_version());
        values.put(Name_vendor,configure.getName_vendor());
        values.put(CURRENT_SOLDE, configure.getCurrentSolde());
        values.put(CURRENT_COMMISSION, configure.getCurrentCommission());

        db.delete(TABLE_CONFIGURATION, ID_CONF + " = ?",
                new String[]{String.valueOf(configure.getID_CONF())});

        db.close(); // Closing database connection

    }


    /**
     * updating last connection, solde and commission of the configuration 1
     */
    public int update_configuration_new(configuration Config) {

        // Touches only last connection, balance and commission, and always on the row with ID_CONF
        // 1, whatever id the object carries. Returns 0 when that row does not exist.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Last_connecte, Config.getLast_connecte());
        values.put(CURRENT_SOLDE, Config.getCurrentSolde());
        values.put(CURRENT_COMMISSION, Config.getCurrentCommission());

        Log.e(LOG, "######################### Update configuration ###############################  : " + Config.getLast_connecte());
        // updating row
        return db.update(TABLE_CONFIGURATION, values, ID_CONF + " = ?",
                new String[]{String.valueOf(1)});
    }

    /**
     * Stores the two given text values on the row with the object's id; the object's own balance
     * and commission fields are not read.
     */
    public int update_SoldeAndCommission(configuration Config,String solde, String comission) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CURRENT_SOLDE, solde);
        values.put(CURRENT_COMMISSION, comission);
        return db.update(TABLE_CONFIGURATION, values, ID_CONF + " = ?",
                new String[]{String.valueOf(Config.getID_CONF())});
    }


    /**
     * Rewrites every column of the row with the object's id. N_VERSION arrives as text and is
     * parsed to int here, so a non-numeric version throws NumberFormatException before anything is
     * written. PRE_TELE and FIRST_USE are turned into text by string concatenation.
     */
    public int update_Configuration(configuration cconfig) {
        Log.d("updating", cconfig.getID_CONF() + " " + cconfig.getPort1());
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_CONF, cconfig.getID_CONF());
        values.put(ID_TPE, cconfig.getID_TPE());
        values.put(ID_COMMERCANT, cconfig.getID_COMMERCANT());
        values.put(DNS1, cconfig.getDNS1());
        values.put(DNS2, cconfig.getDNS2());
        values.put(IP1, cconfig.getIp1());
        values.put(IP2, cconfig.getIp2());
        values.put(PORT1, cconfig.getPort1());
        values.put(PORT2, cconfig.getPort2());
        values.put(MAX_PRINT, cconfig.getMax_print());
        values.put(MAX_TELECHARGE, cconfig.getMax_telecharge());
        values.put(PRE_TELE, "" +cconfig.getPre_telec());
        values.put(CURRENT_SOLDE,cconfig.getCURRENT_SOLDE());
        values.put(CURRENT_COMMISSION,cconfig.getCURRENT_COMMISSION());
        values.put(N_VERSION, Integer.parseInt(cconfig.getN_VERSION()));
        values.put(FIRST_USE, "" + cconfig.getFirst_use());
        values.put(LAST_VERSION, cconfig.getLast_version());
        values.put(Name_vendor,cconfig.getName_vendor());
        values.put(Last_connecte,cconfig.getLast_connecte());
        values.put(Max_stock,cconfig.getMax_stock());
        values.put(ID_USER,cconfig.getIdUser());

        Log.e(" DATE SERVER Commande", "############## UPDATE CONFIGURATION ############# "+cconfig.getLast_connecte()+" update last connect : "+cconfig.getLast_connecte());
        // updating row
        return db.update(TABLE_CONFIGURATION, values, ID_CONF + " = ?",
                new String[]{String.valueOf(cconfig.getID_CONF())});
    }

    /**
     * getting configuration by id
     */
    public configuration get_Configuration(int id) {

        // Reads by position. Index 0 is the key, which the constructor does not take, and indexes
        // 1 to 20 follow the projection order. The terminal, merchant, print and download limits,
        // PRE_TELE, FIRST_USE, Max_stock and the user id are parsed as int, so a NULL or non-digit
        // value in any of them throws.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONFIGURATION, new String[]{ID_CONF, ID_TPE, ID_COMMERCANT, DNS1, DNS2, IP1, IP2, PORT1,
                        PORT2, MAX_PRINT, MAX_TELECHARGE, PRE_TELE, N_VERSION, FIRST_USE, LAST_VERSION
                        ,Name_vendor,Last_connecte,Max_stock,CURRENT_SOLDE,CURRENT_COMMISSION,ID_USER}, ID_CONF + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        configuration conf = new configuration(Integer.parseInt(cursor.getString(1)), Integer.parseInt(cursor.getString(2)),
                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(7), cursor.getString(8), Integer.parseInt(cursor.getString(9)),
                Integer.parseInt(cursor.getString(10)), Integer.parseInt(cursor.getString(11)), cursor.getString(12),
                Integer.parseInt(cursor.getString(13)), cursor.getString(14), cursor.getString(15),cursor.getString(16),
                Integer.parseInt(cursor.getString(17)),cursor.getString(18),cursor.getString(19),Integer.parseInt(cursor.getString(20)));
        return conf;
    }

    /**
     * getting the first configuration
     */
    public configuration getFirstConfiguration() {
        // Takes the first row of SELECT * and maps it with the same indexes as get_Configuration.
        // That works because the create statement lists the columns in the projection's order. An
        // empty table leaves the cursor off any row and the reads throw; There_is_configuration
        // returns 0 in that case.
        List<String> operateurs = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + TABLE_CONFIGURATION;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor != null)
            cursor.moveToFirst();

        configuration conf = new configuration(Integer.parseInt(cursor.getString(1)), Integer.parseInt(cursor.getString(2)),
                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                cursor.getString(7), cursor.getString(8), Integer.parseInt(cursor.getString(9)),
                Integer.parseInt(cursor.getString(10)), Integer.parseInt(cursor.getString(11)), cursor.getString(12),
                Integer.parseInt(cursor.getString(13)), cursor.getString(14), cursor.getString(15),cursor.getString(16),
                Integer.parseInt(cursor.getString(17)), cursor.getString(18),cursor.getString(19), Integer.parseInt(cursor.getString(20)));
        return conf;
    }


    /**
     * Counts configuration rows, so 0 means none has been added yet.
     */
    public int There_is_configuration() {
        int i;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = " SELECT  * FROM " + TABLE_CONFIGURATION;
        Cursor c = db.rawQuery(selectQuery, null);
        i = c.getCount();
        c.close();
        db.close();
        return i;
    }

    /**
     * Returns only column 1 of the projection, the terminal id, parsed as int. An unknown id
     * throws as in Get_Versement.
     */
    public int get_Id_TPE(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONFIGURATION, new String[]{ID_CONF, ID_TPE, ID_COMMERCANT, DNS1, DNS2, IP1, IP2, PORT1,
                        PORT2, MAX_PRINT, MAX_TELECHARGE, PRE_TELE, N_VERSION, FIRST_USE, LAST_VERSION
                        ,Name_vendor,Last_connecte, Max_stock}, ID_CONF + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();


        return Integer.parseInt(cursor.getString(1));
    }

    // ------------------------ stock tpe table methods ----------------//

    public void Add_STOCK_TPE(stock_tpe stock) {
        // Always inserts a new row, even for a product already in stock_tpe; update_Stock_TPE
        // changes an existing quantity.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_PRODUIT, stock.getID_PRODUIT());
        values.put(STOCK_AMOUNT, stock.getSTOCK_AMOUNT());
        // Inserting Row
        db.insert(TABLE_STOCK_TPE, null, values);
        Log.e(LOG, "######################### Add Stock TPE ###############################");
    }

    /**
     * Returns the first stock row for the product. With no row, the cursor is off any row and the
     * reads throw.
     */
    public stock_tpe Get_Stock_tpe_By_ID_prod( int idproduct) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_STOCK_TPE, new String[]{ID_STOCK_TPE, ID_PRODUIT, STOCK_AMOUNT}, ID_PRODUIT + "=?",
                new String[]{String.valueOf(idproduct)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        stock_tpe stock = new stock_tpe(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)));
        Log.e(LOG, "######################### Get by Id_produit Stock Tpe ###############################"+ stock.getSTOCK_AMOUNT());

        return stock;
    }

    /**
     * Reads by position from SELECT *, in the create order: row id, product id, quantity.
     */
    public List<stock_tpe> Get_all_Stock_tpe() {
        List<stock_tpe> stock_tpeList = new ArrayList<>();
        String selectQuery = " SELECT  * FROM " + TABLE_STOCK_TPE;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                stock_tpe stock = new stock_tpe(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(2)));
                stock_tpeList.add(stock);
            } while (cursor.moveToNext());
        }

        Log.e(LOG, "######################### Get ALL Stock Tpe ############################### Size : " + stock_tpeList.size());

        return stock_tpeList;
    }

    /**
     * Keeps rows whose quantity is above 0, so products at 0 or below are left out.
     */
    public List<stock_tpe> Get_Stock_tpe_reste() {
        List<stock_tpe> stock_tpeList = new ArrayList<>();
        String selectQuery = " SELECT  * FROM " + TABLE_STOCK_TPE + " WHERE " + STOCK_AMOUNT + " > 0 ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                stock_tpe stock = new stock_tpe(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(2)));
                stock_tpeList.add(stock);
            } while (cursor.moveToNext());
        }

        Log.e(LOG, "######################### Get ALL Stock Tpe ############################### Size : " + stock_tpeList.size());

        return stock_tpeList;
    }

    /**
     * Matches on id_produit, not on the row key, so every stock row for that product gets the new
     * quantity. Returns how many rows changed.
     */
    public int update_Stock_TPE(stock_tpe stock) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(STOCK_AMOUNT, stock.getSTOCK_AMOUNT());

        // updating row
        return db.update(TABLE_STOCK_TPE, values, ID_PRODUIT + " = ?",
                new String[]{String.valueOf(stock.getID_PRODUIT())});
    }

    // ------------------------ Voucher table methods ----------------//

    public void Add_Voucher(voucher bouchon) {
        // Inserts with the voucher's own id as primary key, so a repeated id makes insert return
        // -1 and keeps the first row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_VOUCHER, bouchon.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, bouchon.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, bouchon.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, bouchon.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, bouchon.getID_PRODUIT());
        values.put(ID_IMPRESSION, bouchon.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, bouchon.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, bouchon.getDATE_IMPRESSION_V());
        // Inserting Row
        db.insert(TABLE_VOUCHER, null, values);
        Log.e(LOG, "Adding voucher helper db");
    }

    /**
     * Copies the same eight fields into voucher_telecollect, where the row key is generated, so
     * the same voucher can be added more than once.
     */
    public void Add_Voucher_Telecollect(voucher bouchon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_VOUCHER, bouchon.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, bouchon.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, bouchon.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, bouchon.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, bouchon.getID_PRODUIT());
        values.put(ID_IMPRESSION, bouchon.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, bouchon.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, bouchon.getDATE_IMPRESSION_V());
        // Inserting Row
        db.insert(TABLE_VOUCHER_TELECOLLECT, null, values);
        Log.e(LOG, "Adding voucher helper db");
    }

    /**
     * Copies the voucher into voucher_rep1 under a generated key, with the same field mapping as
     * Add_Voucher.
     */
    public void Add_Voucher_replicat(voucher bouchon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_VOUCHER, bouchon.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, bouchon.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, bouchon.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, bouchon.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, bouchon.getID_PRODUIT());
        values.put(ID_IMPRESSION, bouchon.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, bouchon.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, bouchon.getDATE_IMPRESSION_V());
        // Inserting Row
        db.insert(TABLE_VOUCHER_REPLICAT, null, values);
        Log.e(LOG, "Adding voucher Replicat helper db");
    }

    /**
     * Deletes by id_voucher from the main table only; the telecollect and replicat copies have
     * their own delete methods.
     */
    public void Delete_voucher(voucher bouchon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_VOUCHER, bouchon.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, bouchon.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, bouchon.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, bouchon.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, bouchon.getID_PRODUIT());
        values.put(ID_IMPRESSION, bouchon.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, bouchon.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, bouchon.getDATE_IMPRESSION_V());

        db.delete(TABLE_VOUCHER, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(bouchon.getID_VOUCHER())});
        db.close(); // Closing database connection
    }

    /**
     * Binds the id through execSQL's argument array and deletes every telecollect row with that
     * voucher id, which can be more than one.
     */
    public void Delete_voucher_telecollect(voucher bouchon) {
        SQLiteDatabase db = this.getWritableDatabase();

        String strSQL = "delete from "+TABLE_VOUCHER_TELECOLLECT+" where "+ ID_VOUCHER +" = ?";
        db.execSQL(strSQL, new Object[]{bouchon.getID_VOUCHER()});

        db.close(); // Closing database connection
    }

    /**
     * Empties voucher_telecollect. Its AUTOINCREMENT counter is not reset, so new rows continue
     * after the old highest key.
     */
    public void Delete_All_voucher_telecollect() {
        SQLiteDatabase db = this.getWritableDatabase();

        String strSQL = "delete from "+TABLE_VOUCHER_TELECOLLECT;
        db.execSQL(strSQL);

        db.close(); // Closing database connection
    }

    /**
     * Empties voucher_rep1, leaving its AUTOINCREMENT counter in place.
     */
    public void Delete_All_voucher_replicat() {
        SQLiteDatabase db = this.getWritableDatabase();

        String strSQL = "delete from "+TABLE_VOUCHER_REPLICAT;
        db.execSQL(strSQL);

        db.close(); // Closing database connection
    }

    /**
     * Deletes every replicat row carrying this voucher id and closes the database.
     */
    public void Delete_voucher_replicat(voucher bouchon) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_VOUCHER, bouchon.getID_VOUCHER());
        values.put(CODE_DE_RECHARGE, bouchon.getCODE_DE_RECHARGE());
        values.put(NUMERO_DE_SERIE, bouchon.getNUMERO_DE_SERIE());
        values.put(DATE_DEXPIRATION, bouchon.getDATE_DEXPIRATION());
        values.put(ID_PRODUIT, bouchon.getID_PRODUIT());
        values.put(ID_IMPRESSION, bouchon.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, bouchon.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, bouchon.getDATE_IMPRESSION_V());

        db.delete(TABLE_VOUCHER_REPLICAT, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(bouchon.getID_VOUCHER())});
        db.close(); // Closing database connection
    }

    /**
     * updating voucher
     */
    public int update_Voucher(voucher bouchon) {
        // Changes only the impression, command and print date. Setting id_impression to any value
        // other than -1 takes the voucher out of the not-printed queries below.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_IMPRESSION, bouchon.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, bouchon.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, bouchon.getDATE_IMPRESSION_V());
        Log.e(LOG, "######################### Update Voucher ###############################  : " + bouchon.getID_VOUCHER());
        // updating row
        return db.update(TABLE_VOUCHER, values, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(bouchon.getID_VOUCHER())});
    }

    /**
     * updating voucher
     */
    public int update_Voucher_telecollect(voucher bouchon) {
        // Changes the same three columns on every telecollect row with this voucher id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_IMPRESSION, bouchon.getID_IMPRESSION());
        values.put(ID_COMMAND_TPE, bouchon.getID_COMMANDE_TPE());
        values.put(DATE_IMPRESSION_V, bouchon.getDATE_IMPRESSION_V());
        Log.e(LOG, "######################### Update Voucher ###############################  : " + bouchon.getID_VOUCHER());
        // updating row
        return db.update(TABLE_VOUCHER_TELECOLLECT, values, ID_VOUCHER + " = ?",
                new String[]{String.valueOf(bouchon.getID_VOUCHER())});
    }

    /**
     * getting voucher by id
     */
    public voucher get_Voucher(int id) {

        // Positional reads follow the projection, with id, product, impression and command parsed
        // as int. A NULL in any of these, or an unknown id, throws.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOUCHER, new String[]{ID_VOUCHER, CODE_DE_RECHARGE, NUMERO_DE_SERIE, DATE_DEXPIRATION, ID_PRODUIT,
                        ID_IMPRESSION, ID_COMMAND_TPE, DATE_IMPRESSION_V}, ID_VOUCHER + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        voucher voucher_old = new voucher(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)),
                Integer.parseInt(cursor.getString(6)), cursor.getString(7));

        return voucher_old;
    }

    /**
     * Returns the first telecollect row with this voucher id. It uses a named projection rather
     * than SELECT *, so the generated key is not read.
     */
    public voucher get_Voucher_telecollect(int id) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_VOUCHER_TELECOLLECT, new String[]{ID_VOUCHER, CODE_DE_RECHARGE, NUMERO_DE_SERIE, DATE_DEXPIRATION, ID_PRODUIT,
                        ID_IMPRESSION, ID_COMMAND_TPE, DATE_IMPRESSION_V}, ID_VOUCHER + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        voucher voucher_old = new voucher(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2),
                cursor.getString(3), Integer.parseInt(cursor.getString(4)), Integer.parseInt(cursor.getString(5)),
                Integer.parseInt(cursor.getString(6)), cursor.getString(7));

        return voucher_old;
    }

    /**
     * getting all voucher
     */
    public List<voucher> Get_All_Voucher_Telecollect() {
        // SELECT * puts the generated id_voucher_telecollect at index 0, so the reads start at
        // index 1 to match the id_voucher-first order the voucher constructor takes.
        List<voucher> list_voucher = new ArrayList<>();
        String selectQuery = " SELECT  * FROM " + TABLE_VOUCHER_TELECOLLECT;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(Integer.parseInt(cursor.getString(1)), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), Integer.parseInt(cursor.getString(5)),
                        Integer.parseInt(cursor.getString(6)), Integer.parseInt(cursor.getString(7)), cursor.getString(8));
                list_voucher.add(bouchon);
            } while (cursor.moveToNext());
        }

        Log.e(LOG, "######################### Get ALL Stock Tpe ############################### Size : " + list_voucher.size());

        return list_voucher;
    }



    /**
     * getting vouchers of an impression
     */
    public List<voucher> Get_Voucher_list__By_ID_Impression(int id_imp) {
        // id_imp is concatenated as a number into the WHERE clause, and columns are read by name,
        // so their order does not matter.
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER + " WHERE " + ID_IMPRESSION + " = " + id_imp;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }

        return bouchonList;
    }

    /**
     * Applies the same impression filter to voucher_telecollect.
     */
    public List<voucher> Get_Voucher_telecollect_list__By_ID_Impression(int id_imp) {
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER_TELECOLLECT + " WHERE " + ID_IMPRESSION + " = " + id_imp;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }

        return bouchonList;
    }

    /**
     * getting all replicated vouchers
     */
    public List<voucher> Get_Voucher_replicat_list__By_ID_Impression() {
        // Takes no argument and returns every row of voucher_rep1 with no filter, read by column
        // name.
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER_REPLICAT ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }

        return bouchonList;
    }
    /**
     * LIMIT 1 with no ORDER BY, so the list holds zero or one voucher and SQLite chooses which
     * row.
     */
    public List<voucher> Get_First_Voucher_replicat() {
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER_REPLICAT + " LIMIT 1" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(
                        cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)),
                        cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V))
                );
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }

        return bouchonList;
    }
    /**
     * getting xxx voucher to be printed
     */
    public List<voucher> Get_nbr_All_Voucher_note_printed(int prod_id) {
        // Returns every voucher of one product whose id_impression is -1. For example, prod_id 4
        // builds WHERE id_produit = 4 AND id_impression = -1.
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER + " WHERE " + ID_PRODUIT + " = " + prod_id + " AND " + ID_IMPRESSION + " = -1" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }

        Log.e(LOG, "############## DatabaseHelper Get All list voucher to printed #############");

        return bouchonList;
    }


    /**
     * Applies the same product and -1 filter to voucher_telecollect.
     */
    public List<voucher> Get_nbr_All_Voucher_telecollect_note_printed(int prod_id) {
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER_TELECOLLECT + " WHERE " + ID_PRODUIT + " = " + prod_id + " AND " + ID_IMPRESSION + " = -1" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }

        Log.e(LOG, "############## DatabaseHelper Get All list voucher to printed #############");

        return bouchonList;
    }


    /**
     * getting xxx voucher with limit to be printed
     */
    public List<voucher> Get_x_Voucher_note_printed(int prod_id, int limit) {
        // Adds LIMIT to the same filter, so with limit 10 at most ten unprinted vouchers of the
        // product come back. No ORDER BY is given, so SQLite decides which ten; a negative limit
        // means no limit in SQLite.
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER + " WHERE " + ID_PRODUIT + " = " + prod_id + " AND " + ID_IMPRESSION + " = -1 LIMIT " + limit;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }
        Log.e(LOG, "############## DatabaseHelper Get x list voucher to printe with limit  #############");
        return bouchonList;
    }


    /**
     * getting xxx voucher with limit to be printed
     */
    public List<voucher> Get_x_Voucher_telecollect_note_printed(int prod_id, int limit) {
        // Limited variant over voucher_telecollect, with the same unordered choice of rows.
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER_TELECOLLECT + " WHERE " + ID_PRODUIT + " = " + prod_id + " AND " + ID_IMPRESSION + " = -1 LIMIT " + limit;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }
        Log.e(LOG, "############## DatabaseHelper Get x list voucher to printe with limit  #############");
        return bouchonList;
    }

    // ------------------------ PRODUIT table methods ----------------//

    public ArrayList<produit> getProductsByOperatorCategory(String operatorName, String category) {
        // Filters the in-memory GlobalVariables.productsOldClass list instead of querying the
        // produit table. A product is kept when operator and category match exactly and its shown
        // flag is set, and the result is empty if that list holds no products.
        ArrayList<produit> produitsByOperator = new ArrayList<>();
        for(produit p: GlobalVariables.productsOldClass) {
            if(p.getOPERATEUR().equals(operatorName) && p.getCATEGORIE_PRODUIT().equals(category)
                    && p.shown) {
                produitsByOperator.add(p);
            }
        }
        return produitsByOperator;
    }

    /**
     * Reads the same in-memory list but does not check the shown flag, so hidden products of the
     * category are included.
     */
    public List<produit> getProductByCategorie( String categorie ) {
        List<produit> products_list = new ArrayList<>();

        for(produit p: GlobalVariables.productsOldClass) {
            if(p.getCATEGORIE_PRODUIT().equals(categorie)) {
                products_list.add(p);
            }
        }
        return products_list;
    }

    /**
     * getting PRODUIT by id_product
     */
    public produit get_Produit( int id) {
        // Searches the in-memory list linearly and returns the first product with the id, or null
        // when none has it.
        for(produit p: GlobalVariables.productsOldClass) {
            if(p.getID_PRODUIT() == id) {
                return p;
            }
        }

        return null;
    }


    /**
     * getting voucher to be printed
     */
    public List<voucher> Get_All_voucher_note_printed_count() {
        // Returns all vouchers with id_impression -1 across every product; the list's size gives
        // the count.
        List<voucher> bouchonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VOUCHER + " WHERE " + ID_IMPRESSION + " = " + -1;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                voucher bouchon = new voucher(cursor.getInt(cursor.getColumnIndex(ID_VOUCHER)),
                        cursor.getString(cursor.getColumnIndex(CODE_DE_RECHARGE)),
                        cursor.getString(cursor.getColumnIndex(NUMERO_DE_SERIE)), cursor.getString(cursor.getColumnIndex(DATE_DEXPIRATION)),
                        cursor.getInt(cursor.getColumnIndex(ID_PRODUIT)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getInt(cursor.getColumnIndex(ID_COMMAND_TPE)),
                        cursor.getString(cursor.getColumnIndex(DATE_IMPRESSION_V)));
                bouchonList.add(bouchon);
            } while (cursor.moveToNext());
        }

        Log.e(LOG, "############## DatabaseHelper Get Count voucher note printed #############");

        return bouchonList;
    }

    // ------------------------ imppresion table methods ----------------//

    /**
     * Creating a impression
     */
    public long ADD_impression(impression imp) {
        // Returns the new AUTOINCREMENT id, or -1 if the insert fails. That id is the value
        // update_Voucher can write into a voucher's id_impression.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(NB_VOUCHER, imp.getNB_VOUCHER());
        values.put(NB_VOUCHER_INIT, imp.getNB_VOUCHER_INIT());
        values.put(ID_PRODUIT, imp.getID_produit());
        values.put(DATE_IMP, imp.getDATE_IMP());
        values.put(ID_VOUCHER_DEBUT, imp.getID_VOUCHER_DEBUT());
        values.put(ID_VOUCHER_FIN, imp.getID_VOUCHER_FIN());
        values.put(STATUT_IMP, imp.getSTATUT_IMP());
        // Inserting Row
        long id = db.insert(TABLE_IMPRESSION, null, values);
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  ADD IMPRESSION ###############################");
        return id;
    }


    /**
     * updating IMPRESSION
     */
    public int update_impression(impression imp, Integer idImpression) {
        // Targets the row given by idImpression, not an id inside imp, and rewrites all seven data
        // columns. A null idImpression becomes the text null and matches no row.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(NB_VOUCHER, imp.getNB_VOUCHER());
        values.put(NB_VOUCHER_INIT, imp.getNB_VOUCHER_INIT());
        values.put(ID_PRODUIT, imp.getID_produit());
        values.put(DATE_IMP, imp.getDATE_IMP());
        values.put(ID_VOUCHER_DEBUT, imp.getID_VOUCHER_DEBUT());
        values.put(ID_VOUCHER_FIN, imp.getID_VOUCHER_FIN());
        values.put(STATUT_IMP, imp.getSTATUT_IMP());
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  Update impression ###############################" + imp.getNB_VOUCHER());
        // updating row
        return db.update(TABLE_IMPRESSION, values, ID_IMPRESSION + " = ?",
                new String[]{String.valueOf(idImpression)});

    }

    /**
     * getting IMPRESSION
     */
    public impression Get_impression( int id) {

        // The constructor takes init_voucher last, so index 2 is passed at the end. The status
        // column, stored as TEXT, is parsed as int.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_IMPRESSION, new String[]{ID_IMPRESSION, NB_VOUCHER, NB_VOUCHER_INIT, ID_PRODUIT, DATE_IMP,
                        ID_VOUCHER_DEBUT, ID_VOUCHER_FIN, STATUT_IMP}, ID_IMPRESSION + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        impression imp = new impression(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(3)), cursor.getString(4), Integer.parseInt(cursor.getString(5)),
                Integer.parseInt(cursor.getString(6)), Integer.parseInt(cursor.getString(7)), Integer.parseInt(cursor.getString(2)));
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@  ADD IMPRESSION ###############################" + Integer.parseInt(cursor.getString(0)));


        return imp;
    }

    /**
     * Splits impressions by the last-voucher column: this history list takes rows where it is not
     * 10, while the duplicata list takes rows where it is 10. Both skip rows whose nb_voucher is
     * 0.
     */
    public List<impression> getAllImpressionsForHistory() {
        List<impression> impressionList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_IMPRESSION + " WHERE " + ID_VOUCHER_FIN + " <> " + 10 + " AND " + NB_VOUCHER + " <> 0";
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                impression impact = new impression(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(3)), cursor.getString(4), Integer.parseInt(cursor.getString(5)),
                        Integer.parseInt(cursor.getString(6)), Integer.parseInt(cursor.getString(7)), Integer.parseInt(cursor.getString(2)));
                impressionList.add(impact);

            } while (cursor.moveToNext());
        }
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ GET ALL IMPRESSION ###############################");

        return impressionList;
    }

    /**
     * The counterpart of the history list: rows whose last-voucher column equals 10 and whose
     * nb_voucher is not 0, read with the same indexes.
     */
    public List<impression> getAllImpressionsForDuplicata() {
        List<impression> impressionList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_IMPRESSION + " WHERE " + ID_VOUCHER_FIN + " = " + 10 + " AND " + NB_VOUCHER + " <> 0";
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                impression impact = new impression(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                        Integer.parseInt(cursor.getString(3)), cursor.getString(4), Integer.parseInt(cursor.getString(5)),
                        Integer.parseInt(cursor.getString(6)), Integer.parseInt(cursor.getString(7)), Integer.parseInt(cursor.getString(2)));
                impressionList.add(impact);

            } while (cursor.moveToNext());
        }
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ GET ALL IMPRESSION ###############################");

        return impressionList;
    }


    // ------------------------ Impression telecollecte table methods ----------------//

    /**
     * Adding a Impresion telecollecte
     */
    public void Add_Impression_telecollecte(impression_telecollecte imp_tele) {
        // Records an impression id with a status text. get_Imp_tellecolecte_list later picks up
        // the rows whose status is exactly Not_ok.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_IMPRESSION, imp_tele.getID_IMPRESSION());
        values.put(STATUT, imp_tele.getSTATUT_IMP());

        // Inserting Row
        db.insert(TABLE_IMPRESSION_TELECOLLECT, null, values);
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ ADD IMPRESSION_ TELECOLLECTE ###############################");
    }


    /**
     * Counts rows in the produit table, while the product lookups above read the in-memory list,
     * so the two can disagree.
     */
    public int There_is_produit() {
        int i;
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_PRODUIT;
        Cursor c = db.rawQuery(selectQuery, null);
        i = c.getCount();
        return i;
    }



    /**
     * Deleting a Impression telecollecte
     */
    public void Delete_Impression_telecollecte(impression_telecollecte imp_tele) {
        // Deletes by the row's own id_imp_tele key and closes the database.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_IMP_TELE, imp_tele.getID_IMP_TELE());
        values.put(ID_IMPRESSION, imp_tele.getID_IMPRESSION());
        values.put(STATUT, imp_tele.getSTATUT_IMP());

        db.delete(TABLE_IMPRESSION_TELECOLLECT, ID_IMP_TELE + " = ?",
                new String[]{String.valueOf(imp_tele.getID_IMP_TELE())});
        db.close(); // Closing database connection
    }

    /**
     * Matches on id_impression, so every telecollect row for that impression gets the new status.
     */
    public int update_Impression_telecollecte(impression_telecollecte imp_tele) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_IMPRESSION, imp_tele.getID_IMPRESSION());
        values.put(STATUT, imp_tele.getSTATUT_IMP());

        // updating row
        return db.update(TABLE_IMPRESSION_TELECOLLECT, values, ID_IMPRESSION + " = ?",
                new String[]{String.valueOf(imp_tele.getID_IMPRESSION())});
    }

    /**
     * getting imp_telecollect to synchronizing
     */
    public List<impression_telecollecte> get_Imp_tellecolecte_list() {
        // Compares status with the quoted literal 'Not_ok', case-sensitive, so a row drops out of
        // this list once update_Impression_telecollecte stores any other status.
        List<impression_telecollecte> impress_tele_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_IMPRESSION_TELECOLLECT + " WHERE " + STATUT + " = " + "'Not_ok' ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                impression_telecollecte imp_tele_this = new impression_telecollecte(cursor.getInt(cursor.getColumnIndex(ID_IMP_TELE)),
                        cursor.getInt(cursor.getColumnIndex(ID_IMPRESSION)),
                        cursor.getString(cursor.getColumnIndex(STATUT)));
                impress_tele_list.add(imp_tele_this);
            } while (cursor.moveToNext());
        }
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ " + selectQuery);
        Log.e(LOG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ Get list IMPRESSION_ TELECOLLECTE non tellecollecte ############################### " + impress_tele_list.size());


        return impress_tele_list;
    }

    // ------------------------ session table methods ----------------//

    /**
     * Adding a  session
     */
    public void ADD_session(session ses) {
        // Leaves id_session to AUTOINCREMENT and stores the server session id with the two tokens.
        // The new id is not returned; Get_Last_Record can read it.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_USER, ses.getID_USER());
        values.put(DATE_DEBUT, ses.getDATE_DEBUT());
        values.put(DATE_FIN, ses.getDATE_FIN());
        values.put(ACCESS_TOKEN, ses.getACCESS_TOKEN());
        values.put(REFRESH_TOKEN, ses.getREFRESH_TOKEN());
        values.put(ID_SESSION_IN_SERVER, ses.getIdSessionInServer());

        Log.e(LOG, "#################################### ADD New SESSION #########################");
        db.insert(TABLE_SESSION, null, values);
    }

    /**
     * Deletes the session row with this id and closes the database.
     */
    public void Delete_session(session ses) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_SESSION, ses.getID_SESSION());
        values.put(ID_USER, ses.getID_USER());
        values.put(DATE_DEBUT, ses.getDATE_DEBUT());
        values.put(DATE_FIN, ses.getDATE_FIN());
        values.put(ACCESS_TOKEN, ses.getACCESS_TOKEN());
        values.put(REFRESH_TOKEN, ses.getREFRESH_TOKEN());

        db.delete(TABLE_SESSION, ID_SESSION + " = ?",
                new String[]{String.valueOf(ses.getID_SESSION())});
        db.close(); // Closing database connection
    }


    /**
     * Rewrites user, dates and tokens by session id but not id_session_in_server, which keeps the
     * value stored when the session was added.
     */
    public int Update_session(session ses) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_SESSION, ses.getID_SESSION());
        values.put(ID_USER, ses.getID_USER());
        values.put(DATE_DEBUT, ses.getDATE_DEBUT());
        values.put(DATE_FIN, ses.getDATE_FIN());
        values.put(ACCESS_TOKEN, ses.getACCESS_TOKEN());
        values.put(REFRESH_TOKEN, ses.getREFRESH_TOKEN());


        return db.update(TABLE_SESSION, values, ID_SESSION + " = ?",
                new String[]{String.valueOf(ses.getID_SESSION())});
    }


    /**
     * Reads the seven projected columns by position; an unknown id leaves the cursor off any row
     * and the reads throw.
     */
    public session get_Session( int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SESSION, new String[]{ID_SESSION, ID_USER, DATE_DEBUT, DATE_FIN, ACCESS_TOKEN, REFRESH_TOKEN, ID_SESSION_IN_SERVER}, ID_SESSION + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        session ses = new session(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5)
                , cursor.getInt(6));
        Log.e(LOG, "################# GET SESSION ##################" + cursor.getString(0) + "  /ID_user: " + Integer.parseInt(cursor.getString(1)) + " /  Date debut fin" + cursor.getString(2) + "/ " + cursor.getString(3));

        return ses;
    }


    /**
     * getting all sessions
     */
    public List<session> getAllSessions() {
        // Reads SELECT * by position, relying on the create order matching get_Session's
        // projection.
        List<session> sessions = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_SESSION;
        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                session session = new session(Integer.parseInt(c.getString(0)), Integer.parseInt(c.getString(1)),
                        c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getInt(6));
                Log.e("sessionId __ ", session.getIdSessionInServer() + "");
                sessions.add(session);
            } while (c.moveToNext());
        }
        Log.e(LOG, "################# GET ALL sessions  ################## " + sessions.size());

        return sessions;
    }

    // ------------------------ Commande TPE table methods ----------------//

    /**
     * Adding a Commande tpe
     */
    public long ADD_Comande_tpe(command_tpe command) {
        // Returns the generated command id, or -1 on failure, and closes the database afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_PRODUIT, command.getID_produit());
        values.put(QUANTITE, command.getQUANTITE());
        values.put(DATE_CMD, command.getDATE_CMD());
        values.put(STATUT_CMD, command.getSTATUT_CMD());
        values.put(NBR_BLOCK, command.getNBR_BLOCK());
        // Inserting Row
        long id = db.insert(TABLE_COMMAND_TPE, null, values);
        Log.e(LOG, "################# GET One CMD TPE  ##################");
        db.close();

        return id;
    }

    /**
     * The numeric command id is concatenated into the WHERE text and alone decides which row is
     * deleted.
     */
    public void Delete_Comand(command_tpe commande) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_COMMAND_TPE, ID_COMMAND_TPE + "=" +commande.getID_COMMAND_TPE() , null);
        db.close(); // Closing database connection
    }

    /**
     * getting all finished commands
     */
    public List<command_tpe> getAllCommandeTpe() {
        // Selects commands with status 1 and reads them by column name.
        List<command_tpe> commands = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_COMMAND_TPE + " WHERE " + STATUT_CMD + " = 1 ";

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                command_tpe commande = new command_tpe();

                commande.setID_COMMAND_TPE(c.getInt(c.getColumnIndex(ID_COMMAND_TPE)));
                commande.setID_produit(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                commande.setQUANTITE(c.getInt(c.getColumnIndex(QUANTITE)));
                commande.setDATE_CMD(c.getString(c.getColumnIndex(DATE_CMD)));
                commande.setSTATUT_CMD(c.getInt(c.getColumnIndex(STATUT_CMD)));
                commande.setNBR_BLOCK(c.getInt(c.getColumnIndex(NBR_BLOCK)));

                commands.add(commande);

            } while (c.moveToNext());
        }
        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## " + commands.size());

        return commands;
    }

    /**
     * updating a command  STAT
     */
    public int update_Command_tpe(command_tpe commande) {
        // Changes only the status, which moves the command between the status-1 and status-0
        // lists.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(STATUT_CMD, commande.getSTATUT_CMD());

        Log.e(LOG, "######################### Update Statut Commande TPE ############################### ");
        // updating row
        return db.update(TABLE_COMMAND_TPE, values, ID_COMMAND_TPE + " = ?",
                new String[]{String.valueOf(commande.getID_COMMAND_TPE())});
    }

    /**
     * getting all unfinished commands
     */
    public List<command_tpe> getAllCommandeTpe_non_terminer() {
        // Uses status 0, the counterpart of getAllCommandeTpe's 1. A command with any other status
        // appears in neither list.
        List<command_tpe> commands = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_COMMAND_TPE + " WHERE " + STATUT_CMD + " = " + 0;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                command_tpe commande = new command_tpe();

                commande.setID_COMMAND_TPE(c.getInt(c.getColumnIndex(ID_COMMAND_TPE)));
                commande.setID_produit(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                commande.setQUANTITE(c.getInt(c.getColumnIndex(QUANTITE)));
                commande.setDATE_CMD(c.getString(c.getColumnIndex(DATE_CMD)));
                commande.setSTATUT_CMD(c.getInt(c.getColumnIndex(STATUT_CMD)));
                commande.setNBR_BLOCK(c.getInt(c.getColumnIndex(NBR_BLOCK)));

                commands.add(commande);

            } while (c.moveToNext());
        }
        Log.e(LOG, "################# GET ALL CMD TPE non terminer ################## " + commands.size());

        return commands;
    }

    /**
     * getting Cmd TPE by table id
     */
    public command_tpe get_Commande_Tpe_ByID(int id) {
        // Reads the six projected columns by position; an unknown id throws as in Get_Versement.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_COMMAND_TPE, new String[]{ID_COMMAND_TPE, ID_PRODUIT, QUANTITE, DATE_CMD, STATUT_CMD, NBR_BLOCK}, ID_COMMAND_TPE + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        command_tpe commande = new command_tpe(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)), cursor.getString(3), Integer.parseInt(cursor.getString(4)),
                Integer.parseInt(cursor.getString(5)));

        Log.e(LOG, "################# GET CMD TPE  ##################");

        return commande;
    }

    // ------------------------ TOPUP table methods ----------------//

    /**
     * Adding a Commande topup
     */
    public long addTopup(topUp topupInstance) {
        // Returns the new AUTOINCREMENT topup id, or -1 on failure. After DeleteAllDBRows the ids
        // start again at 1.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ID_PRODUIT, topupInstance.getIdProduct());
        values.put(TOPUP_AMOUNT, topupInstance.getAmount());
        values.put(TOPUP_DATE, topupInstance.getDateTopup());
        values.put(TOPUP_STATUT, topupInstance.getStatuTopup());
        values.put(TOPUP_PHONE_NUMBER, topupInstance.getPhoneNumber());
        values.put(TOPUP_MSG, topupInstance.getREPONSE());
        values.put(ID_CMD_IN_SERVER, topupInstance.getID_CMD_IN_SERVER());
        // Inserting Row
        long id = db.insert(TABLE_TOPUP, null, values);
        Log.e(LOG, "################# GET One CMD TPE  ##################");
        db.close();
        return id;
    }

    /**
     * The numeric topup id is concatenated into the WHERE text; the database is closed afterwards.
     */
    public void deleteTopup(topUp topupInstance) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TOPUP, ID_TOPUP + "=" +topupInstance.getIdTopup() , null);
        db.close(); // Closing database connection
    }

    /**
     * getting all topup
     */
    public List<topUp> getAllTopup() {
        // Returns every topup, read by column name, with no ORDER BY.
        List<topUp> TopUpList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_TOPUP;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                topUp topupInstance = new topUp();
                topupInstance.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                topupInstance.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                topupInstance.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                topupInstance.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                topupInstance.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                topupInstance.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                topupInstance.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                topupInstance.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));
                TopUpList.add(topupInstance);
            } while (c.moveToNext());
        }
        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## " + TopUpList.size());
        return TopUpList;
    }

    /**
     * getting all topup with  limit
     */

    public List<topUp> getLimitTopup(int limit) {
        // Returns the newest rows first by id: with ids 1 to 12 stored and limit 5, it returns 12,
        // 11, 10, 9 and 8.
        List<topUp> TopUpList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_TOPUP + " ORDER BY " + ID_TOPUP + " DESC" + " LIMIT "+limit ;
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                topUp topupInstance = new topUp();
                topupInstance.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                Log.d(" ++ idd", topupInstance.getIdTopup()+"");
                topupInstance.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                topupInstance.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                topupInstance.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                topupInstance.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                topupInstance.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                topupInstance.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                topupInstance.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));
                TopUpList.add(topupInstance);
            } while (c.moveToNext());
        }
        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## " + TopUpList.size());
        return TopUpList;
    }

    /**
     * updating TOPUP
     */
    public int update_Topup(topUp topupInstance) {
        // Updates status, date, message and server command id; product, amount and phone number
        // stay as inserted.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TOPUP_STATUT, topupInstance.getStatuTopup());
        values.put(TOPUP_DATE, topupInstance.getDateTopup());
        values.put(TOPUP_MSG, topupInstance.getREPONSE());
        values.put(ID_CMD_IN_SERVER, topupInstance.getID_CMD_IN_SERVER());

        Log.e(LOG, "######################### Update Statut Commande TPE ############################### ");
        // updating row
        return db.update(TABLE_TOPUP, values, ID_TOPUP + " = ?",
                new String[]{String.valueOf(topupInstance.getIdTopup())});

    }

    /**
     * The status Tous selects every row; any other value is bound as a parameter and matched
     * exactly. Both branches sort by id descending and stop at limit, so Tous with limit 20 gives
     * the twenty newest topups.
     */
    public List<topUp> getTopupByStatuWithLimit(String statu, int limit) {
        List<topUp> topups = new ArrayList<>();
        String selectQuery = " ";
        String[] selectionArgs = null;
        if (statu.equals("Tous"))
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP + " ORDER BY " + ID_TOPUP + " DESC" + " LIMIT "+limit;
        else {
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP + " WHERE " + TOPUP_STATUT + " = ?" + " ORDER BY "
                    + ID_TOPUP + " DESC" + " LIMIT "+limit;
            selectionArgs = new String[]{statu};
        }

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, selectionArgs);

        if (c.moveToFirst()) {
            do {
                topUp topupInstance = new topUp();
                topupInstance.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                topupInstance.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                topupInstance.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                topupInstance.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                topupInstance.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                topupInstance.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                topupInstance.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                topupInstance.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));

                topups.add(topupInstance);

            } while (c.moveToNext());
        }
        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## " + topups.size());

        return topups;
    }

    /**
     * Applies the same Tous rule without a limit. The Tous branch has no ORDER BY, so its order is
     * whatever SQLite returns, while filtered results come newest first.
     */
    public List<topUp> getTopupByStatu(String statu) {
        List<topUp> topups = new ArrayList<>();
        String selectQuery = " ";
        String[] selectionArgs = null;
        if (statu.equals("Tous"))
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP;
        else {
            selectQuery = "SELECT  * FROM " + TABLE_TOPUP + " WHERE " + TOPUP_STATUT + " = ?" + " ORDER BY "
            + ID_TOPUP + " DESC";
            selectionArgs = new String[]{statu};
        }
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, selectionArgs);

        if (c.moveToFirst()) {
            do {
                topUp topupInstance = new topUp();
                topupInstance.setIdTopup(c.getInt(c.getColumnIndex(ID_TOPUP)));
                topupInstance.setIdProduct(c.getInt(c.getColumnIndex(ID_PRODUIT)));
                topupInstance.setAmount(c.getInt(c.getColumnIndex(TOPUP_AMOUNT)));
                topupInstance.setDateTopup(c.getString(c.getColumnIndex(TOPUP_DATE)));
                topupInstance.setStatuTopup(c.getString(c.getColumnIndex(TOPUP_STATUT)));
                topupInstance.setPhoneNumber(c.getString(c.getColumnIndex(TOPUP_PHONE_NUMBER)));
                topupInstance.setREPONSE(c.getString(c.getColumnIndex(TOPUP_MSG)));
                topupInstance.setID_CMD_IN_SERVER(c.getInt(c.getColumnIndex(ID_CMD_IN_SERVER)));
                topups.add(topupInstance);
            } while (c.moveToNext());
        }
        Log.e(LOG, "################# GET ALL CMD TPE stat  ################## " + topups.size());
        return topups;
    }


    /**
     * getting topup by id
     */
    public topUp getTopupById(long id_topup) {
        // Positional reads follow the create order of topup. A missing id leaves the cursor empty,
        // and the reads throw.
        String selectQuery = "SELECT  * FROM " + TABLE_TOPUP + " WHERE " + ID_TOPUP + " = " + id_topup;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            topUp uu = new topUp(Integer.parseInt(c.getString(0)),Integer.parseInt(c.getString(1)),
                    Integer.parseInt(c.getString(2)),c.getString(3),c.getString(4) ,
                    c.getString(5) ,c.getString(6), c.getInt(7));
            return  uu;
        } else return null;
    }

    // ------------------------ Affectation cmd_tpe table methods ----------------//

    /**
     * Adding an affectation
     */
    public void ADD_Affectation_cmd_tpe(affectation_cmd_tpe ses) {
        // Writes the id, command and product from the object; quantity and status are left NULL.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_AFFECT, ses.getID_AFFECT());
        values.put(ID_COMMAND_TPE, ses.getID_COMMAND_TPE());
        values.put(ID_PRODUIT, ses.getID_PRODUIT());

        db.insert(TABLE_AFFECTATION_CMD_TPE, null, values);
    }

    /**
     * Deletes by id_affect and closes the database.
     */
    public void Delete_Affectation_cmd_tpe(affectation_cmd_tpe ses) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(ID_SESSION, ses.getID_AFFECT());
        values.put(ID_USER, ses.getID_COMMAND_TPE());
        values.put(DATE_DEBUT, ses.getID_PRODUIT());

        db.delete(TABLE_AFFECTATION_CMD_TPE, ID_AFFECT + " = ?",
                new String[]{String.valueOf(ses.getID_AFFECT())});
        db.close(); // Closing database connection
    }


    /**
     * Rewrites id, command and product on the row matched by id_affect.
     */
    public int Update_Affectation_cmd_tpe(affectation_cmd_tpe ses) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_AFFECT, ses.getID_AFFECT());
        values.put(ID_COMMAND_TPE, ses.getID_COMMAND_TPE());
        values.put(ID_PRODUIT, ses.getID_PRODUIT());


        return db.update(TABLE_AFFECTATION_CMD_TPE, values, ID_AFFECT + " = ?",
                new String[]{String.valueOf(ses.getID_AFFECT())});
    }


    /**
     * Reads the three projected columns by position; an unknown id throws as in Get_Versement.
     */
    public affectation_cmd_tpe get_Affectation_cmd_tpe( int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_AFFECTATION_CMD_TPE, new String[]{ID_AFFECT, ID_COMMAND_TPE, ID_PRODUIT}, ID_AFFECT + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        affectation_cmd_tpe ses = new affectation_cmd_tpe(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)));

        return ses;
    }


    // ------------------------ Operateur table methods ----------------//
    /**
     * adding operateur
     */
    public void ADD_Operateur(operateur operat) {
        // Stores only the operator name; rows are later found by name and by SQLite's rowid.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(NOM_OPERATEUR, operat.getNOM_OPERATEUR());

        // Inserting Row
        db.insert(TABLE_OPERATEUR, null, values);
        Log.e(LOG, "######################### SPLESHSCREEN ADD OPERATEUR   @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }

    /**
     * delete operateur
     */
    public void Delete_Operateur(operateur oper) {
        // Deletes every row with that operator name.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(NOM_OPERATEUR, oper.getNOM_OPERATEUR());

        db.delete(TABLE_OPERATEUR, NOM_OPERATEUR + " = ?",
                new String[]{String.valueOf(oper.getNOM_OPERATEUR())});
        db.close(); // Closing database connection
    }

    /**
     * getting operateur by name
     */
    public int  get_operateur_BY_name(String name) {
        // Returns the rowid of the first row with this name, read through the rowid pseudo-column.
        // A name that is not found leaves the cursor off any row, and the read throws.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_OPERATEUR, new String[]{"rowid", NOM_OPERATEUR}, NOM_OPERATEUR + "=?",
                new String[]{String.valueOf(name)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        operateur operat = new operateur(Integer.parseInt(cursor.getString(0)), cursor.getString(1));

        return Integer.parseInt(cursor.getString(0));
    }

    /**
     * Returns operator names in table order, one per row.
     */
    public List<String> getAllOperateur() {
        List<String> operateurs = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_OPERATEUR;

        Log.e(LOG, selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String operateur = c.getString(c.getColumnIndex(NOM_OPERATEUR));

                // adding to operateur list
                operateurs.add(operateur);
            } while (c.moveToNext());
        }
        return operateurs;
    }

    // ------------------------ DISTRIBUTEUR table methods ----------------//
    /**
     * adding distributeur
     */
    public void ADD_Distribteur(distributeur distrib) {
        // Writes the caller's id, name and message as given.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(ID_DISTRIBUTEUR, distrib.getID_DISTRIBUTEUR());
        values.put(NOM_DISTRIBUTEUR, distrib.getNOM_DISTRIBUTEUR());
        values.put(MESSAGE, distrib.getMESSAGE());

        // Inserting Row
        db.insert(TABLE_DISTRIBUTEUR, null, values);
        Log.e(LOG, "######################### SPLESHSCREEN ADD DISTRIBUTEUR   @@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
    }

    /**
     * getting the distributor by id
     */
    public distributeur get_Distributeur_BY_ID(int id_distributeur) {
        // Reads id, name and message by position; an unknown id throws as in Get_Versement.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_DISTRIBUTEUR, new String[]{ID_DISTRIBUTEUR, NOM_DISTRIBUTEUR, MESSAGE}, ID_DISTRIBUTEUR + "=?",
                new String[]{String.valueOf(id_distributeur)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        distributeur distrib = new distributeur(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2));

        return distrib;
    }

    /**
     * getting the value of a column in the last inserted row of a table
     */
    public long  Get_Last_Record(String columnName,String table) {
        // Reads columnName from the row with the highest rowid in table, and both names go
        // straight into the SQL text. Returns 0 when the table is empty. For example,
        // Get_Last_Record("id_topup", "topup") right after addTopup gives that topup's id.
        long i=0;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT "+columnName+" FROM "+ table +" order by ROWID DESC limit 1", null);

        if(cursor != null && cursor.moveToFirst()) {
            i = (cursor.getLong(0));
        }
        return i;
    }

    /**
     * Deletes every row of table whose column equals value. The value is bound as an argument,
     * while table and column are joined into the statement text.
     */
    public void deleteRowFromTable(String table, String column, String value) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete(table, column + "=?",
                new String[]{String.valueOf(value)});
    }
    /**
     * getting all DISTRIBUTORS
     */
    public List<String> getAllDistributors() {
        // Returns distributor names in table order and logs each one.
        List<String> distributors = new ArrayList<>();
        String selectQuery = " SELECT * FROM " + TABLE_DISTRIBUTEUR;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex(NOM_DISTRIBUTEUR));
                // adding to DISTRIBUTOR list
                distributors.add(name);
                Log.e(LOG, name);
            } while (c.moveToNext());
        }

        return distributors;
    }

    /**
     * Calls getAllDistributors twice, so two queries run. The name taken is the first in table
     * order, and with an empty table DISTRIBUTOR_NAME keeps its current value.
     */
    public void initDistributorName() {
        if(getAllDistributors().size() > 0) {
            DISTRIBUTOR_NAME = getAllDistributors().get(0);
        }
    }

}
