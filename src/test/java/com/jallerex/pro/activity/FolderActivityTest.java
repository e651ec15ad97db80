/*
 * Checks FolderActivity's image grid and what a tap on an image opens. MediaProvider is registered
 * under MediaStore.AUTHORITY and answers every query from an in-memory SQLite table, so the
 * activity reads the rows the tests insert with image. start registers the provider, opens the
 * activity with a FROM_TYPE extra and idles the main looper. grid measures and lays out the
 * RecyclerView so that its view holders exist for findViewHolderForAdapterPosition. The table is
 * static, so each test empties it before inserting.
 */
package com.jallerex.pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.jallerex.pro.Constant;
import com.jallerex.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    /** The host's media provider: a table of image rows, queried as MediaStore is. */
    public static class MediaProvider extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database that lives as long as the class.
         */
        static final SQLiteDatabase db = SQLiteDatabase.create(null);

        static {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored, and the projection, selection, arguments and sort order go
            // straight to the table, so any images query reads the same rows.
            return db.query("images", projection, selection, args, null, null, order);
        }
        public String getType(Uri uri) { return null; }
        /**
         * Insert, delete and update change nothing.
         */
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * A PNG is written only when onDisk is true, but a row holding the path and date is always
     * inserted, so onDisk = false leaves a row pointing at a missing file.
     */
    private static String image(String name, long dateAdded, boolean onDisk) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (onDisk) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("date_added", dateAdded);
        MediaProvider.db.insert("images", null, row);
        return file.getPath();
    }

    private FolderActivity start(int fromType) {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra(Constant.FROM_TYPE, fromType);
        FolderActivity activity = Robolectric.buildActivity(FolderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView grid(FolderActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.folderRecycler);
        // The raw ints become measure specs with zero mode bits (UNSPECIFIED), and layout then
        // fixes the bounds at 1080 x 1920.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void aPickInMirrorModeOpensTheEditorWithItsPath() throws Exception {
        MediaProvider.db.delete("images", null, null);
        image("old.png", 1, true);
        String newest = image("new.png", 2, true);
        // gone.png is the newest row but has no file. The count of 2 and new.png at position 0
        // show that missing files are dropped and the newest comes first.
        image("gone.png", 3, false);

        FolderActivity activity = start(Constant.TYPE_MIRROR);
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // Advances the clock 2 s so that a delayed start runs before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditPictureActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(newest, edit.getStringExtra(Constant.SELECT_PHOTO_PATH));
    }

    @Test
    public void aPickInCutModeOpensTheCropperAndNoImagesLeaveTheGridEmpty() throws Exception {
        MediaProvider.db.delete("images", null, null);
        String only = image("only.png", 1, true);
        FolderActivity activity = start(Constant.TYPE_CUT);
        grid(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutActivity.class.getName(), cut.getComponent().getClassName());
        // In cut mode the extras sit in a bundle: the FROM_TYPE and the file URI as a string.
        assertEquals(Constant.TYPE_CUT, cut.getBundleExtra(Constant.SELECT_PHOTO_BUNDLE).getInt(Constant.FROM_TYPE));
        assertEquals(Uri.fromFile(new File(only)).toString(),
                cut.getBundleExtra(Constant.SELECT_PHOTO_BUNDLE).getString(Constant.SELECT_PHOTO_URI));

        MediaProvider.db.delete("images", null, null);
        FolderActivity empty = start(Constant.TYPE_MIRROR);
        // An empty table gives an empty grid, and back still finishes the activity.
        assertEquals(0, grid(empty).getAdapter().getItemCount());
        empty.findViewById(R.id.back).performClick();
        assertTrue(empty.isFinishing());
    }
}
