/*
 * Writes province and city names into the local KOTALIST table and deletes rows from local tables,
 * handing table checks, creation and row writes to the mSQLite helper in SQLTabel. simpanKota
 * creates KOTALIST on first use, then stores one row, while hapusBaris deletes by row ID or by
 * column value. Both return true whenever they finish without throwing.
 */
package net.quaranor.administrator.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Local SQLite store named "QuaraNor_db" at version 1. onCreate and onUpgrade do nothing, so
 * tables are created on demand through mSQLite.
 */
public class Simpan2Lite extends SQLiteOpenHelper {

    Context mContext;
    mSQLite SQLTabel;

    public Simpan2Lite(Context context) {
        super(context, "QuaraNor_db", null, 1);
        this.mContext = context;
        SQLTabel = new mSQLite(mContext);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean simpanKota(String negara, String provinsi, String kota) {
        String Negara, Provinsi, Kota;
        // Empty input becomes the text "null", since null + "" yields that string; a null argument
        // throws here instead.
        if (negara.isEmpty())
            Negara = null + "";
        else
            Negara = negara;

        if (provinsi.isEmpty())
            Provinsi = null + "";
        else
            Provinsi = provinsi;

        if (kota.isEmpty())
            Kota = null + "";
        else
            Kota = kota;

        // Every occurrence of "Kabupaten " with its trailing space is shortened, so "Kabupaten X"
        // is stored as "Kab X".
        Kota = Kota.replace("Kabupaten ", "Kab ");
        String TABEL = "KOTALIST";

        SQLiteDatabase msData = this.getWritableDatabase();

        try {
            boolean TableIsExists = SQLTabel.isTableExists(TABEL, msData);

            if (!TableIsExists) {
                createTabelKotaList();
            }

            // Builds backtick-separated key=value pairs: provinsi "P" and kota "Kabupaten K" give
            // the ID "P_Kab K", so the same province and city always produce the same ID, and an
            // empty province gives "null_Kab K".
            String data = "ID=" + Provinsi + "_" + Kota + "`Negara=" + Negara + "`Provinsi=" + Provinsi + "`Kota=" + Kota;
            SQLTabel.simpan(TABEL, data);
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the method still returns true.
            Log.d("Exception AlterTabel", e.getMessage() + "<<");
        } finally {
            msData.close();
        }
        return true;
    }

    public void createTabelKotaList() {
        if (!SQLTabel.SudahAda("KOTALIST")) {
            SQLTabel.BuatTabel("KOTALIST", "Negara text, Provinsi text, Kota text");
            Log.d("NO TABEL", "KOTALIST");
        }
    }


    public boolean hapusBaris(String tabel, String id, String kolom, String value) {
        String Tabel, ID, Kolom, Value;

        if (tabel.isEmpty())
            Tabel = null + "";
        else
            Tabel = tabel;

        // An empty ID and the literal text "null" are treated alike, so both send the delete to
        // the column-value branch below.
        if (id.isEmpty())
            ID = null + "";
        else
            ID = id;

        if (kolom.isEmpty())
            Kolom = null + "";
        else
            Kolom = kolom;

        if (value.isEmpty())
            Value = null + "";
        else
            Value = value;

        // without a row ID, delete by column value instead
        if (!ID.equals("null")) {
            SQLTabel.hapusBaris(Tabel, ID);
        } else {
            SQLTabel.hapus(Tabel, Kolom, Value);
        }
        return true;
    }

}
