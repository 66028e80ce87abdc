/*
 * Checks the data layer against an in-memory tree that each test empties first. It covers moving a
 * node under a Backup prefix, batching queued writes into one send, removing a child, and
 * splitting a backtick-delimited row into named fields. After each action, and before reading the
 * tree, every test calls Tree.idle() so pending writes and callbacks finish.
 */
package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import net.quaranor.administrator.Database.mFbase;
import net.quaranor.administrator.SData.MDataBackup;
import net.quaranor.administrator.SharedPreferences.SfPref;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Tree is used only through static calls, so its contents outlive a test unless they are
     * cleared here.
     */
    @Before
    public void emptyTree() {
        Tree.clear();
    }

    @Test
    public void backupMovesTheNodeUnderBackupAndResetsTheLevel() {
        Tree.set("Sekolah/Indonesia/Jawa/Kab/12345678/dtSiswa/1/Nama", "Budi");
        new SfPref(context).saveLevel(3);
        // A one-element array lets the lambda set a flag that the assertion reads afterwards.
        boolean[] done = {false};

        // The node keeps its relative layout under the Backup prefix, so
        // Sekolah/.../dtSiswa/1/Nama ends up at Backup/Sekolah/.../dtSiswa/1/Nama. The source node
        // is removed, and the stored level drops from 3 to 1.
        new MDataBackup(context).backup("Sekolah/Indonesia/Jawa/Kab/12345678/dtSiswa", () -> done[0] = true);
        Tree.idle();

        assertTrue(done[0]);
        assertEquals("Budi", Tree.read("Backup/Sekolah/Indonesia/Jawa/Kab/12345678/dtSiswa/1/Nama").getValue());
        assertFalse(Tree.read("Sekolah/Indonesia/Jawa/Kab/12345678/dtSiswa").exists());
        assertEquals(1, new SfPref(context).getLevelApp());
    }

    @Test
    public void batchWritesEveryPathTogetherAndHapusRemoves() {
        // Each SimpanXData call queues a relative path and value. KirimData then writes all queued
        // entries under the given base, so two queued paths give the base node exactly two
        // children, Profil and Account.
        mFbase fbase = new mFbase(context);
        fbase.SimpanXData("Profil/Nama", "SMP 1");
        fbase.SimpanXData("Account/Demo", "invalid");
        fbase.KirimData("Sekolah/X/Data");
        Tree.idle();

        assertEquals("SMP 1", Tree.read("Sekolah/X/Data").child("Profil/Nama").getValue());
        assertEquals(2, Tree.read("Sekolah/X/Data").getChildrenCount());

        fbase.SimpanXData("Profil/NPSN", "12345678");  // queued while a removal is under way
        fbase.Hapus("Sekolah/X/Data/Account");
        Tree.idle();
        // Only the Account child goes; Profil stays under the same base.
        assertFalse(Tree.read("Sekolah/X/Data").hasChild("Account"));

        // The test checks that two entries reach the tree by the following send: the NPSN entry
        // queued during the removal, and the Jenjang entry queued while this send was still
        // pending.
        fbase.KirimData("Sekolah/X/Data");
        fbase.SimpanXData("Profil/Jenjang", "SMP");  // queued while that send is under way
        Tree.idle();
        fbase.KirimData("Sekolah/X/Data");
        Tree.idle();
        assertEquals("12345678", Tree.read("Sekolah/X/Data/Profil/NPSN").getValue());
        assertEquals("SMP", Tree.read("Sekolah/X/Data/Profil/Jenjang").getValue());
    }

    @Test
    public void transSppAndDivisionRowsLandInTheirOwnFields() {
        String[] result = new String[1];
        // Rows are backtick-separated positional values, stored under trans_spp/K1 because K1 is
        // the key argument. For trans_spp, the 1st field lands in NIS, the 4th in Tgl_Bayar, the
        // 9th in FirebaseID and the 12th in Group3.
        new net.quaranor.administrator.new_database.Dbase().ProsesData(context, "NEW", "trans_spp", "K1",
                "2021234520190001`Budi`7A`05-03-2024`150000`Juli.`admin1`2023-2024`fid1`g1`g2`20212345", "", "", "",
                new net.quaranor.administrator.new_database.Dbase.JsonObjectListener() {
                    @Override
                    public void getResult(String r) {
                        result[0] = r;
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        Tree.idle();

        assertEquals("SUCCESS", result[0]);
        assertEquals("fid1", Tree.read("trans_spp/K1/FirebaseID").getValue());
        assertEquals("2021234520190001", Tree.read("trans_spp/K1/NIS").getValue());
        assertEquals("05-03-2024", Tree.read("trans_spp/K1/Tgl_Bayar").getValue());
        assertEquals("20212345", Tree.read("trans_spp/K1/Group3").getValue());

        // For ms_divisi the positions differ: the 2nd field is Div_ID, the 4th Div_PIC and the
        // 14th Group3. A null listener is passed, and the write is still expected to land.
        new net.quaranor.administrator.new_database.Dbase().ProsesData(context, "NEW", "ms_divisi", "D1",
                "PT1`DIV1`1234`Bu Ani`05-03-2024`0`Bandung`Coblong`Jawa Barat`a`b`g1`g2`g3", "", "", "", null);
        Tree.idle();
        assertEquals("DIV1", Tree.read("ms_divisi/D1/Div_ID").getValue());
        assertEquals("Bu Ani", Tree.read("ms_divisi/D1/Div_PIC").getValue());
        assertEquals("g3", Tree.read("ms_divisi/D1/Group3").getValue());
    }
}
