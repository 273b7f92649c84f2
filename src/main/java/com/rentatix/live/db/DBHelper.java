/*
 * Wraps the app's SQLite file, which has three tables: TMOVIE for recorded videos, TPHOTO for
 * photos and TLOCATION for GPS fixes. It maps their rows to and from MovieData, PhotoData and
 * GpsData. Every write follows one pattern: startTransaction takes the writable database from the
 * GlobalApplication, the change runs, commitTransaction marks success, and endTransaction in a
 * finally block commits or rolls back. Every read calls open() to get a readable database from the
 * nested DatabaseHelper and ends with close(cursor), which closes the cursor, that database and
 * the helper, so the instance reopens on each query. Most methods print failures and turn them
 * into 0, false, null or an empty list instead of throwing, and the nested DatabaseHelper builds
 * the schema and adds later columns on upgrade.
 */
package com.rentatix.live.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentatix.live.GlobalApplication;
import com.rentatix.live.common.Common;
import com.rentatix.live.common.YWMLog;
import com.rentatix.live.util.DateUtil;
import com.rentatix.live.vo.GpsData;
import com.rentatix.live.vo.MovieData;
import com.rentatix.live.vo.PhotoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SQLLite 3 Helper
 * 
 * 
 */
public class DBHelper {

    /**
     * Database file name
     */
    private static final String DATABASE_NAME = "autoboy_live.db";

    /**
     * Database version
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Table and column names for TMOVIE. These strings must match the literal CREATE TABLE text in
     * DatabaseHelper.onCreate. IDX, FILENAME, STARTTIME, ADDRESS, _ID and _PATH have the same text
     * as the matching TPHOTO constants, so the two sets are interchangeable in query strings.
     */
    public static final String TMOVIE = "TMOVIE";
    public static final String TMOVIE_ORIENTATION = "ORIENTATION";
    public static final String TMOVIE_SUBTITLE = "SUBTITLE";
    public static final String TMOVIE_RECORDING_TIME = "RECORDING_TIME";
    /**
     * Holds the id stored by updateYoutubeVideoId. deleteYoutubeVideo does not delete the row: it
     * sets this column to an empty string and the upload date to 0.
     */
    public static final String TMOVIE_YOUTUBEVIDEOID = "YOUTUBEVIDEOID";
    /**
     * Upload time, where 0 means not uploaded. getUploadableMovieData picks rows with 0,
     * getUploadedYoutubeVideoCount counts rows above 0, and isUploaded treats any non-zero value
     * as uploaded.
     */
    public static final String TMOVIE_YOUTUBEUPLOADDATE = "YOUTUBEUPLOADDATE";
    public static final String TMOVIE_RESOLUTION = "RESOLUTION"; // 영상 해상도
    /**
     * This column has no TMOVIE_ prefix in its constant name but exists only in TMOVIE, where the
     * last ALTER in onUpgrade adds it for older files.
     */
    public static final String WATCH_URL = "WATCH_URL"; // Youtube 실제 영상 link
    public static final String TMOVIE_IDX = "IDX";
    /**
     * A start time in milliseconds, judging by the /1000 in getUploadableMovieData. Equality on
     * this value links a movie to its photos (TPHOTO STARTTIME) in the PHOTO_COUNT subqueries, and
     * GPS lookups filter TLOCATION STARTTIME on the same kind of value.
     */
    public static final String TMOVIE_STARTTIME = "STARTTIME";
    public static final String TMOVIE_ENDTIME = "ENDTIME";
    public static final String TMOVIE_FILENAME = "FILENAME";
    public static final String TMOVIE_FILESIZE = "FILESIZE";
    public static final String TMOVIE_TYPE = "TYPE";
    /**
     * getSavedMovie lists rows where this is 1 and getMovieDataAll_ASC lists rows where it is 0.
     * insertTmovie always writes it from the caller, so the column default 0 applies only to rows
     * added some other way.
     */
    public static final String TMOVIE_ISSAVE = "ISSAVE"; // 1 : 저장
    public static final String TMOVIE_ADDRESS = "ADDRESS";
    /**
     * getVideoDataById(long) and getPhotoDataById look rows up by _ID, not by the IDX primary key.
     * _ID is a plain LONG column with no uniqueness rule, so those lookups return the first match.
     */
    public static final String TMOVIE__ID = "_ID";
    public static final String TMOVIE__PATH = "_PATH";

    /**
     * TPHOTO constants. LOCATION_IDX > 0 is the filter in getPhotoDataAll_Location, and STARTTIME
     * groups photos in getPhotoFolderCount and getPhotoDataAll.
     */
    public static final String TPHOTO = "TPHOTO";
    public static final String TPHOTO_IDX = "IDX";
    public static final String TPHOTO_LOCATION_IDX = "LOCATION_IDX";
    public static final String TPHOTO_FILENAME = "FILENAME";
    public static final String TPHOTO_FILESIZE = "FILESIZE";
    public static final String TPHOTO_TYPE = "TYPE";
    /**
     * insertTphoto never writes ISSAVE, so new photo rows take the column default 0. The readers
     * map only the value 1 to setSave(true).
     */
    public static final String TPHOTO_ISSAVE = "ISSAVE";
    public static final String TPHOTO_ADDRESS = "ADDRESS";
    public static final String TPHOTO_SAVETIME = "SAVETIME";
    public static final String TPHOTO_STARTTIME = "STARTTIME";

    public static final String TPHOTO__ID = "_ID";
    public static final String TPHOTO__PATH = "_PATH";

    public static final String TMYCAR_IDX = "IDX";
    public static final String TMYCAR_TITLE = "TITLE";
    public static final String TMYCAR_MEMO = "MEMO";
    public static final String TMYCAR_LAT = "LAT";
    public static final String TMYCAR_LON = "LON";
    public static final String TMYCAR_ALT = "ALT";
    public static final String TMYCAR_STATUS = "STATUS";
    public static final String TMYCAR_FILENAME = "FILENAME";
    public static final String TMYCAR_REGDT = "REGDT";
    public static final String TMYCAR_ADDRESS = "ADDRESS";

    public static final String TACCIDENT_IDX = "IDX";
    public static final String TACCIDENT_REGDT = "REGDT";
    public static final String TACCIDENT_DELYN = "DELYN";
    public static final String TACCIDENT_THUMBDATA = "THUMBDATA";
    public static final String TACCIDENT_STARTTIME = "STARTTIME";

    /**
     * TLOCATION constants. LAT, LON, ALT, SPEED, ACCURACY and BEARING are REAL columns, read back
     * with getDouble or getFloat. getGpsData, getGpsTag and getMovieLocation filter on STARTTIME,
     * while getPhotoLocation and getLastLocation select by IDX.
     */
    public static final String TLOCATION = "TLOCATION";
    public static final String TLOCATION_IDX = "IDX";
    public static final String TLOCATION_STARTTIME = "STARTTIME";
    public static final String TLOCATION_LAT = "LAT";
    public static final String TLOCATION_LON = "LON";
    public static final String TLOCATION_ALT = "ALT";
    public static final String TLOCATION_TIME = "TIME";
    public static final String TLOCATION_SPEED = "SPEED";
    public static final String TLOCATION_BEARING = "BEARING";
    public static final String TLOCATION_ADDRESS = "ADDRESS";
    public static final String TLOCATION_PLAYTIME = "PLAYTIME";
    public static final String TLOCATION_ACCURACY = "ACCURACY";

    /**
     * Static so that the static execSql and the nested DatabaseHelper can log through it as well
     * as the instance methods.
     */
    private static final YWMLog logger = new YWMLog(DBHelper.class);

    /**
     * Database Helper
     */
    private SQLiteOpenHelper mDbHelper;

    /**
     * DB 쓰기
     */
    private SQLiteDatabase mWriteDb;

    /**
     * DB 읽기
     */
    private SQLiteDatabase mDb;

    /**
     * Application Context
     */
    private final Context mCtx;

    /**
     * DB internaltable Helper Returns
     * 
     * @param context
     * @return
     */
    public static DatabaseHelper newInstance(Context context) {
        // Returns the nested SQLiteOpenHelper subclass, not a DBHelper, so the caller gets a raw
        // helper for the same database file and version.
        return new DatabaseHelper(context);
    }

