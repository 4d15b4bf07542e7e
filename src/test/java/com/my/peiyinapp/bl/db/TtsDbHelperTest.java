/*
 * Exercises TtsDbHelper's save, lookup and delete on one TTSData row in a Robolectric database.
 */
package com.my.peiyinapp.bl.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Saved works are found again by cloud id and by author; saving again updates the same row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TtsDbHelperTest {

    private TtsDbHelper db;

    @Before
    public void setUp() throws Exception {
        // Clearing the static instance by reflection makes getInstance build a new helper on this
        // test's application. Otherwise it would reuse a helper left over from an earlier test.
        Field f = TtsDbHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Context ctx = RuntimeEnvironment.getApplication();
        db = TtsDbHelper.getInstance(ctx);
    }

    @Test
    public void saveThenQueryByUploadIdAndUser() {
        TTSData data = new TTSData();
        data.text = "你好，世界";
        data.title = "你好";
        data.uploadId = 12;
        data.authorid = "u1";
        db.save(data);
        assertTrue(data.ID > 0);

        data.title = "新标题";
        // The same object is saved again, now carrying the ID the first save gave it. That save
        // must update the existing row, so queryAll still returns one.
        db.save(data);

        assertEquals(1, db.queryAll().size());
        assertEquals("新标题", db.findByUploadId("12").title);
        // findById is given the upload id "12" and is expected to return the row saved above.
        assertEquals(data.ID, db.findById("12").ID);
        assertNull(db.findByUploadId("13"));
        assertEquals(1, db.getMultiVoiceList("u1").size());
        assertEquals(0, db.queryByUser("u2").size());
        // getCacheKey, looked up by the row ID, is expected to return the saved text.
        assertEquals("你好，世界", db.getCacheKey(data.ID));

        db.delete(data);
        assertEquals(0, db.getAll().size());
    }
}
