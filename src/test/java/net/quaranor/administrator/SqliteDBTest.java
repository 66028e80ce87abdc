/*
 * Checks the local SQLite store. A second save with the same NIS replaces the first row instead of
 * adding one, a generic lookup returns null when no row matches, and a national-exam row keeps an
 * empty last field when read back.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.new_database.SqliteDB;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SqliteDBTest {

    @Test
    public void studentRowIsStoredThenUpdatedByNis() {
        SqliteDB db = new SqliteDB(RuntimeEnvironment.getApplication());
        // Both saves use the same NIS and differ only in name and class, so a single row must
        // survive, holding the second call's values.
        db.simpanDataSiswa("12345678201901", "Budi", "7A", "2019", "150000", "A1234567", "Islam");
        db.simpanDataSiswa("12345678201901", "Budi Santoso", "8A", "2019", "150000", "A1234567", "Islam");

        ArrayList<String> rows = db.ambil(SqliteDB.tabelSiswa);
        assertEquals(1, rows.size());
        // Each row from ambil comes back as one string whose fields are joined by the character
        // with code 240. Index 1 is the name and index 2 the class, in the order they were passed
        // to simpanDataSiswa.
        String[] row = rows.get(0).split(Character.toString((char) 240));
        assertEquals("Budi Santoso", row[1]);
        assertEquals("8A", row[2]);
    }

    @Test
    public void lookupsWithoutAMatchOrWithAnEmptyLastFieldRead() {
        net.quaranor.administrator.Database.mSQLite generic = new net.quaranor.administrator.Database.mSQLite(RuntimeEnvironment.getApplication());
        // The record is given as backtick-separated Key=Value pairs, and ambil1Data finds the row
        // by its ID value and returns the named field.
        generic.simpan("MAPEL", "ID=MTK`Nama=Matematika");
        assertEquals("Matematika", generic.ambil1Data("MAPEL", "MTK", "Nama"));
        assertEquals(null, generic.ambil1Data("MAPEL", "IPA", "Nama"));

        SqliteDB db = new SqliteDB(RuntimeEnvironment.getApplication());
        ArrayList<DataUn> un = new ArrayList<>();
        un.add(new DataUn("-", "9A", "Ani", "001", "80", "75", "90", "85", "IPA", "L", "K", ""));
        db.simpanDataUn(un);
        assertEquals("", db.ambilDataUn().get(0).pesanSekolah);
    }
}