    /**
     * SQL문을 실행
     * 
     * @param db
     * @param sql
     */
    private static void execSql(SQLiteDatabase db, String sql) {
        // Runs one statement and logs a SQLException instead of throwing it. onUpgrade relies on
        // this: a failing ALTER TABLE, such as one adding a column that already exists, does not
        // stop the statements after it.
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            logger.d(sql + " --> exec failed...", e);
        }
    }

    /**
     * Constructor
     * 
     * @param ctx
     *            The context
     */
    public DBHelper(Context ctx) {
        // The context is kept so that startTransaction can reach the GlobalApplication. The helper
        // built here serves only reads, through open().
        this.mCtx = ctx;
        this.mDbHelper = new DatabaseHelper(ctx);
    }

    /**
     * Stores a readable database in mDb for the read methods. Every read method calls this first,
     * and close(cursor) sets mDb back to null afterwards. If mDbHelper were null, mDb would keep
     * its previous value.
     */
    public DBHelper open() throws SQLException {
        if (mDbHelper != null) {
            mDb = mDbHelper.getReadableDatabase();
        }

        return this;
    }

    /**
     * 트랜젹션 시작
     */
    public void startTransaction() {
        // Writes use the application's writable database, not mDbHelper, so reads and writes go
        // through different SQLiteDatabase objects. A transaction begins only when that database
        // is non-null; if it is null, the write methods fail on mWriteDb and fall into their catch
        // blocks.
        GlobalApplication app = Common.getGlobalApplicationContext(mCtx);
        mWriteDb = app.getWritableDatabase();
        if (mWriteDb != null) {
            mWriteDb.beginTransaction();
        }
    }

    /**
     * 트랜젹션 종료
     */
    public void endTransaction() {
        // Ends the transaction begun in startTransaction. Android commits it only if
        // commitTransaction ran first, and otherwise rolls it back. The inTransaction check lets
        // every write method call this from finally, even when no transaction was begun.
        if (mWriteDb != null && mWriteDb.inTransaction()) {
            mWriteDb.endTransaction();
        }
    }

    /**
     * 커밋
     */
    public void commitTransaction() {
        // Only marks the transaction as successful. The actual commit happens in endTransaction,
        // which every write method calls from its finally block.
        if (mWriteDb != null && mWriteDb.inTransaction()) {
            mWriteDb.setTransactionSuccessful();
        }
    }

    /**
     * 포토 저장
     * 
     * @param photoData
     * @return
     */
    public long insertTphoto(PhotoData photoData) {
        // The result is the new row id on success, which equals IDX because IDX is INTEGER PRIMARY
        // KEY. It is -1 when SQLiteDatabase.insert reports a rejected row, and 0 when an exception
        // is thrown anywhere in the block.
        long lastRow = 0L;

        try {
            // Must run before mWriteDb is used, because startTransaction is what assigns mWriteDb
            // for this call.
            startTransaction();
            ContentValues initialValues = new ContentValues();
            // ISSAVE is not put here, so the stored row gets the column default 0. LOCATION_IDX
            // decides whether getPhotoDataAll_Location includes the photo (only values above 0).
            initialValues.put(TPHOTO_FILENAME, photoData.getFilename());
            initialValues.put(TPHOTO_SAVETIME, photoData.getSavetime());
            initialValues.put(TPHOTO_LOCATION_IDX, photoData.getLocationIdx());
            initialValues.put(TPHOTO_FILESIZE, photoData.getFilesize());
            initialValues.put(TPHOTO_TYPE, photoData.getType());
            initialValues.put(TPHOTO_ADDRESS, photoData.getAddress());
            initialValues.put(TPHOTO_STARTTIME, photoData.getStartTime());
            initialValues.put(TPHOTO__ID, photoData.get_id());
            initialValues.put(TPHOTO__PATH, photoData.get_path());

            // insert returns -1 instead of throwing when SQLite rejects the row, so a -1 result is
            // still followed by commitTransaction.
            lastRow = mWriteDb.insert(TPHOTO, null, initialValues);
            commitTransaction();
        } catch (Exception e) {
            // Resetting to 0 covers a failure after insert already assigned a row id.
            // endTransaction in finally then rolls the row back, so 0 always means nothing was
            // stored.
            lastRow = 0L;
            e.printStackTrace();
        } finally {
            // Runs on every path: after commitTransaction it commits the insert, and after an
            // exception it rolls the insert back.
            endTransaction();
        }

        return lastRow;
    }

    /**
     * 동영상 저장
     * 
     * @param movieData
     * @return
     */
    public long insertTmovie(MovieData movieData) {

        // Same result contract as insertTphoto: the row id on success, -1 from a rejected insert,
        // or 0 after an exception, with the transaction rolled back.
        long lastRow = 0L;
        try {
            startTransaction();
            ContentValues initialValues = new ContentValues();
            initialValues.put(TMOVIE_FILENAME, movieData.getFilename());
            initialValues.put(TMOVIE_STARTTIME, movieData.getStarttime());
            initialValues.put(TMOVIE_ENDTIME, movieData.getEndtime());
            initialValues.put(TMOVIE_FILESIZE, movieData.getFilesize());
            initialValues.put(TMOVIE_TYPE, movieData.getType());
            // ISSAVE comes from the caller, so the column default does not apply. Only the value 1
            // makes the row appear in getSavedMovie, and only 0 in getMovieDataAll_ASC.
            initialValues.put(TMOVIE_ISSAVE, movieData.getIsSave());
            initialValues.put(TMOVIE_ADDRESS, movieData.getAddress());
            initialValues.put(TMOVIE_ORIENTATION, movieData.getOrientation());
            initialValues.put(TMOVIE_RECORDING_TIME, movieData.getRecordingTime());
            // The RESOLUTION column is filled from the video size, and every reader puts it back
            // with setVideoSize.
            initialValues.put(TMOVIE_RESOLUTION, movieData.getVideoSize());
            initialValues.put(WATCH_URL, movieData.getWatchUrl());
            initialValues.put(TMOVIE__ID, movieData.get_id());
            initialValues.put(TMOVIE__PATH, movieData.get_path());
            lastRow = mWriteDb.insert(TMOVIE, null, initialValues);
            commitTransaction();
        } catch (Exception e) {
            lastRow = 0L;
            e.printStackTrace();
        } finally {
            endTransaction();
        }

        return lastRow;
    }

    /**
     * GPS 삽입
     * 
     * @param gpsData
     * @return
     */
    public long insertLocation(GpsData gpsData) {

        // Stores one GPS fix tagged with the recording's STARTTIME, the value that getGpsData,
        // getGpsTag and getMovieLocation filter on. Returns the row id, -1 or 0, as insertTphoto
        // does.
        long lastRow = 0L;
        try {
            startTransaction();
            ContentValues initialValues = new ContentValues();
            initialValues.put(TLOCATION_STARTTIME, gpsData.getStarttime());
            initialValues.put(TLOCATION_LAT, gpsData.getLat());
            initialValues.put(TLOCATION_LON, gpsData.getLon());
            initialValues.put(TLOCATION_ALT, gpsData.getAlt());
            initialValues.put(TLOCATION_TIME, gpsData.getTimestamp());
            initialValues.put(TLOCATION_SPEED, gpsData.getSpeed());
            initialValues.put(TLOCATION_ACCURACY, gpsData.getAccuracy());
            initialValues.put(TLOCATION_ADDRESS, gpsData.getAddress());
            initialValues.put(TLOCATION_PLAYTIME, gpsData.getPlaytime());
            initialValues.put(TLOCATION_BEARING, gpsData.getBearing());
            // The insert runs inside its own transaction, so each fix is committed on its own
            // rather than batched with other fixes.
            lastRow = mWriteDb.insert(TLOCATION, null, initialValues);
            commitTransaction();
        } catch (Exception e) {
            lastRow = 0L;
            e.printStackTrace();
        } finally {
            endTransaction();
        }

        return lastRow;
    }

    /**
     * 삭제
     * 
     * @param table
     * @param whereStr
     * @param arg
     * @return
     */
    public int delete(String table, String whereStr, String[] arg) {

        // Generic delete: whereStr and arg go straight to SQLiteDatabase.delete, so a null
        // whereStr deletes every row of the table. Returns the number of rows removed, or 0 after
        // an exception, with the transaction rolled back.
        int deletedRows = 0;
        try {
            startTransaction();
            deletedRows = mWriteDb.delete(table, whereStr, arg);
            commitTransaction();
        } catch (Exception e) {
            deletedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return deletedRows;
    }

    /**
     * 테이블에서 키 값의 특정 로우a value가 long일 경우 스트링 텍스트 형식 하나 삭제
     * 
     * @param table
     * @param key
     * @param value
     * @return
     */
    public int deleteRow(String table, String key, long value) {

        // The long value is written into the WHERE text itself, so no bind arguments are needed.
        // For example, key "IDX" and value 42 give "IDX=42", which removes at most one row because
        // IDX is the primary key.
        int deletedRows = 0;
        try {
            startTransaction();
            deletedRows = mWriteDb.delete(table, key + "=" + value, null);
            commitTransaction();
        } catch (Exception e) {
            deletedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return deletedRows;
    }

    /**
     * 테이블에서 키 값의 특정 로우 삭제
     * 
     * @param table
     * @param key
     * @param value
     * @return
     */
    public int deleteRow(String table, String key, String value) {

        int deletedRows = 0;
        try {
            startTransaction();
            // Here the String value is bound through ?, so it is compared as given, without being
            // spliced into the SQL text. Every row whose key column equals it is deleted.
            deletedRows = mWriteDb.delete(table, key + "=?", new String[] { value });
            commitTransaction();
        } catch (Exception e) {
            deletedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return deletedRows;
    }

    /**
     * 테이블의 모든 로우 삭제
     * 
     * @param table
     * @return
     */
    public int deleteAll(String table) {

        int deletedRows = 0;
        try {
            startTransaction();
            // A null where clause removes every row of the table; the count removed is returned,
            // or 0 after an exception.
            deletedRows = mWriteDb.delete(table, null, null);
            commitTransaction();
        } catch (Exception e) {
            deletedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return deletedRows;
    }

    /**
     * 테이블의 해당 word에 영상들의 저장 구글 아이디, 업로드 시간 등 삭제
     * 
     * @param word
     * @return
     */
    public int deleteYoutubeVideo(String word) {

        // Does not delete rows. It clears the stored id and sets the upload date to 0 on every
        // TMOVIE row whose id equals word, and returns how many rows changed. Cleared rows then
        // count as not uploaded, so getUploadableMovieData can offer them again if they are longer
        // than 60 seconds.
        int deletedRows = 0;
        try {

            ContentValues values = new ContentValues();
            values.put(TMOVIE_YOUTUBEVIDEOID, "");
            values.put(TMOVIE_YOUTUBEUPLOADDATE, 0);
            // The ContentValues are built before the transaction starts, so only the update itself
            // runs inside it.
            startTransaction();
            deletedRows = mWriteDb.update(TMOVIE, values, TMOVIE_YOUTUBEVIDEOID + "=?", new String[] { word });
            commitTransaction();
        } catch (Exception e) {
            deletedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return deletedRows;
    }

    /**
     * 서브 타이틀을 가진 동영상 업데이트
     * 
     * @param movieData
     * @return
     */
    public int updateSubTitle(MovieData movieData) {

        // Writes only SUBTITLE on the row whose IDX matches movieData.getIdx(). Because IDX is the
        // primary key, the result is 1 when that row exists, and 0 when it does not or on an
        // exception.
        int updatedRows = 0;
        try {

            ContentValues values = new ContentValues();
            values.put(TMOVIE_SUBTITLE, movieData.getSubTitle());

            startTransaction();
            updatedRows =
                    mWriteDb.update(TMOVIE, values, TMOVIE_IDX + "=" + movieData.getIdx(),
                            null);
            commitTransaction();
        } catch (Exception e) {
            updatedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return updatedRows;
    }

    /**
     * 동영상 업데이트
     * 
     * @param movieData
     * @return
     */
    public int updateTmovie(MovieData movieData) {

        // Updates only ENDTIME, FILESIZE and TYPE on the row with that IDX; all other columns,
        // including ISSAVE and the upload fields, stay as they were. Returns 0 or 1.
        int updatedRows = 0;
        try {

            ContentValues values = new ContentValues();
            values.put(TMOVIE_ENDTIME, movieData.getEndtime());
            values.put(TMOVIE_FILESIZE, movieData.getFilesize());
            values.put(TMOVIE_TYPE, movieData.getType());

            startTransaction();
            updatedRows =
                    mWriteDb.update(TMOVIE, values, TMOVIE_IDX + "=" + movieData.getIdx(),
                            null);
            commitTransaction();
        } catch (Exception e) {
            updatedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return updatedRows;
    }

    /**
     * 동영상 업데이트
     * 
     * @param movieData
     * @return
     */
    public int updateYoutubeVideoId(MovieData movieData) {

        // Stores the upload id and time on the row with that IDX. A non-zero time makes isUploaded
        // return true, adds the row to getUploadedYoutubeVideoCount and removes it from
        // getUploadableMovieData.
        int updatedRows = 0;
        try {

            ContentValues values = new ContentValues();
            values.put(TMOVIE_YOUTUBEVIDEOID, movieData.getYoutubeVideoId());
            values.put(TMOVIE_YOUTUBEUPLOADDATE, movieData.getYoutubeUploadTime());
            startTransaction();
            updatedRows =
                    mWriteDb.update(TMOVIE, values, TMOVIE_IDX + "=" + movieData.getIdx(),
                            null);
            commitTransaction();
        } catch (Exception e) {
            updatedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return updatedRows;
    }

    /**
     * 테이블의 해당 키에 모든 필드를 업데이트
     * 
     * @param table
     * @param key
     * @param value
     * @param values
     * @return
     */
    public int update(String table, String key, long value, ContentValues values) {

        // Applies every entry of values to the rows where key equals value. For example, key "IDX"
        // and value 7 give "IDX=7". If the key column is not unique, every matching row changes
        // and the total is returned.
        int updatedRows = 0;
        try {
            startTransaction();
            updatedRows = mWriteDb.update(table, values, key + "=" + value, null);
            commitTransaction();
        } catch (Exception e) {
            updatedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return updatedRows;
    }

    /**
     * 테이블의 해당 키에 필드를 업데이트
     * 
     * @param table
     * @param key
     * @param row
     * @param field
     * @param value
     * @return
     */
    public int updateField(String table, String key, long row, String field, String value) {

        // Single-column variant: field receives the String value on the rows where key equals row.
        // Returns the rows changed, or 0 on an exception.
        int updatedRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(field, value);

            startTransaction();
            updatedRows = mWriteDb.update(table, values, key + "=" + row, null);
            commitTransaction();
        } catch (Exception e) {
            updatedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return updatedRows;
    }

    /**
     * 테이블의 해당 키에 필드를 업데이트
     * 
     * @param table
     * @param key
     * @param row
     * @param values
     * @return
     */
    public int updateField(String table, String key, long row, ContentValues values) {

        // Same effect as update(String, String, long, ContentValues), reached under the
        // updateField name.
        int updatedRows = 0;
        try {
            startTransaction();
            updatedRows = mWriteDb.update(table, values, key + "=" + row, null);
            commitTransaction();
        } catch (Exception e) {
            updatedRows = 0;
            e.printStackTrace();
        } finally {
            endTransaction();
        }
        return updatedRows;
    }

    /**
     * 커서를 리스트 형식으로 변환
     * 
     * @param c
     * @return
     */
    @SuppressWarnings("unchecked")
    public List cursor2List(Cursor c) {

        // Turns each row into a map from column name to the column read as a String, in cursor
        // order. The cursor is moved but not closed, so the caller still owns it and must close
        // it.
        List returnList = new ArrayList();
        Map map;
        logger.i("TEST", c.getCount() + "");
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                map = new HashMap();

                for (int i = 0; i < c.getColumnCount(); i++) {
                    map.put(c.getColumnName(i), c.getString(i));
                }

                returnList.add(map);
            } while (c.moveToNext());
        }

        return returnList;
    }

    /**
     * 커서를 Map 형식으로 변환
     * 
     * @param c
     * @return
     */
    public Map cursor2Map(Cursor c) {
        // Reads only the first row and returns null when the cursor is empty. Like cursor2List, it
        // leaves the cursor open.
        Map<String, String> map = null;
        c.moveToFirst();
        if (c != null && c.getCount() > 0) {
            map = new HashMap<String, String>();

            for (int i = 0; i < c.getColumnCount(); i++) {
                map.put(c.getColumnName(i), c.getString(i));
            }
        }
        return map;
    }

    /**
     * 동영상 리스트 전체를 가여옴
     * 
     * @return
     */
    public List<MovieData> getMovieDataAll_Location() {

        // Returns every TMOVIE row, highest IDX first. Unlike the photo list methods, it returns
        // null rather than an empty list on an exception, so callers must handle both.
        List<MovieData> returnList = new ArrayList<MovieData>();
        MovieData movieData;
        Cursor cursor = null;
        try {
            open();
            // If the database is not open, cursor stays null, the loop is skipped and an empty
            // list is returned.
            if (this.mDb.isOpen()) {
                // The order of this array fixes the indexes used below, from 0 for IDX to 15 for
                // WATCH_URL. Adding or moving a column here means renumbering every getter that
                // follows.
                cursor =
                        mDb.query(TMOVIE, new String[] { TMOVIE_IDX, TMOVIE_FILENAME, TMOVIE_STARTTIME,
                                TMOVIE_ENDTIME, TMOVIE_FILESIZE, TMOVIE_TYPE, TMOVIE_ADDRESS,
                                TMOVIE_ORIENTATION, TMOVIE_RECORDING_TIME, TMOVIE_SUBTITLE,
                                TMOVIE_YOUTUBEVIDEOID, TMOVIE_YOUTUBEUPLOADDATE,
                                TMOVIE_RESOLUTION, TMOVIE__ID, TMOVIE__PATH, WATCH_URL }, null, null,
                                null, null, TMOVIE_IDX + " desc");
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    movieData = new MovieData();
                    movieData.setIdx(cursor.getLong(0));

                    // The filename is set only when the column is non-null, so a NULL leaves
                    // MovieData's own default in place.
                    if (cursor.getString(1) != null) {
                        movieData.setFilename(cursor.getString(1));
                    }
                    movieData.setStarttime(cursor.getLong(2));
                    movieData.setEndtime(cursor.getLong(3));
                    movieData.setFilesize(cursor.getLong(4));
                    movieData.setType(cursor.getInt(5));
                    movieData.setAddress(cursor.getString(6));
                    movieData.setOrientation(cursor.getInt(7));
                    movieData.setRecordingTime(cursor.getLong(8));
                    movieData.setSubTitle(cursor.getString(9));

                    movieData.setYoutubeVideoId(cursor.getString(10));
                    movieData.setYoutubeUploadTime(cursor.getLong(11));
                    movieData.setVideoSize(cursor.getString(12));
                    movieData.set_id(cursor.getLong(13));
                    movieData.set_path(cursor.getString(14));
                    movieData.setWatchUrl(cursor.getString(15));

                    returnList.add(movieData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the normal and the exception path, releasing the cursor and closing the
            // read database that open() obtained.
            close(cursor);
        }

        return returnList;
    }

    /**
     * 사진 테이터 전부 가져오기
     * 
     * @return
     */
    public List<PhotoData> getPhotoDataAll_Location(String localeType) {

        // Builds one PhotoData per distinct SAVETIME among the photos with LOCATION_IDX > 0.
        // pictureCount holds how many photos share that save time.
        List<PhotoData> returnList = new ArrayList<PhotoData>();
        PhotoData photoData;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                // GROUP BY SAVETIME with count(IDX) as column 11. The other columns are not
                // aggregated, so SQLite fills them from one row of each group, and the
                // IDX-descending order applies to the groups. For example, three photos saved at
                // the same millisecond become one entry with pictureCount 3.
                cursor =
                        mDb.query(TPHOTO, new String[] { TPHOTO_IDX, TPHOTO_LOCATION_IDX,
                                TPHOTO_FILENAME, TPHOTO_SAVETIME, TPHOTO_FILESIZE, TPHOTO_TYPE,
                                TPHOTO_ADDRESS, TPHOTO_ISSAVE, TPHOTO_STARTTIME, TPHOTO__ID,
                                TPHOTO__PATH, "count(" + TPHOTO_IDX + ")" }, TPHOTO_LOCATION_IDX
                                + ">0", null, TPHOTO_SAVETIME, null, TPHOTO_IDX + " desc");
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    photoData = new PhotoData();
                    photoData.setIdx(cursor.getLong(0));
                    photoData.setLocationIdx(cursor.getLong(1));
                    photoData.setFilename(cursor.getString(2));
                    photoData.setSavetime(cursor.getLong(3));
                    // The title is the save time formatted by DateUtil.mills2StrDate for
                    // localeType.
                    photoData.setTitle(DateUtil.mills2StrDate(cursor.getLong(3), localeType));
                    photoData.setFilesize(cursor.getLong(4));
                    photoData.setType(cursor.getInt(5));
                    photoData.setAddress(cursor.getString(6));
                    // Only a stored 1 counts as saved; any other integer gives false.
                    photoData.setSave(cursor.getInt(7) == 1 ? true : false);
                    photoData.setStartTime(cursor.getLong(8));
                    photoData.set_id(cursor.getLong(9));
                    photoData.set_path(cursor.getString(10));
                    photoData.setPictureCount(cursor.getInt(11));
                    returnList.add(photoData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // The exception is printed and the rows gathered so far are returned, never null.
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 가장 최근에 찍은 동영상 리스트를 가져옴
     * 
     * @return
     */
    public List<MovieData> getLatedVideoData(String localeType, int latedVideoCount) {

        // Returns at most latedVideoCount movies, newest STARTTIME first, or null on an exception.
        List<MovieData> returnList = new ArrayList<MovieData>();
        MovieData movieData;
        Cursor cursor = null;

        try {
            open();
            if (this.mDb.isOpen()) {
                // The LIMIT rides inside the orderBy argument, because query appends that text
                // after ORDER BY. With latedVideoCount 5, the SQL ends in "ORDER BY STARTTIME desc
                // LIMIT 5".
                cursor =
                        mDb.query(TMOVIE, new String[] { TMOVIE_IDX, TMOVIE_FILENAME, TMOVIE_STARTTIME,
                                TMOVIE_ENDTIME, TMOVIE_FILESIZE, TMOVIE_TYPE, TMOVIE_ADDRESS,
                                TMOVIE_ORIENTATION, TMOVIE_RECORDING_TIME, TMOVIE_SUBTITLE,
                                TMOVIE_YOUTUBEVIDEOID, TMOVIE_YOUTUBEUPLOADDATE,
                                TMOVIE_RESOLUTION, TMOVIE__ID, TMOVIE__PATH, WATCH_URL }, null, null,
                                null, null, TMOVIE_STARTTIME + " desc LIMIT " + latedVideoCount);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    movieData = new MovieData();
                    movieData.setIdx(cursor.getLong(0));

                    if (cursor.getString(1) != null) {
                        movieData.setFilename(cursor.getString(1));
                    }
                    movieData.setStarttime(cursor.getLong(2));
                    movieData.setEndtime(cursor.getLong(3));
                    movieData.setFilesize(cursor.getLong(4));
                    movieData.setType(cursor.getInt(5));
                    movieData.setAddress(cursor.getString(6));
                    movieData.setOrientation(cursor.getInt(7));
                    movieData.setRecordingTime(cursor.getLong(8));
                    movieData.setSubTitle(cursor.getString(9));

                    movieData.setYoutubeVideoId(cursor.getString(10));
                    movieData.setYoutubeUploadTime(cursor.getLong(11));
                    movieData.setVideoSize(cursor.getString(12));
                    movieData.set_id(cursor.getLong(13));
                    movieData.set_path(cursor.getString(14));
                    movieData.setWatchUrl(cursor.getString(15));

                    returnList.add(movieData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 해당 ID의 동영상 정보 가져옴
     * 
     * @param id
     * @return
     */
    public MovieData getVideoDataById(long id) {

        // Looks up by the _ID column, not by IDX. Returns the first matching row, or null when
        // nothing matches or an exception occurs.
        MovieData movieData = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TMOVIE, new String[] { TMOVIE_IDX, TMOVIE_FILENAME, TMOVIE_STARTTIME,
                                TMOVIE_ENDTIME, TMOVIE_FILESIZE, TMOVIE_TYPE, TMOVIE_ADDRESS,
                                TMOVIE_ORIENTATION, TMOVIE_RECORDING_TIME, TMOVIE_SUBTITLE,
                                TMOVIE_YOUTUBEVIDEOID, TMOVIE_YOUTUBEUPLOADDATE,
                                TMOVIE_RESOLUTION, TMOVIE__ID, TMOVIE__PATH, WATCH_URL }, TMOVIE__ID + "=?",
                                new String[] { String.valueOf(id) }, null, null, null);

            }
            // Here moveToFirst is part of the condition, so a cursor that cannot be positioned
            // also leads to the final return null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                movieData = new MovieData();
                movieData.setIdx(cursor.getLong(0));
                if (cursor.getString(1) != null) {
                    movieData.setFilename(cursor.getString(1));
                }
                movieData.setStarttime(cursor.getLong(2));
                movieData.setEndtime(cursor.getLong(3));
                movieData.setFilesize(cursor.getLong(4));
                movieData.setType(cursor.getInt(5));
                movieData.setAddress(cursor.getString(6));
                movieData.setOrientation(cursor.getInt(7));
                movieData.setRecordingTime(cursor.getLong(8));
                movieData.setSubTitle(cursor.getString(9));

                movieData.setYoutubeVideoId(cursor.getString(10));
                movieData.setYoutubeUploadTime(cursor.getLong(11));
                movieData.setVideoSize(cursor.getString(12));
                movieData.set_id(cursor.getLong(13));
                movieData.set_path(cursor.getString(14));
                movieData.setWatchUrl(cursor.getString(15));
                return movieData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return null;
    }

    /**
     * 동영상 카운트 전부 가져옴
     * 
     * @return
     */
    public int getVideoCountAll() {

        // count(IDX) always yields one row, even for an empty table, so count is 0 there. It also
        // stays 0 when the query fails.
        Cursor cursor = null;
        int count = 0;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor = mDb.query(TMOVIE, new String[] { "count(" + TMOVIE_IDX + ")" }, null, null,
                        null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return count;
    }

    /**
     * 사진 카운트 전부 가져옴
     * 
     * @return
     */
    public int getPhotoCountAll() {

        // Same single-row count as getVideoCountAll, for TPHOTO; an empty table or an error gives
        // 0.
        Cursor cursor = null;
        int count = 0;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor = mDb.query(TPHOTO, new String[] { "count(" + TPHOTO_IDX + ")" }, null, null,
                        null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return count;
    }

    /**
     * 유투브 동영상 업로드 된 카운트 가져옴
     * 
     * @return
     */
    public int getUploadedYoutubeVideoCount() {

        // Counts the movies whose upload time is above 0, meaning those given a time by
        // updateYoutubeVideoId and not reset by deleteYoutubeVideo.
        Cursor cursor = null;
        int count = 0;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TMOVIE, new String[] { "count(" + TMOVIE_IDX + ")" },
                                TMOVIE_YOUTUBEUPLOADDATE + " > 0", null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return count;
    }

    /**
     * 가장 최근에 찍은 사진
     * 
     * @param localeType
     * @return
     */
    public PhotoData getLatedPhotoData(String localeType) {

        // Returns the photo with the greatest SAVETIME, or null for an empty table or on an error.
        // The LIMIT 1 rides in the orderBy string, as in getLatedVideoData.
        PhotoData photoData = null;
        Cursor cursor = null;

        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TPHOTO, new String[] { TPHOTO_IDX, TPHOTO_LOCATION_IDX,
                                TPHOTO_FILENAME, TPHOTO_SAVETIME, TPHOTO_FILESIZE, TPHOTO_TYPE,
                                TPHOTO_ADDRESS, TPHOTO_ISSAVE, TPHOTO_STARTTIME, TPHOTO__ID,
                                TPHOTO__PATH }, null, null, null, null, TPHOTO_SAVETIME
                                + " desc LIMIT 1");
            }
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    photoData = new PhotoData();
                    photoData.setIdx(cursor.getLong(0));
                    photoData.setLocationIdx(cursor.getLong(1));
                    photoData.setFilename(cursor.getString(2));
                    logger.d("-->" + photoData.getFilename());
                    photoData.setSavetime(cursor.getLong(3));
                    photoData.setTitle(DateUtil.mills2StrDate(cursor.getLong(3), localeType));
                    photoData.setFilesize(cursor.getLong(4));
                    photoData.setType(cursor.getInt(5));
                    photoData.setAddress(cursor.getString(6));
                    photoData.setSave(cursor.getInt(7) == 1 ? true : false);
                    photoData.setStartTime(cursor.getLong(8));
                    photoData.set_id(cursor.getLong(9));
                    photoData.set_path(cursor.getString(10));
                    logger.d("-->" + photoData.getStartTime());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return photoData;
    }

    /**
     * 촬영 시간으로 그룹핑한 list.
     * 
     * @return
     */
    public List<PhotoData> getPhotoFolderCount() {

        // Returns one entry per distinct photo STARTTIME, carrying only the start time and how
        // many photos have it. All other PhotoData fields stay at their defaults.
        List<PhotoData> returnList = new ArrayList<PhotoData>();
        PhotoData photoData;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                // Ordered by TYPE, then STARTTIME newest first. TYPE is not grouped, so the TYPE
                // value used for sorting each group comes from one of its rows.
                cursor =
                        mDb.query(TPHOTO, new String[] { "count(" + TPHOTO_IDX + ")",
                                TPHOTO_STARTTIME }, null, null, TPHOTO_STARTTIME, null, TPHOTO_TYPE
                                + " asc, " + TPHOTO_STARTTIME + " desc");
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    photoData = new PhotoData();
                    // Index 0 is the count and index 1 the start time, following the projection
                    // order.
                    photoData.setPictureCount(cursor.getInt(0));
                    photoData.setStartTime(cursor.getLong(1));
                    returnList.add(photoData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 사진 리스트 전부 가져옴
     * 
     * @param localeType
     * @return
     */
    public ArrayList<PhotoData> getPhotoDataAll(String localeType) {

        // Like getPhotoDataAll_Location, but without the LOCATION_IDX filter and grouped by
        // STARTTIME instead of SAVETIME. Each entry stands for one start time, with column 11
        // holding the size of the group.
        ArrayList<PhotoData> returnList = new ArrayList<PhotoData>();
        PhotoData photoData;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TPHOTO, new String[] { TPHOTO_IDX, TPHOTO_LOCATION_IDX,
                                TPHOTO_FILENAME, TPHOTO_SAVETIME, TPHOTO_FILESIZE, TPHOTO_TYPE,
                                TPHOTO_ADDRESS, TPHOTO_ISSAVE, TPHOTO_STARTTIME, TPHOTO__ID,
                                TPHOTO__PATH, "count(" + TPHOTO_IDX + ")" }, null, null,
                                TPHOTO_STARTTIME, null, TPHOTO_TYPE + " asc, " + TPHOTO_SAVETIME
                                        + " desc");
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    photoData = new PhotoData();
                    photoData.setIdx(cursor.getLong(0));
                    photoData.setLocationIdx(cursor.getLong(1));
                    photoData.setFilename(cursor.getString(2));
                    logger.d("-->" + photoData.getFilename());
                    photoData.setSavetime(cursor.getLong(3));
                    // The title comes from SAVETIME of the row SQLite picked for the group, not
                    // from the grouped STARTTIME.
                    photoData.setTitle(DateUtil.mills2StrDate(cursor.getLong(3), localeType));
                    photoData.setFilesize(cursor.getLong(4));
                    photoData.setType(cursor.getInt(5));
                    photoData.setAddress(cursor.getString(6));
                    photoData.setSave(cursor.getInt(7) == 1 ? true : false);
                    photoData.setStartTime(cursor.getLong(8));
                    photoData.set_id(cursor.getLong(9));
                    photoData.set_path(cursor.getString(10));
                    photoData.setPictureCount(cursor.getInt(11));
                    logger.d("-->" + photoData.getStartTime());
                    returnList.add(photoData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 사진 리스트 전부 가져옴
     * 
     * @param localeType
     * @return
     */
    public ArrayList<PhotoData> getPhotoDataFileAll(String localeType) {

        // Returns every photo row individually, with no grouping and no count, ordered by TYPE
        // ascending and then SAVETIME newest first.
        ArrayList<PhotoData> returnList = new ArrayList<PhotoData>();
        PhotoData photoData;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TPHOTO, new String[] { TPHOTO_IDX, TPHOTO_LOCATION_IDX,
                                TPHOTO_FILENAME, TPHOTO_SAVETIME, TPHOTO_FILESIZE, TPHOTO_TYPE,
                                TPHOTO_ADDRESS, TPHOTO_ISSAVE, TPHOTO_STARTTIME, TPHOTO__ID,
                                TPHOTO__PATH }, null, null, null, null, TPHOTO_TYPE + " asc, "
                                + TPHOTO_SAVETIME + " desc");
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    photoData = new PhotoData();
                    photoData.setIdx(cursor.getLong(0));
                    photoData.setLocationIdx(cursor.getLong(1));
                    photoData.setFilename(cursor.getString(2));
                    photoData.setSavetime(cursor.getLong(3));
                    photoData.setTitle(DateUtil.mills2StrDate(cursor.getLong(3), localeType));
                    photoData.setFilesize(cursor.getLong(4));
                    photoData.setType(cursor.getInt(5));
                    photoData.setAddress(cursor.getString(6));
                    photoData.setSave(cursor.getInt(7) == 1 ? true : false);
                    photoData.setStartTime(cursor.getLong(8));
                    photoData.set_id(cursor.getLong(9));
                    photoData.set_path(cursor.getString(10));
                    returnList.add(photoData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 사진 리스트 전부 가져옴
     * 
     * @param filter
     * @return
     */
    public ArrayList<PhotoData> getPhotoDataByStartTime(long startTime, String localeType,
            String filter) {

        // Lists the photos whose STARTTIME equals startTime, which is one group from
        // getPhotoFolderCount. filter is passed as the ORDER BY text, and null leaves the order to
        // SQLite.
        ArrayList<PhotoData> returnList = new ArrayList<PhotoData>();
        PhotoData photoData;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TPHOTO, new String[] { TPHOTO_IDX, TPHOTO_LOCATION_IDX,
                                TPHOTO_FILENAME, TPHOTO_SAVETIME, TPHOTO_FILESIZE, TPHOTO_TYPE,
                                TPHOTO_ADDRESS, TPHOTO_ISSAVE, TPHOTO_STARTTIME, TPHOTO__ID,
                                TPHOTO__PATH }, TPHOTO_STARTTIME + "=?", new String[] { String.valueOf(startTime) },
                                null, null, filter);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    photoData = new PhotoData();
                    photoData.setIdx(cursor.getLong(0));
                    photoData.setLocationIdx(cursor.getLong(1));
                    photoData.setFilename(cursor.getString(2));
                    logger.d("-->" + photoData.getFilename());
                    photoData.setSavetime(cursor.getLong(3));
                    photoData.setTitle(DateUtil.mills2StrDate(cursor.getLong(3), localeType));
                    photoData.setFilesize(cursor.getLong(4));
                    photoData.setType(cursor.getInt(5));
                    photoData.setAddress(cursor.getString(6));
                    photoData.setSave(cursor.getInt(7) == 1 ? true : false);
                    photoData.setStartTime(cursor.getLong(8));
                    photoData.set_id(cursor.getLong(9));
                    photoData.set_path(cursor.getString(10));
                    returnList.add(photoData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 사진 _ID로 조회
     * 
     * @param idx
     * @return
     */
    public PhotoData getPhotoDataById(long idx) {

        // Looks up by _ID. Unlike the list methods, it leaves the title unset. Returns null both
        // when no row matches and on an exception.
        PhotoData photoData = null;
        Cursor cursor = null;

        try {
            open();

            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TPHOTO, new String[] { TPHOTO_IDX, TPHOTO_LOCATION_IDX,
                                TPHOTO_FILENAME, TPHOTO_SAVETIME, TPHOTO_FILESIZE, TPHOTO_TYPE,
                                TPHOTO_ADDRESS, TPHOTO_ISSAVE, TPHOTO_STARTTIME, TPHOTO__ID,
                                TPHOTO__PATH }, TPHOTO__ID + "=?", new String[] { String.valueOf(idx) }, null, null, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    photoData = new PhotoData();
                    photoData.setIdx(cursor.getLong(0));
                    photoData.setLocationIdx(cursor.getLong(1));
                    photoData.setFilename(cursor.getString(2));
                    logger.d("-->" + photoData.getFilename());
                    photoData.setSavetime(cursor.getLong(3));
                    photoData.setFilesize(cursor.getLong(4));
                    photoData.setType(cursor.getInt(5));
                    photoData.setAddress(cursor.getString(6));
                    photoData.setSave(cursor.getInt(7) == 1 ? true : false);
                    photoData.setStartTime(cursor.getLong(8));
                    photoData.set_id(cursor.getLong(9));
                    photoData.set_path(cursor.getString(10));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return photoData;
    }

    /**
     * 해당 유투브 video Id 동영상 정보 가져올
     * 
     * @param videoId
     * @return
     */
    public MovieData getVideoDataById(String videoId) {

        // Finds the movie whose upload id equals videoId and also computes PHOTO_COUNT, the number
        // of photos that share its STARTTIME.
        MovieData movieData = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                // The correlated subquery counts the TPHOTO rows with the same STARTTIME. Grouped
                // by that one value, it yields at most one row, and NULL when no photo matches.
                // Column 15 here is ISSAVE, so the indexes from 15 on differ from the
                // query()-based readers.
                String query =
                        "SELECT A." + TMOVIE_IDX + ", A." + TMOVIE_FILENAME + ", A."
                                + TMOVIE_STARTTIME + ", A." + TMOVIE_ENDTIME + ", A."
                                + TMOVIE_FILESIZE + ", A." + TMOVIE_TYPE + ", A." + TMOVIE_ADDRESS
                                + ", A." + TMOVIE_ORIENTATION + ", A." + TMOVIE_RECORDING_TIME
                                + ", A." + TMOVIE_SUBTITLE + ", A." + TMOVIE_YOUTUBEVIDEOID + ", A."
                                + TMOVIE_YOUTUBEUPLOADDATE + ", A." + TMOVIE_RESOLUTION + ", A."
                                + TMOVIE__ID + ", A." + TMOVIE__PATH + ", A." + TMOVIE_ISSAVE
                                + ", A." + WATCH_URL + ", (SELECT COUNT(B." + TPHOTO_STARTTIME
                                + ") FROM " + TPHOTO + " B WHERE A." + TMOVIE_STARTTIME + " = B."
                                + TPHOTO_STARTTIME + " GROUP BY B." + TPHOTO_STARTTIME + ") AS PHOTO_COUNT FROM "
                                + TMOVIE + " A WHERE A." + TMOVIE_YOUTUBEVIDEOID + "=?";

                // String.valueOf turns a null videoId into the text "null", which is then compared
                // against the stored ids.
                cursor = mDb.rawQuery(query, new String[] { String.valueOf(videoId) });
            }
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                movieData = new MovieData();
                movieData.setIdx(cursor.getLong(0));

                if (cursor.getString(1) != null) {
                    movieData.setFilename(cursor.getString(1));
                }
                movieData.setStarttime(cursor.getLong(2));
                movieData.setEndtime(cursor.getLong(3));
                movieData.setFilesize(cursor.getLong(4));
                movieData.setType(cursor.getInt(5));
                movieData.setAddress(cursor.getString(6));
                movieData.setOrientation(cursor.getInt(7));
                movieData.setRecordingTime(cursor.getLong(8));
                movieData.setSubTitle(cursor.getString(9));

                movieData.setYoutubeVideoId(cursor.getString(10));
                movieData.setYoutubeUploadTime(cursor.getLong(11));
                movieData.setVideoSize(cursor.getString(12));
                movieData.set_id(cursor.getInt(13));
                movieData.set_path(cursor.getString(14));
                movieData.setIsSave(cursor.getInt(15));
                movieData.setWatchUrl(cursor.getString(16));
                movieData.setPictureCount(cursor.getInt(17));
                return movieData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return null;
    }

    /**
     * 동영상 리스트 전체를 가여옴
     * 
     * @return
     */
    public List<MovieData> getMovieDataAll() {

        // Same query and mapping as getMovieDataAll_Location: all movies, highest IDX first, and
        // null on an exception.
        List<MovieData> returnList = new ArrayList<MovieData>();
        MovieData movieData;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TMOVIE, new String[] { TMOVIE_IDX, TMOVIE_FILENAME, TMOVIE_STARTTIME,
                                TMOVIE_ENDTIME, TMOVIE_FILESIZE, TMOVIE_TYPE, TMOVIE_ADDRESS,
                                TMOVIE_ORIENTATION, TMOVIE_RECORDING_TIME, TMOVIE_SUBTITLE,
                                TMOVIE_YOUTUBEVIDEOID, TMOVIE_YOUTUBEUPLOADDATE,
                                TMOVIE_RESOLUTION, TMOVIE__ID, TMOVIE__PATH, WATCH_URL }, null, null,
                                null, null, TMOVIE_IDX + " desc");
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    movieData = new MovieData();
                    movieData.setIdx(cursor.getLong(0));

                    if (cursor.getString(1) != null) {
                        movieData.setFilename(cursor.getString(1));
                    }
                    movieData.setStarttime(cursor.getLong(2));
                    movieData.setEndtime(cursor.getLong(3));
                    movieData.setFilesize(cursor.getLong(4));
                    movieData.setType(cursor.getInt(5));
                    movieData.setAddress(cursor.getString(6));
                    movieData.setOrientation(cursor.getInt(7));
                    movieData.setRecordingTime(cursor.getLong(8));
                    movieData.setSubTitle(cursor.getString(9));
                    movieData.setYoutubeVideoId(cursor.getString(10));
                    movieData.setYoutubeUploadTime(cursor.getLong(11));
                    movieData.setVideoSize(cursor.getString(12));
                    movieData.set_id(cursor.getLong(13));
                    movieData.set_path(cursor.getString(14));
                    movieData.setWatchUrl(cursor.getString(15));
                    returnList.add(movieData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 동영상 리스트 전체를 가여옴
     * 
     * @return
     */
    public List<MovieData> getMovieDataAll_ASC() {

        // The query has no ORDER BY. It returns the movies with ISSAVE = 0 in whatever order
        // SQLite produces, or null on an exception.
        List<MovieData> returnList = new ArrayList<MovieData>();
        MovieData movieData;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TMOVIE, new String[] { TMOVIE_IDX, TMOVIE_FILENAME, TMOVIE_STARTTIME,
                                TMOVIE_ENDTIME, TMOVIE_FILESIZE, TMOVIE_TYPE, TMOVIE_ADDRESS,
                                TMOVIE_ORIENTATION, TMOVIE_RECORDING_TIME, TMOVIE_SUBTITLE,
                                TMOVIE_YOUTUBEVIDEOID, TMOVIE_YOUTUBEUPLOADDATE, TMOVIE_RESOLUTION, TMOVIE__ID,
                                TMOVIE__PATH, WATCH_URL }, TMOVIE_ISSAVE + "=0", null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    movieData = new MovieData();
                    movieData.setIdx(cursor.getLong(0));

                    if (cursor.getString(1) != null) {
                        movieData.setFilename(cursor.getString(1));
                    }
                    movieData.setStarttime(cursor.getLong(2));
                    movieData.setEndtime(cursor.getLong(3));
                    movieData.setFilesize(cursor.getLong(4));
                    movieData.setType(cursor.getInt(5));
                    movieData.setAddress(cursor.getString(6));
                    movieData.setOrientation(cursor.getInt(7));
                    movieData.setRecordingTime(cursor.getLong(8));
                    movieData.setSubTitle(cursor.getString(9));

                    movieData.setYoutubeVideoId(cursor.getString(10));
                    movieData.setYoutubeUploadTime(cursor.getLong(11));
                    movieData.setVideoSize(cursor.getString(12));
                    movieData.set_id(cursor.getLong(13));
                    movieData.set_path(cursor.getString(14));
                    movieData.setWatchUrl(cursor.getString(15));

                    returnList.add(movieData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 전체 비디오 리스트 가져옴
     * 
     * @param localeType
     * @return
     */
    public List<MovieData> getMovieDataAll(String localeType, int perPage, int nowPage) {

        // Pages through all movies, highest IDX first. Unlike getMovieDataAll(), it also fills
        // ISSAVE, PHOTO_COUNT and a date title.
        List<MovieData> returnList = new ArrayList<MovieData>();
        MovieData movieData;
        Cursor cursor = null;

        try {
            open();
            if (this.mDb.isOpen()) {
                String table = "SELECT A." + TMOVIE_IDX + ", A." + TMOVIE_FILENAME + ", A." + TMOVIE_STARTTIME + ", A." + TMOVIE_ENDTIME + ", A." + TMOVIE_FILESIZE + ""
                        + ", A." + TMOVIE_TYPE + "" + ", A." + TMOVIE_ADDRESS + ", A." + TMOVIE_ORIENTATION + ", A." + TMOVIE_RECORDING_TIME + ", A." + TMOVIE_SUBTITLE + ""
                        + ", A." + TMOVIE_YOUTUBEVIDEOID + ", A." + TMOVIE_YOUTUBEUPLOADDATE + ", A." + TMOVIE_RESOLUTION + ", A." + TMOVIE__ID + ", A." + TMOVIE__PATH + ""
                        + ", A." + TMOVIE_ISSAVE + ", A." + WATCH_URL + ""
                        + ", (SELECT COUNT(B." + TPHOTO_STARTTIME + ") FROM " + TPHOTO + " B WHERE A." + TMOVIE_STARTTIME + " = B." + TPHOTO_STARTTIME + " GROUP BY B." + TPHOTO_STARTTIME + ") AS PHOTO_COUNT"
                        + " FROM " + TMOVIE + " A " + " ORDER BY A." + TMOVIE_IDX + " DESC ";

                // nowPage is 1-based. With perPage 20 and nowPage 3 the suffix is "LIMIT 20 OFFSET
                // 40", giving rows 41 to 60, and nowPage 1 gives OFFSET 0. The query text ends in
                // a space so that LIMIT joins it cleanly.
                String total = table + "LIMIT " + perPage + " OFFSET " + (nowPage - 1) * perPage;
                cursor = mDb.rawQuery(total, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    movieData = new MovieData();
                    movieData.setIdx(cursor.getLong(0));

                    if (cursor.getString(1) != null) {
                        movieData.setFilename(cursor.getString(1));
                    }
                    movieData.setStarttime(cursor.getLong(2));
                    movieData.setEndtime(cursor.getLong(3));
                    movieData.setFilesize(cursor.getLong(4));
                    movieData.setType(cursor.getInt(5));
                    movieData.setAddress(cursor.getString(6));
                    movieData.setOrientation(cursor.getInt(7));
                    movieData.setRecordingTime(cursor.getLong(8));
                    movieData.setSubTitle(cursor.getString(9));

                    movieData.setYoutubeVideoId(cursor.getString(10));
                    movieData.setYoutubeUploadTime(cursor.getLong(11));
                    movieData.setVideoSize(cursor.getString(12));
                    movieData.set_id(cursor.getInt(13));
                    movieData.set_path(cursor.getString(14));
                    movieData.setIsSave(cursor.getInt(15));
                    movieData.setWatchUrl(cursor.getString(16));
                    movieData.setPictureCount(cursor.getInt(17));

                    // The title is built from STARTTIME, but only for rows that have a filename;
                    // the others keep MovieData's default title.
                    if (cursor.getString(1) != null) {
                        movieData.setTitle(DateUtil.mills2StrDate(cursor.getLong(2), localeType));
                    }
                    returnList.add(movieData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 타입별 비디오 데이터
     * 
     * @param type
     * @param localeType
     * @return
     */
    public List<MovieData> getMovieDataByType(int type, String localeType, int perPage, int nowPage) {
        // Same paging, columns and mapping as getMovieDataAll(String, int, int), limited to the
        // rows whose TYPE equals type, bound through ?.
        List<MovieData> returnList = new ArrayList<MovieData>();
        MovieData movieData;
        Cursor cursor = null;

        try {
            open();
            if (this.mDb.isOpen()) {
                String table = "SELECT A." + TMOVIE_IDX + ", A." + TMOVIE_FILENAME + ", A." + TMOVIE_STARTTIME + ", A." + TMOVIE_ENDTIME + ", A." + TMOVIE_FILESIZE + ""
                        + ", A." + TMOVIE_TYPE + "" + ", A." + TMOVIE_ADDRESS + ", A." + TMOVIE_ORIENTATION + ", A." + TMOVIE_RECORDING_TIME + ", A." + TMOVIE_SUBTITLE + ""
                        + ", A." + TMOVIE_YOUTUBEVIDEOID + ", A." + TMOVIE_YOUTUBEUPLOADDATE + ", A." + TMOVIE_RESOLUTION + ", A." + TMOVIE__ID + ", A." + TMOVIE__PATH + ""
                        + ", A." + TMOVIE_ISSAVE + ", A." + WATCH_URL + ""
                        + ", (SELECT COUNT(B." + TPHOTO_STARTTIME + ") FROM " + TPHOTO + " B WHERE A." + TMOVIE_STARTTIME + " = B." + TPHOTO_STARTTIME + " GROUP BY B." + TPHOTO_STARTTIME + ") AS PHOTO_COUNT"
                        + " FROM " + TMOVIE + " A WHERE A." + TMOVIE_TYPE + "=? ORDER BY A." + TMOVIE_IDX + " DESC ";

                String total = table + "LIMIT " + perPage + " OFFSET " + (nowPage - 1) * perPage;
                cursor = mDb.rawQuery(total, new String[] { String.valueOf(type) });
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    movieData = new MovieData();
                    movieData.setIdx(cursor.getLong(0));

                    if (cursor.getString(1) != null) {
                        movieData.setFilename(cursor.getString(1));
                    }
                    movieData.setStarttime(cursor.getLong(2));
                    movieData.setEndtime(cursor.getLong(3));
                    movieData.setFilesize(cursor.getLong(4));
                    movieData.setType(cursor.getInt(5));
                    movieData.setAddress(cursor.getString(6));
                    movieData.setOrientation(cursor.getInt(7));
                    movieData.setRecordingTime(cursor.getLong(8));
                    movieData.setSubTitle(cursor.getString(9));

                    movieData.setYoutubeVideoId(cursor.getString(10));
                    movieData.setYoutubeUploadTime(cursor.getLong(11));
                    movieData.setVideoSize(cursor.getString(12));
                    movieData.set_id(cursor.getInt(13));
                    movieData.set_path(cursor.getString(14));
                    movieData.setIsSave(cursor.getInt(15));
                    movieData.setWatchUrl(cursor.getString(16));
                    movieData.setPictureCount(cursor.getInt(17));

                    if (cursor.getString(1) != null) {
                        movieData.setTitle(DateUtil.mills2StrDate(cursor.getLong(2), localeType));
                    }
                    returnList.add(movieData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * 업로드 가능한 동영상
     * YOUTUBEUPLOADDATE=0
     * and 동영상 길이 60초 이상
     * 
     * @param localeType
     * @return
     */
    public MovieData getUploadableMovieData(String localeType) {

        // Picks the single highest-IDX movie that has no upload time and lasts more than 60
        // seconds, or returns null when none qualifies or on an error.
        MovieData movieData = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                // Each time is divided by 1000 before the subtraction, and SQLite divides stored
                // integers as integers, so each value loses its milliseconds first. For example, a
                // start of 1,000,500 ms and an end of 1,061,400 ms give 1061 − 1000 = 61, which
                // qualifies; an end of 1,060,999 ms gives 60, which does not.
                String table =
                        "SELECT " + TMOVIE_IDX + ", " + TMOVIE_FILENAME + ", " + TMOVIE_STARTTIME + ", " + TMOVIE_ENDTIME + ", " + TMOVIE_FILESIZE + ", " + TMOVIE_TYPE + ", "
                                + TMOVIE_ADDRESS + ", " + TMOVIE_ORIENTATION + ", " + TMOVIE_RECORDING_TIME + ", " + TMOVIE_SUBTITLE + ", "
                                + TMOVIE_YOUTUBEVIDEOID + ", " + TMOVIE_YOUTUBEUPLOADDATE + ", " + TMOVIE_RESOLUTION + ", " + TMOVIE__ID + ", " + TMOVIE__PATH + " " +
                                "FROM " + TMOVIE + " " +
                                "WHERE " + TMOVIE_YOUTUBEUPLOADDATE + "=" + "0 " +
                                // 60초 보다 작거나 같을 경우 업로드 하지 않도록 처리.
                                "AND ((" + TMOVIE_ENDTIME + "/1000) - (" + TMOVIE_STARTTIME + "/1000) > 60) " +
                                "ORDER BY " + TMOVIE_IDX + " DESC LIMIT 1";
                cursor = mDb.rawQuery(table, null);
            }
            // WATCH_URL and ISSAVE are not selected, so those fields keep MovieData's defaults in
            // the returned object.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                movieData = new MovieData();
                movieData.setIdx(cursor.getLong(0));

                if (cursor.getString(1) != null) {
                    movieData.setFilename(cursor.getString(1));
                }
                movieData.setStarttime(cursor.getLong(2));
                movieData.setEndtime(cursor.getLong(3));
                movieData.setFilesize(cursor.getLong(4));
                movieData.setType(cursor.getInt(5));
                movieData.setAddress(cursor.getString(6));
                movieData.setOrientation(cursor.getInt(7));
                movieData.setRecordingTime(cursor.getLong(8));
                movieData.setSubTitle(cursor.getString(9));

                movieData.setYoutubeVideoId(cursor.getString(10));
                movieData.setYoutubeUploadTime(cursor.getLong(11));
                movieData.setVideoSize(cursor.getString(12));
                movieData.set_id(cursor.getInt(13));
                movieData.set_path(cursor.getString(14));

                if (cursor.getString(1) != null) {
                    movieData.setTitle(DateUtil.mills2StrDate(cursor.getLong(2), localeType));
                }
                return movieData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return null;
    }

    /**
     * Youtube updoad 여부 확인
     * 
     * @param movieData
     * @return
     */
    public boolean isUploaded(MovieData movieData) {

        // Reads YOUTUBEUPLOADDATE for the row with movieData's IDX. Returns true only when that
        // row exists and the value is non-zero; a missing row or any exception gives false.
        boolean isUploaded = true;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TMOVIE, new String[] { TMOVIE_YOUTUBEUPLOADDATE }, TMOVIE_IDX + " = " + movieData.getIdx(),
                                null, null, null, null);
            }
            // The checks short-circuit: an empty result skips moveToFirst and getLong and lands in
            // the else branch.
            if (cursor.getCount() > 0 && cursor.moveToFirst() && cursor.getLong(0) != 0) {
                isUploaded = true;
            } else {
                isUploaded = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(cursor);
        }

        return isUploaded;
    }

    /**
     * 동영상 데이터를 파일 이름으로 검색.
     * 
     * @param filename
     * @return
     */
    public MovieData getMovieDataByFileName(String filename) {

        // Matches FILENAME exactly and returns the first hit. This projection puts ISSAVE at index
        // 9, so every later index is one higher than in getVideoDataById(long).
        MovieData movieData = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TMOVIE, new String[] { TMOVIE_IDX, TMOVIE_FILENAME, TMOVIE_STARTTIME,
                                TMOVIE_ENDTIME, TMOVIE_FILESIZE, TMOVIE_TYPE, TMOVIE_ADDRESS,
                                TMOVIE_ORIENTATION, TMOVIE_RECORDING_TIME, TMOVIE_ISSAVE, TMOVIE_SUBTITLE,
                                TMOVIE_YOUTUBEVIDEOID, TMOVIE_YOUTUBEUPLOADDATE, TMOVIE_RESOLUTION, TMOVIE__ID, TMOVIE__PATH,
                                WATCH_URL }, TMOVIE_FILENAME + "=?", new String[] { filename }, null, null, null);
            }
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                movieData = new MovieData();
                movieData.setIdx(cursor.getLong(0));
                if (cursor.getString(1) != null) {
                    movieData.setFilename(cursor.getString(1));
                }
                movieData.setStarttime(cursor.getLong(2));
                movieData.setEndtime(cursor.getLong(3));
                movieData.setFilesize(cursor.getLong(4));
                movieData.setType(cursor.getInt(5));
                movieData.setAddress(cursor.getString(6));
                movieData.setOrientation(cursor.getInt(7));
                movieData.setRecordingTime(cursor.getLong(8));
                movieData.setIsSave(cursor.getInt(9));
                movieData.setSubTitle(cursor.getString(10));

                movieData.setYoutubeVideoId(cursor.getString(11));
                movieData.setYoutubeUploadTime(cursor.getLong(12));
                movieData.setVideoSize(cursor.getString(13));
                movieData.set_id(cursor.getLong(14));
                movieData.set_path(cursor.getString(15));
                movieData.setWatchUrl(cursor.getString(16));
                return movieData;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(cursor);
        }

        return null;
    }

    /**
     * Pages through the movies marked as saved (ISSAVE bound to "1"), highest IDX first, with the
     * same 1-based offset as getMovieDataAll(String, int, int).
     */
    public List<MovieData> getSavedMovie(String localeType, int perPage, int nowPage) {
        List<MovieData> returnList = new ArrayList<MovieData>();
        MovieData movieData;
        Cursor cursor = null;

        try {
            open();
            if (this.mDb.isOpen()) {
                // The select order here differs from the other raw queries. RESOLUTION, _ID, _PATH
                // and ISSAVE sit at 10 to 13, and the upload id and time at 14 and 15; the getters
                // below follow that order.
                String table = "SELECT A." + TMOVIE_IDX + ", A." + TMOVIE_FILENAME + ", A." + TMOVIE_STARTTIME + ", A." + TMOVIE_ENDTIME + ", A." + TMOVIE_FILESIZE + ""
                        + ", A." + TMOVIE_TYPE + "" + ", A." + TMOVIE_ADDRESS + ", A." + TMOVIE_ORIENTATION + ", A." + TMOVIE_RECORDING_TIME + ", A." + TMOVIE_SUBTITLE + ""
                        + ", A." + TMOVIE_RESOLUTION + ", A." + TMOVIE__ID + ", A." + TMOVIE__PATH + ", A." + TMOVIE_ISSAVE + ""
                        + ", A." + TMOVIE_YOUTUBEVIDEOID + ", A." + TMOVIE_YOUTUBEUPLOADDATE + ", A." + WATCH_URL + ""
                        + ", (SELECT COUNT(B." + TPHOTO_STARTTIME + ") FROM " + TPHOTO + " B WHERE A." + TMOVIE_STARTTIME + " = B." + TPHOTO_STARTTIME + " GROUP BY B." + TPHOTO_STARTTIME + ") AS PHOTO_COUNT"
                        + " FROM " + TMOVIE + " A WHERE A." + TMOVIE_ISSAVE + "=? ORDER BY A." + TMOVIE_IDX + " DESC ";

                // With perPage 10 and nowPage 2, this appends "LIMIT 10 OFFSET 10", the second
                // page of saved movies.
                String total = table + "LIMIT " + perPage + " OFFSET " + (nowPage - 1) * perPage;
                cursor = mDb.rawQuery(total, new String[] { "1" });
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    movieData = new MovieData();
                    movieData.setIdx(cursor.getLong(0));

                    if (cursor.getString(1) != null) {
                        movieData.setFilename(cursor.getString(1));
                    }
                    movieData.setStarttime(cursor.getLong(2));
                    movieData.setEndtime(cursor.getLong(3));
                    movieData.setFilesize(cursor.getLong(4));
                    movieData.setType(cursor.getInt(5));
                    movieData.setAddress(cursor.getString(6));
                    movieData.setOrientation(cursor.getInt(7));
                    movieData.setRecordingTime(cursor.getLong(8));
                    movieData.setSubTitle(cursor.getString(9));

                    movieData.setVideoSize(cursor.getString(10));
                    movieData.set_id(cursor.getInt(11));
                    movieData.set_path(cursor.getString(12));
                    movieData.setIsSave(cursor.getInt(13));

                    movieData.setYoutubeVideoId(cursor.getString(14));
                    movieData.setYoutubeUploadTime(cursor.getLong(15));
                    movieData.setWatchUrl(cursor.getString(16));
                    movieData.setPictureCount(cursor.getInt(17));

                    if (cursor.getString(1) != null) {
                        movieData.setTitle(DateUtil.mills2StrDate(cursor.getLong(2), localeType));
                    }

                    returnList.add(movieData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return returnList;
    }

    /**
     * Returns a single record by the query string.
     * 
     * @param query
     * @return
     * @throws SQLException
     */
    public Map<String, String> selectOne(String query) throws SQLException {
        // Runs any SELECT and returns its first row as a map from column name to String value.
        // Returns null when there are no rows or on an exception.
        Cursor cursor = null;
        Map<String, String> map = null;

        try {
            open();
            if (this.mDb.isOpen()) {
                cursor = mDb.rawQuery(query, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                map = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return map;
    }

    /**
     * Update.
     * 
     * @throws SQLException
     */
    public boolean update(String sql) throws SQLException {
        // Runs arbitrary SQL inside a transaction. True means no exception occurred, not that any
        // row changed, because execSQL reports no count.
        try {
            startTransaction();
            mWriteDb.execSQL(sql);
            commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransaction();
        }

        return true;
    }

    /**
     * Returns the read database. close() sets it to null after each read method finishes, so
     * outside a read this is null unless open() was just called directly.
     */
    public SQLiteDatabase getDB() {
        return this.mDb;
    }

    /**
     * close
     * 
     * @param cursor
     */
    public void close(Cursor cursor) {
        // Every read method calls this from finally, so each read opens a fresh database through
        // open() and releases it here.
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            if (mDb != null) {
                mDb.close();
                // Clearing the field makes getDB() return null afterwards rather than a closed
                // database.
                mDb = null;
            }

            if (mDbHelper != null) {
                // Closing the helper does not prevent reuse: the next getReadableDatabase call in
                // open() reopens the file.
                mDbHelper.close();
            }
        } catch (Exception e) {
            // Errors during cleanup are only printed, so the finally blocks that call this never
            // receive an exception from it.
            e.printStackTrace();
        }
    }

    /**
     * SQL Helper
     * 
     * 
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Constructor
         * 
         * @param context
         *            the context for the database creation
         */
        public DatabaseHelper(Context context) {
            // The name and version decide the file. onCreate runs for a new file, and onUpgrade
            // runs when the stored version is below DATABASE_VERSION.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * 데이터 생성
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            logger.v("Creating Database");
            // Builds TMOVIE with all current columns, including a SAVETIME column that no TMOVIE_
            // constant names. The column names are written literally, so this text must be kept in
            // step with the TMOVIE_ constants by hand.
            db.execSQL("CREATE TABLE TMOVIE (" + "IDX INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + " FILENAME TEXT," + " STARTTIME LONG, " + "ENDTIME LONG,"
                    + "FILESIZE LONG,"
                    + "TYPE INTEGER,"
                    + "ISSAVE INTEGER DEFAULT 0," // 1 : 저장
                    + "SAVETIME LONG," + "ADDRESS TEXT"
                    + ",ORIENTATION TINYINT DEFAULT 0"
                    + ",RECORDING_TIME LONG DEFAULT 0"
                    + ",YOUTUBEVIDEOID TEXT, YOUTUBEUPLOADDATE LONG DEFAULT 0, WATCH_URL TEXT, RESOLUTION TEXT, _ID LONG, _PATH TEXT" + ",SUBTITLE TEXT);");

            // TPHOTO uses IF NOT EXISTS, with the same text as in onUpgrade, while TMOVIE and
            // TLOCATION are created unconditionally.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TPHOTO + " ("
                    + TPHOTO_IDX + " INTEGER " + "PRIMARY" + " KEY" + " AUTOINCREMENT, "
                    + TPHOTO_LOCATION_IDX + " INTEGER, " + TPHOTO_FILENAME + " TEXT, "
                    + TPHOTO_FILESIZE + " LONG," + TPHOTO_TYPE + " INTEGER," + TPHOTO_ISSAVE
                    + " INTEGER DEFAULT 0," + TPHOTO_SAVETIME + " LONG," + TPHOTO_ADDRESS + " TEXT" + "," + TPHOTO__ID + " LONG, " + TPHOTO__PATH + " TEXT"
                    + "," + TPHOTO_STARTTIME + " LONG" + ");");

            // In TLOCATION, the coordinate and motion columns are REAL, while STARTTIME and
            // PLAYTIME are INTEGER.
            db.execSQL("CREATE TABLE " + TLOCATION + " ("
                    + TLOCATION_IDX + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + " " + TLOCATION_STARTTIME + " INTEGER, " + TLOCATION_LAT + " REAL, " + TLOCATION_LON + " REAL, "
                    + TLOCATION_ALT + " REAL, " + TLOCATION_TIME + " LONG, "
                    + TLOCATION_SPEED + " REAL, " + TLOCATION_ACCURACY + " REAL,"
                    + TLOCATION_BEARING + " REAL,"
                    + TLOCATION_ADDRESS + " TEXT," + TLOCATION_PLAYTIME + " INTEGER" + ");");
        }

        /**
         * 데이터 업데이트
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Makes sure TPHOTO exists first, so that the ALTERs on TPHOTO below have a table to
            // change.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TPHOTO + " ("
                    + TPHOTO_IDX + " INTEGER " + "PRIMARY" + " KEY" + " AUTOINCREMENT, "
                    + TPHOTO_LOCATION_IDX + " INTEGER, " + TPHOTO_FILENAME + " TEXT, "
                    + TPHOTO_FILESIZE + " LONG," + TPHOTO_TYPE + " INTEGER," + TPHOTO_ISSAVE
                    + " INTEGER DEFAULT 0," + TPHOTO_SAVETIME + " LONG," + TPHOTO_ADDRESS + " TEXT" + "," + TPHOTO__ID + " LONG, " + TPHOTO__PATH + " TEXT"
                    + "," + TPHOTO_STARTTIME + " LONG" + ");");

            // Each column is added through execSql, which swallows the error raised when a column
            // already exists, so the block can run against a database with any earlier layout. A
            // new column belongs both in onCreate and here, and DATABASE_VERSION must rise for
            // this method to run at all.
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE_SUBTITLE
                    + " TEXT DEFAULT NULL");
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE_ORIENTATION
                    + " TINYINT DEFAULT 0");
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE_RECORDING_TIME
                    + " LONG DEFAULT 0");
            execSql(db, "ALTER TABLE " + TPHOTO + " ADD COLUMN  " + TPHOTO_STARTTIME
                    + " LONG DEFAULT 0");
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE_YOUTUBEVIDEOID
                    + " TEXT DEFAULT NULL");
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE_YOUTUBEUPLOADDATE
                    + " LONG DEFAULT 0");
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE_RESOLUTION
                    + " TEXT DEFAULT NULL");
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE__ID
                    + " LONG DEFAULT 0");
            execSql(db, "ALTER TABLE " + TMOVIE + " ADD COLUMN  " + TMOVIE__PATH
                    + " TEXT DEFAULT NULL");
            execSql(db, "ALTER TABLE " + TPHOTO + " ADD COLUMN  " + TPHOTO__ID + " LONG DEFAULT 0");
            execSql(db, "ALTER TABLE " + TPHOTO + " ADD COLUMN  " + TPHOTO__PATH
                    + " TEXT DEFAULT NULL");
            execSql(db, "ALTER TABLE " + TMOVIE  + " ADD COLUMN  " + WATCH_URL
                          + " TEXT DEFAULT NULL");
        }
    }

    /**
     * GPS 조회
     * 
     * @param searchParam
     * @return
     */
    public List<GpsData> getGpsData(long searchParam) {

        // Returns every GPS fix recorded with the given STARTTIME, in the order SQLite produces
        // (there is no ORDER BY). Returns an empty list when there are none, or null on an
        // exception.
        List<GpsData> dataList = new ArrayList<GpsData>();
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TLOCATION, new String[] { TLOCATION_IDX, TLOCATION_STARTTIME,
                                TLOCATION_LAT, TLOCATION_LON, TLOCATION_ALT, TLOCATION_TIME,
                                TLOCATION_SPEED, TLOCATION_ACCURACY, TLOCATION_BEARING,
                                TLOCATION_ADDRESS, TLOCATION_PLAYTIME }, TLOCATION_STARTTIME + "="
                                + searchParam, null, null, null, null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    GpsData data = new GpsData();
                    data.setIdx(cursor.getLong(0));
                    data.setStarttime(cursor.getLong(1));
                    // Coordinates are read as doubles, and speed, accuracy and bearing as floats,
                    // matching the REAL columns and the GpsData setters.
                    data.setLat(cursor.getDouble(2));
                    data.setLon(cursor.getDouble(3));
                    data.setAlt(cursor.getDouble(4));
                    data.setTimestamp(cursor.getLong(5));
                    data.setSpeed(cursor.getFloat(6));
                    data.setAccuracy(cursor.getFloat(7));
                    data.setBearing(cursor.getFloat(8));
                    data.setAddress(cursor.getString(9));
                    data.setPlaytime(cursor.getInt(10));
                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return dataList;
    }

    /**
     * GPS 태그 가져옴
     * 
     * @param startTime
     * @return
     */
    public GpsData getGpsTag(long startTime) {

        // Returns the first fix stored for startTime, or null when there is none. With no ORDER
        // BY, SQLite decides which matching fix comes first.
        GpsData data = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TLOCATION, new String[] { TLOCATION_IDX, TLOCATION_STARTTIME,
                                TLOCATION_LAT, TLOCATION_LON, TLOCATION_ALT, TLOCATION_TIME,
                                TLOCATION_SPEED, TLOCATION_ACCURACY, TLOCATION_BEARING,
                                TLOCATION_ADDRESS, TLOCATION_PLAYTIME }, TLOCATION_STARTTIME + "="
                                + startTime, null, null, null, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    data = new GpsData();
                    data.setIdx(cursor.getLong(0));
                    data.setStarttime(cursor.getLong(1));
                    data.setLat(cursor.getDouble(2));
                    data.setLon(cursor.getDouble(3));
                    data.setAlt(cursor.getDouble(4));
                    data.setTimestamp(cursor.getLong(5));
                    data.setSpeed(cursor.getFloat(6));
                    data.setAccuracy(cursor.getFloat(7));
                    data.setBearing(cursor.getFloat(8));
                    data.setAddress(cursor.getString(9));
                    data.setPlaytime(cursor.getInt(10));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return data;
    }

    /**
     * 동영상 위치정보 가져옴
     * 
     * @param searchParam
     * @return
     */
    public GpsData getMovieLocation(long searchParam) {

        // Loops over all matches in IDX-ascending order and overwrites gpsData each time. The
        // result is the last row returned, or null when nothing matches.
        GpsData gpsData = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TLOCATION, new String[] { TLOCATION_IDX, TLOCATION_STARTTIME,
                                TLOCATION_LAT, TLOCATION_LON, TLOCATION_ALT, TLOCATION_TIME,
                                TLOCATION_SPEED, TLOCATION_ACCURACY, TLOCATION_BEARING,
                                TLOCATION_ADDRESS, TLOCATION_PLAYTIME },
                                TLOCATION_STARTTIME + "=" + searchParam + " and rowid=0", null, null,
                                null, TLOCATION_IDX + " asc");
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    gpsData = new GpsData();

                    gpsData.setIdx(cursor.getLong(0));
                    gpsData.setStarttime(cursor.getLong(1));
                    gpsData.setLat(cursor.getDouble(2));
                    gpsData.setLon(cursor.getDouble(3));
                    gpsData.setAlt(cursor.getDouble(4));
                    gpsData.setTimestamp(cursor.getLong(5));
                    gpsData.setSpeed(cursor.getFloat(6));
                    gpsData.setAccuracy(cursor.getFloat(7));
                    gpsData.setBearing(cursor.getFloat(8));
                    gpsData.setAddress(cursor.getString(9));
                    gpsData.setPlaytime(cursor.getInt(10));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }
        return gpsData;
    }

    /**
     * 사진 해당 위치정보 가져오기
     * 
     * @param photoIdx
     * @return
     */
    public GpsData getPhotoLocation(long photoIdx) {

        // The parameter is matched against TLOCATION's own IDX. Because IDX is the primary key, at
        // most one row comes back, and null is returned when none does.
        GpsData gpsData = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TLOCATION, new String[] { TLOCATION_IDX, TLOCATION_STARTTIME,
                                TLOCATION_LAT, TLOCATION_LON, TLOCATION_ALT, TLOCATION_TIME,
                                TLOCATION_SPEED, TLOCATION_ACCURACY, TLOCATION_BEARING,
                                TLOCATION_ADDRESS, TLOCATION_PLAYTIME }, " " + TLOCATION_IDX + "="
                                + photoIdx, null, null, null, null);
            }

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    gpsData = new GpsData();
                    gpsData.setIdx(cursor.getLong(0));
                    gpsData.setStarttime(cursor.getLong(1));
                    gpsData.setLat(cursor.getDouble(2));
                    gpsData.setLon(cursor.getDouble(3));
                    gpsData.setAlt(cursor.getDouble(4));
                    gpsData.setTimestamp(cursor.getLong(5));
                    gpsData.setSpeed(cursor.getFloat(6));
                    gpsData.setAccuracy(cursor.getFloat(7));
                    gpsData.setBearing(cursor.getFloat(8));
                    gpsData.setAddress(cursor.getString(9));
                    gpsData.setPlaytime(cursor.getInt(10));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return gpsData;
    }

    /**
     * 마지막 위치정보 가져오기
     * 
     * @return
     */
    public GpsData getLastLocation() {

        // Picks the row with the highest IDX, which under AUTOINCREMENT is the most recently
        // inserted fix. On an empty table, max() is NULL, nothing matches, and null is returned.
        GpsData gpsData = null;
        Cursor cursor = null;
        try {
            open();
            if (this.mDb.isOpen()) {
                cursor =
                        mDb.query(TLOCATION, new String[] { TLOCATION_IDX, TLOCATION_STARTTIME,
                                TLOCATION_LAT, TLOCATION_LON, TLOCATION_ALT, TLOCATION_TIME,
                                TLOCATION_SPEED, TLOCATION_ACCURACY, TLOCATION_BEARING,
                                TLOCATION_ADDRESS, TLOCATION_PLAYTIME }, " " + TLOCATION_IDX + "=(select max("
                                + TLOCATION_IDX + ") from tlocation) ", null, null, null,
                                null);
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    gpsData = new GpsData();
                    gpsData.setIdx(cursor.getLong(0));
                    gpsData.setStarttime(cursor.getLong(1));
                    gpsData.setLat(cursor.getDouble(2));
                    gpsData.setLon(cursor.getDouble(3));
                    gpsData.setAlt(cursor.getDouble(4));
                    gpsData.setTimestamp(cursor.getLong(5));
                    gpsData.setSpeed(cursor.getFloat(6));
                    gpsData.setAccuracy(cursor.getFloat(7));
                    gpsData.setBearing(cursor.getFloat(8));
                    gpsData.setAddress(cursor.getString(9));
                    gpsData.setPlaytime(cursor.getInt(10));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(cursor);
        }

        return gpsData;
    }
}
