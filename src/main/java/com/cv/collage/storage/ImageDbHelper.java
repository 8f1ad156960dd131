/*
 * Stores image records (id, name, path, creation date) in one SQLite table and reads them back. A
 * shared instance comes from getInstance, and every query method goes through getDatabase, which
 * opens the writable database once and keeps it. getDates lists distinct date values and
 * getImagesByDate returns the rows for one of them, both using AssetUtils for the date expression
 * and query endings; insertImage, getImage and deleteImage work on single rows keyed by image_id.
 */
package com.cv.collage.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cv.collage.model.ImageItem;
import com.cv.collage.text.TextHolder;
import com.cv.collage.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it is what makes the helper call onUpgrade on an
     * existing database.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "CVCollageMaker";

    private static final String TABLE_IMAGES = "image_items";

    // Column names
    private static final String KEY_ID = "image_id";
    private static final String KEY_NAME = "image_name";
    private static final String KEY_PATH = "image_path";
    private static final String KEY_CREATED_DATE = "create_date";


    private Context context;
    public static ImageDbHelper instance = null;

    private SQLiteDatabase database = null;

    /**
     * Singleton instance of the ImageDbHelper.
     *
     * @param context application context
     */
    public static synchronized ImageDbHelper getInstance(Context context) {
        // The first context wins: later calls return the cached helper whatever context they pass.
        if (instance == null) {
            instance = new ImageDbHelper(context);
        }
        return instance;
    }

    /**
     * Create a helper object to create, open, and/or manage the database.
     *
     * @param context application context
     */
    public ImageDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Initializes SQLiteDatabase if it has not been initialized already and returns it.
     *
     * @return initialized SQLiteDatabase
     */
    private SQLiteDatabase getDatabase() {
        // getWritableDatabase may run onCreate on first use, which also stores the same db in this
        // field.
        if (database == null) {
            database = getWritableDatabase();
        }
        return database;
    }

    /**
     * Creates the database tables the first time the database is accessed.
     *
     * @param db SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        // image_id is declared INTEGER PRIMARY KEY, so SQLite keeps at most one row per id.
        String CREATE_IMAGE_TABLE = "CREATE TABLE " + TABLE_IMAGES + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT," +
                KEY_PATH + " TEXT," + KEY_CREATED_DATE + " string " + " )";

        db.execSQL(CREATE_IMAGE_TABLE);
    }

    /**
     * does nothing
     *
     * @param sqLiteDatabase SQLiteDatabase
     * @param i              int
     * @param i1             int
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    /**
     * Inserts image into the database.
     *
     * @param image image object
     */
    public long insertImage(ImageItem image) {
        SQLiteDatabase db = this.getDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, image.getId());
        values.put(KEY_NAME, image.getName());
        values.put(KEY_PATH, image.getPath());
        values.put(KEY_CREATED_DATE, image.getCreateDate());
        // CONFLICT_IGNORE skips the insert when a row with this image_id already exists, leaving
        // the old row as it was; the method returns the item's own id either way, not
        // insertWithOnConflict's result.
        db.insertWithOnConflict(TABLE_IMAGES, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return image.getId();
    }

    public List<ImageItem> getImagesByDate(String date) {
        List<ImageItem> images = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TABLE_IMAGES + " WHERE " + AssetUtils.dateExpression() + "= ?" + AssetUtils.imagesQuerySuffix();
        SQLiteDatabase db = this.getDatabase();
        // A null date is turned into the text "null" by String.valueOf, so it only matches rows
        // whose date expression gives that text.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(date)});

        // moveToFirst is false on an empty result, so no matching rows gives an empty list, not
        // null.
        if (c.moveToFirst()) {
            do {
                ImageItem item = new ImageItem();
                item.setId(c.getLong(c.getColumnIndex(KEY_ID)));
                item.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                item.setCreateDate(c.getString(c.getColumnIndex(KEY_CREATED_DATE)));
                item.setPath(c.getString(c.getColumnIndex(KEY_PATH)));

                // adding to images list
                images.add(item);
            } while (c.moveToNext());
        }

        c.close();

        return images;
    }
    public List<TextHolder> getDates(){
        List<TextHolder> textItems = new ArrayList<>();

        // The date expression is aliased selected_date so the loop can read it by that name; GROUP
        // BY makes each distinct value appear once.
        String selectQuery = "SELECT "+AssetUtils.dateExpression()+" AS selected_date FROM " + TABLE_IMAGES + " GROUP BY "+AssetUtils.dateExpression()+ AssetUtils.datesQuerySuffix();
        SQLiteDatabase db = this.getDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                TextHolder holder = new TextHolder();
                holder.setText(c.getString(c.getColumnIndex("selected_date")));
                textItems.add(holder);
            } while (c.moveToNext());
        }
        c.close();
        return textItems;
    }



    /**
     * Deletes image from the database
     *
     * @param image image object
     */
    public void deleteImage(com.cv.collage.items.ImageItem image) {
        // Rows are matched on image_id only; if none matches, delete removes nothing and no error
        // is raised.
        getDatabase().delete(TABLE_IMAGES, KEY_ID + " = ?",
                new String[]{String.valueOf(image.getId())});
    }

    public ImageItem getImage(long id) {
        // This empty item is what callers get when no row has the id, so the result is never null.
        ImageItem item = new ImageItem();
        // id is a long, so concatenating it yields only digits and a possible minus sign.
        String selectQuery = "SELECT * FROM " + TABLE_IMAGES + " WHERE " +
                KEY_ID + "=" + id;

        SQLiteDatabase db = this.getDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                item = new ImageItem();
                item.setId(c.getLong(c.getColumnIndex(KEY_ID)));
                item.setName(c.getString(c.getColumnIndex(KEY_NAME)));
                item.setCreateDate(c.getString(c.getColumnIndex(KEY_CREATED_DATE)));
                item.setPath(c.getString(c.getColumnIndex(KEY_PATH)));
            } while (c.moveToNext());
        }
        c.close();
        return item;
    }
}
