/*
 * Reads every saved lookup from the app's private History database, newest first by id, and shows
 * each one as a list row. A row holds the stored timestamp, a blank line, then the details column
 * rendered as HTML.
 */
package com.app.cdot.KYM;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

// Lists the lookups that MainActivity saved in the History table, newest first.
public class History extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);

        ArrayList<CharSequence> rows = new ArrayList<>();
        SQLiteDatabase database = openOrCreateDatabase("History", MODE_PRIVATE, null);
        // Creating the table here lets this screen open before any lookup was saved; the query
        // then finds an empty table instead of failing. dateTime is filled with the insert time.
        database.execSQL("CREATE TABLE IF NOT EXISTS History(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, dateTime DATETIME DEFAULT CURRENT_TIMESTAMP, details VARCHAR(1000));");
        Cursor cursor = database.rawQuery("SELECT dateTime, details FROM History ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            SpannableStringBuilder row = new SpannableStringBuilder(cursor.getString(0));
            // details is parsed as HTML, so its markup shows as styled text and not as raw tags.
            row.append("\n\n").append(Html.fromHtml(cursor.getString(1), Html.FROM_HTML_MODE_LEGACY));
            rows.add(row);
        }
        cursor.close();
        database.close();

        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
