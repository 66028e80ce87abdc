/*
 * Keeps a local SQLite database named "Sekolah" (schema version 1) as a set of tables that are
 * created only when first needed, each starting with an autoincrement SysID column. Writes mostly
 * go through simpan, which parses backtick-separated column=value text and either updates the rows
 * carrying the same ID or inserts a new row. Reads return each row as one backtick-joined string,
 * and most skip the SysID column. Table names are upper-cased on every call, and most methods
 * check sqlite_master through isTableExists first, so a missing table gives null or an empty list
 * instead of an SQL error.
 */
package net.quaranor.administrator.Database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class mSQLite extends SQLiteOpenHelper{

    String dtMaster = "DataMaster";
    String spMaster_ID="DataMaster ID";
    /**
     * The field NamaTabel is overwritten with the upper-cased table name by simpan, ambil1Data,
     * ambilID, ambilTertentu and ambil, so it holds the last table those calls touched; several
     * methods declare a parameter with the same name, which hides this field inside them.
     */
    String NamaTabel="",NamaFile="",Kolom="";
    SharedPreferences spMaster, spTrans;
    private FirebaseAuth mAuth;
    Context mcontext;

    /**
     * Nothing is built here: the null argument selects the default cursor factory, and the tables
     * appear later through BuatTabelBaru or BuatTabel.
     */
    public mSQLite(Context context) {
        super(context, "Sekolah", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    /**
     * The drop statement names only the table held in the NamaTabel field, which is empty until
     * one of the methods that set it has run on this instance.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exist "+NamaTabel);
        Log.d("version",newVersion+"");
    }

    public Integer SiapkanTabel(String NamaTabel){
        return 0;
    }

    /**
     * SysID is AUTOINCREMENT, so the row with MAX(SysID) is the most recently inserted one. Any
     * exception, such as a missing table, is only logged, the connection is closed either way, and
     * the method always returns 0.
     */
    public Integer Hapus1(String NamaTabel) {
        SQLiteDatabase sq = this.getWritableDatabase();
        try{
            String tQueryHapus= "DELETE FROM "+NamaTabel.toUpperCase()+" WHERE SysID = (SELECT MAX(SysID) FROM "+NamaTabel.toUpperCase()+")";
            sq.execSQL(tQueryHapus);

        }catch (Exception ex){
            Log.d("Exception AmbilString",ex.getMessage()+"<<");
        }finally {
            if(sq!=null)
                sq.close();
        }
        return 0;
    }

    /**
     * Kondisi1 is raw WHERE text placed straight into the query, and only the first column of the
     * first row is returned. This gives null for a missing table; when no row matches, getString
     * throws and the caught exception leaves "". Appending "" turns an SQL NULL into the text
     * "null". The connection is closed afterwards.
     */
    public String ambilString(String NamaTabel,String NamaField,String Kondisi1) {
        SQLiteDatabase sq = this.getWritableDatabase();
        Cursor cr = null;
        String isiStr="";
        String tQuery="";
        if (Kondisi1.isEmpty())
            tQuery= "SELECT "+NamaField+" FROM "+NamaTabel.toUpperCase();
        else
            tQuery= "SELECT "+NamaField+" FROM "+NamaTabel.toUpperCase()+" where "+Kondisi1;
        Log.d("Query String",tQuery+"<<");
        if (isTableExists(NamaTabel.toUpperCase(), sq)) {
            cr = sq.rawQuery(tQuery,null);
            try{
                cr.moveToFirst();
                isiStr = cr.getString(0)+"";
                cr.close();
            }catch (Exception ex){
                Log.d("Exception AmbilString",ex.getMessage()+"<<");
            }finally {
                if (cr != null && !cr.isClosed()) {
                    cr.close();
                }
                sq.close();
            }
            return isiStr;
        }
        return null;
    }

    public boolean SudahAda(String NamaTabel) {
        SQLiteDatabase sq = this.getWritableDatabase();
        if (isTableExists(NamaTabel.toUpperCase(), sq)) {
            return true;
        }else
            return false;
    }

    /**
     * Upserts one row. For "ID=S01`Nama=Budi" the values become {ID:S01, Nama:Budi} and KodeTemp
     * becomes "S01". If any row already has ID S01, every such row is updated; otherwise a new row
     * is inserted. Because update returns a count of changed rows, that branch reports true; only
     * an insert result of -1 gives false.
     */
    public boolean simpan(String NamaTabel, String StrSimpan) {
        SQLiteDatabase sq = this.getWritableDatabase();
        this.NamaTabel = NamaTabel.toUpperCase();
        // BuatTabelBaru builds only its five known tables. For any other name the table must
        // already exist through BuatTabel, or the probe query below fails on the missing table.
        if (!isTableExists(NamaTabel.toUpperCase(), sq)) {
            Log.d("BuatTabel",NamaTabel.toUpperCase());
            BuatTabelBaru(NamaTabel.toUpperCase());
        }

        // StrSimpan holds backtick-separated "column=value" pairs
        ContentValues cv = new ContentValues();
        String KodeTemp="";
        List<String> listString = Arrays.asList(StrSimpan.split("`"));
        for (int i = 0; i < listString.size() ; i++) {
            String sNext = listString.get(i);
            // Every piece must contain '=': without one, indexOf gives -1 and substring throws,
            // which includes an empty StrSimpan. Only the first '=' splits, so "Ket=a=b" stores
            // "a=b" under Ket. If ID appears twice, the later value wins.
            String sSub = sNext.substring(0,sNext.indexOf("="));
            String NilaiSub = sNext.substring(sNext.indexOf("=")+1);
            if (sSub.equals("ID")){
                cv.put(sSub, NilaiSub);
                KodeTemp = NilaiSub;
            }else
                cv.put(sSub, NilaiSub);
        }

        Cursor cr = null;
        // With no ID, the probe looks for SysID 999999. When that finds nothing, the row is
        // inserted with a fresh SysID.
        if (KodeTemp.isEmpty()) {
            cr = sq.rawQuery("select sysID from " + NamaTabel.toUpperCase() + " where sysID = 999999", null);
        }else{
            cr = sq.rawQuery("select ID from " + NamaTabel.toUpperCase() + " where ID = ?", new String[]{KodeTemp});
        }

        if (cr != null) {
            int ada = cr.getCount();
            cr.close();
            if (ada > 0) {
                return sq.update(NamaTabel.toUpperCase(), cv, "ID=?", new String[]{KodeTemp}) != -1;
            }else
                return sq.insert(NamaTabel.toUpperCase(), null, cv) != -1;
        }else
            return sq.insert(NamaTabel.toUpperCase(), null, cv) != -1;
    }

    /**
     * With an empty Kode this reads the most recently inserted row (highest SysID); otherwise it
     * reads the first row whose ID equals Kode. Nama is put into the SELECT as written and only
     * column 0 is returned, so SQL NULL becomes "null". It gives null both for a missing table and
     * for no matching row.
     */
    public String ambil1Data(String uploadNama,String Kode,String Nama) {
        NamaTabel = uploadNama.toUpperCase();
        SQLiteDatabase sq = this.getWritableDatabase();
        String isiStr="";
        String tQuery="";
        String[] tArgs = null;
        if (Kode.isEmpty())
            tQuery= "SELECT "+Nama+" FROM "+uploadNama.toUpperCase()+
                    " WHERE SysID = (SELECT MAX(SysID) FROM "+uploadNama.toUpperCase()+")";
            else {
                tQuery= "SELECT "+Nama+" FROM "+uploadNama.toUpperCase()+" where ID=?";
                tArgs = new String[]{Kode};
            }
        if (isTableExists(uploadNama.toUpperCase(), sq)) {
            Cursor cr = null;
            cr = sq.rawQuery(tQuery,tArgs);
            // No matching row: nothing to read, as with a missing table
            if (!cr.moveToFirst()) {
                cr.close();
                return null;
            }
            Log.d("JumlahKolom",cr.getColumnCount()+"");
            isiStr=cr.getString(0)+"";
            Log.d("Data",isiStr);
            cr.close();
            return isiStr;
        }
        return null;
    }

    /**
     * LIKE with % on both sides matches ID substrings, so KodeDk "01" finds "S01" and "S010".
     * Columns from index 1 on are joined with backticks, which skips SysID only because both
     * creating methods put it first. A missing table gives null.
     */
    public List<String> ambilID(String uploadNama,String KodeDk) {
        SQLiteDatabase sq = this.getWritableDatabase();
        NamaTabel = uploadNama.toUpperCase();
        List<String> listDataNilaiTabel = new ArrayList<>();
        String tQuery= "SELECT * FROM "+uploadNama.toUpperCase()+" where ID like ?";
        if (isTableExists(uploadNama.toUpperCase(), sq)) {
            Cursor cr = null;
            cr = sq.rawQuery(tQuery,new String[]{"%"+KodeDk+"%"});
            int jmField = cr.getColumnCount();
            String isiStr="";
            while (cr.moveToNext()){
                isiStr = "";
                for (int i = 1; i < cr.getColumnCount(); i++) {
                    if (isiStr.isEmpty()){
                        isiStr=cr.getString(i);
                    }else
                        isiStr=isiStr+"`"+cr.getString(i);
                }
                Log.d("Result "+uploadNama,cr.getInt(0)+","+isiStr);
                listDataNilaiTabel.add(isiStr);
            }
            cr.close();
            return listDataNilaiTabel;
        }else{
            Log.d("Result","NoData"+uploadNama);
            return null;
        }
    }

    /**
     * With NamaKolom empty, isi1 is ignored: rows are ordered by KodeDk inside a subquery and then
     * grouped by the isi2 column, giving one row per distinct isi2 value. Otherwise, rows whose
     * NamaKolom equals isi1 are returned, ordered by KodeDk. KodeDk, isi2 and NamaKolom go into
     * the SQL unescaped; only isi1 is bound.
     */
    public List<String> ambilTertentu(String uploadNama,String NamaKolom,String isi1,String KodeDk,String isi2) {
        SQLiteDatabase sq = this.getWritableDatabase();
        NamaTabel = uploadNama.toUpperCase();
        List<String> listDataNilaiTabel = new ArrayList<>();
        String tQuery="";
        String[] tArgs = null;
        if (NamaKolom.isEmpty()) {
            tQuery = "Select * from (SELECT * FROM " + uploadNama.toUpperCase() + " order by " + KodeDk + ") as x group by " + isi2;
        }else {
            tQuery = "SELECT * FROM "+uploadNama.toUpperCase()+" where "+NamaKolom+" = ? order by "+KodeDk;
            tArgs = new String[]{isi1};
        }
        if (isTableExists(uploadNama.toUpperCase(), sq)) {
            Cursor cr = null;
            cr = sq.rawQuery(tQuery,tArgs);
            int jmField = cr.getColumnCount();
            String isiStr="";
            while (cr.moveToNext()){
                isiStr = "";
                for (int i = 1; i < cr.getColumnCount(); i++) {
                    if (isiStr.isEmpty()){
                        isiStr=cr.getString(i);
                    }else
                        isiStr=isiStr+"`"+cr.getString(i);
                }
                Log.d("Result "+uploadNama,cr.getInt(0)+","+isiStr);
                listDataNilaiTabel.add(isiStr);
            }
            cr.close();
            return listDataNilaiTabel;
        }else{
            Log.d("Result","NoData"+uploadNama);
            return null;
        }
    }

    /**
     * Returns every row without its SysID. Unlike ambilID and ambilTertentu, a missing table gives
     * an empty list, not null.
     */
    public List<String> ambil(String uploadNama) {
        SQLiteDatabase sq = this.getWritableDatabase();
        NamaTabel = uploadNama.toUpperCase();
        List<String> listDataNilaiTabel = new ArrayList<>();
        String tQuery="";
        tQuery= "SELECT * FROM "+uploadNama.toUpperCase();
        if (SudahAda(uploadNama.toUpperCase())) {
            Cursor cr = null;
            cr = sq.rawQuery(tQuery,null);
            int jmField = cr.getColumnCount();
            String isiStr="";
            while (cr.moveToNext()){
                isiStr = "";
                for (int i = 1; i < cr.getColumnCount(); i++) {
                    if (isiStr.isEmpty()){
                        isiStr=cr.getString(i);
                    }else
                        isiStr=isiStr+"`"+cr.getString(i);
                }
                Log.d("Result "+uploadNama,cr.getInt(0)+","+isiStr);
                listDataNilaiTabel.add(isiStr);
            }
            cr.close();
        }
        return listDataNilaiTabel;
    }

    /**
     * Removes every row whose ID equals tKode and does nothing if none match. execSQL throws
     * SQLiteException if the table does not exist.
     */
    public void hapusBaris(String tNama, String tKode) {
        SQLiteDatabase sq = this.getWritableDatabase();
            String tQueryHapus= "DELETE FROM "+tNama.toUpperCase()+" WHERE ID = ?";
            sq.execSQL(tQueryHapus, new Object[]{tKode});
    }

    /**
     * Deletes only one row: the first SysID that cariSysID finds where tKolom equals tKunci. For
     * two "Budi" rows this removes just the one returned first. When nothing matches, cariSysID
     * gives 0, which no AUTOINCREMENT key takes, so nothing is deleted.
     */
    public void hapus(String tNama, String tKolom, String tKunci) {
        SQLiteDatabase sq = this.getWritableDatabase();
        int tSysID = cariSysID(tNama.toUpperCase(),tKolom,tKunci);
        String tQueryHapus= "DELETE FROM "+tNama.toUpperCase()+" WHERE SysID = '"+tSysID+"' AND "+tKolom+" = ?";
        sq.execSQL(tQueryHapus, new Object[]{tKunci});
    }

    /**
     * Drops the whole table. A later simpan recreates it empty through BuatTabelBaru, but only for
     * the five known names.
     */
    public void HAPUS(String uploadNama) {
        SQLiteDatabase sq = this.getWritableDatabase();
        if (isTableExists(uploadNama.toUpperCase(),sq)) {
            String tQuery = "drop table " + uploadNama.toUpperCase();
            sq.execSQL(tQuery);
        }
    }

    /**
     * Sets column KolomUp to the value KolomDk on every row whose ID is KodeTbl. KolomUp is placed
     * into the SQL as written, while both values are bound.
     */
    public void update(String Nama, String KolomUp, String KolomDk,String KodeTbl) {
        SQLiteDatabase sq = this.getWritableDatabase();
        String tQueryUpdate= "UPDATE "+Nama.toUpperCase()+" SET "+KolomUp+" = ? WHERE ID = ?";
        sq.execSQL(tQueryUpdate, new Object[]{KolomDk, KodeTbl});
    }

    /**
     * Closes the helper's shared connection whatever name is passed; the next getWritableDatabase
     * call in any method reopens it.
     */
    public void Tutup(String uploadNama) {
        SQLiteDatabase sq = this.getWritableDatabase();
        sq.close();
    }

    /**
     * Unless the passed connection is open and read-only, the lookup runs on one from
     * getReadableDatabase. tbl_name is matched exactly, which works because every create statement
     * here upper-cases the name. DISTINCT collapses the extra sqlite_master entries that an index
     * on the same table adds, and the connection is left open.
     */
    public boolean isTableExists(String tableName, SQLiteDatabase db) {
        if (db == null || !db.isOpen())
            db = this.getReadableDatabase();
        if (!db.isReadOnly())
            db = this.getReadableDatabase();

        Cursor cr = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName.toUpperCase()});
        if (cr!=null) {
            if (cr.getCount() > 0) {
                    cr.close();
                    return true;
            }else{
                cr.close();
            }
        }
        return false;
    }

    /**
     * MAPEL, KD and GURU share the columns ID, Nama and Keterangan; SISWA adds SPP, Tagihan,
     * totNilai and totRemed. Any other name creates nothing. Because of "if not exists", repeat
     * calls leave existing tables and data untouched.
     */
    public void BuatTabelBaru(String NamaTabel){
        SQLiteDatabase sq = this.getWritableDatabase();
        if (NamaTabel.toUpperCase().equals("MAPEL")) {
            String BuatTabel = "create table if not exists "+NamaTabel.toUpperCase()+" (" +
                    "SysID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ID text, " +
                    "Nama text, " +
                    "Keterangan text)";
            sq.execSQL(BuatTabel);
            Log.d("BuatTabelBaru",BuatTabel);
        }else if (NamaTabel.toUpperCase().equals("KD")) {
            String BuatTabel = "create table if not exists "+NamaTabel.toUpperCase()+" (" +
                    "SysID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ID text, " +
                    "Nama text, " +
                    "Keterangan text)";
            sq.execSQL(BuatTabel);
            Log.d("BuatTabelBaru",BuatTabel);
        }else if (NamaTabel.toUpperCase().equals("GURU")) {
            String BuatTabel = "create table if not exists "+NamaTabel.toUpperCase()+" (" +
                    "SysID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ID text, " +
                    "Nama text, " +
                    "Keterangan text)";
            sq.execSQL(BuatTabel);
            Log.d("BuatTabelBaru",BuatTabel);
        }else if (NamaTabel.toUpperCase().equals("SISWA")) {
            String BuatTabel = "create table if not exists "+NamaTabel.toUpperCase()+" (" +
                    "SysID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ID text, " +
                    "Nama text, " +
                    "SPP text," +
                    "Tagihan text, " +
                    "totNilai text,"+
                    "totRemed text,"+
                    "Keterangan text)";
            sq.execSQL(BuatTabel);
            Log.d("BuatTabelBaru",BuatTabel);
        }else if (NamaTabel.toUpperCase().equals("NAVIGASI")) {
            String BuatTabel = "create table if not exists "+NamaTabel.toUpperCase()+" (" +
                    "SysID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "NODE text, " +
                    "Nama text,"+
                    "FOLDER text,"+
                    "Keterangan text)";
            sq.execSQL(BuatTabel);
            Log.d("BuatTabelBaru",BuatTabel);
        }
    }

    /**
     * Kolom is raw column-definition text appended after ID. For Kolom "Nama text, Nilai text" the
     * columns become SysID, ID, Nama, Nilai. An empty Kolom leaves a trailing comma, which SQLite
     * rejects.
     */
    public void BuatTabel(String uploadNama,String Kolom){
        SQLiteDatabase sq = this.getWritableDatabase();

            String BuatTabel = "create table if not exists "+uploadNama.toUpperCase()+" (" +
                    "SysID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "ID text,"+Kolom+")";
            sq.execSQL(BuatTabel);
            Log.d("BuatTabel",BuatTabel);
    }

    /**
     * Unlike the other readers, this keeps every selected column from index 0 on, so with "*"
     * SysID leads each string. An empty tNamaField means "*", and tKondisi is raw WHERE text. A
     * read error is logged and the rows gathered so far are returned. The connection is closed at
     * the end.
     */
    public List<String> ambilField(String uploadNama, String tNamaField, String tKondisi) {
        List<String> listDataNilaiTabel = new ArrayList<>();
        if (tNamaField.isEmpty())
            tNamaField="*";

        String tQuery = "SELECT "+tNamaField+" FROM "+uploadNama.toUpperCase();
        if (!tKondisi.isEmpty())
            tQuery = "SELECT "+tNamaField+" FROM "+uploadNama.toUpperCase()+" WHERE "+tKondisi;
        Log.d("Isi quer",tQuery+" <<<<<<<<<<");
        SQLiteDatabase sq = this.getWritableDatabase();
        if (isTableExists(uploadNama.toUpperCase(), sq)) {
            Cursor cr = null;
            cr = sq.rawQuery(tQuery,null);
            Log.d("Isi DB Ada",cr.getCount()+" <<<<<<<<<<");
            String isiStr="";
            try {
                while (cr.moveToNext()) {
                    isiStr = "";
                    for (int i = 0; i < cr.getColumnCount(); i++) {
                        if (isiStr.isEmpty()) {
                            isiStr = cr.getString(i);
                        } else
                            isiStr = isiStr + "`" + cr.getString(i);
                    }
                    listDataNilaiTabel.add(isiStr);
                }
            }catch (Exception ex){
                Log.d("Exception AmbilCustom",ex.getMessage()+"<<");
            }finally {
                if (cr != null && !cr.isClosed()) {
                    cr.close();
                }
                sq.close();
            }
            return listDataNilaiTabel;
        }else{
            Log.d("Result","NoData "+uploadNama);
            return null;
        }
    }

    /**
     * Runs on the caller's connection and does not check that the table exists first, so a missing
     * table or column makes rawQuery throw. It returns true as soon as one row has KolomCari equal
     * to tKunci.
     */
    public boolean DataSudahAda(String tNama, String KolomCari, String tKunci,SQLiteDatabase db) {
        Cursor cr = null;
        cr = db.rawQuery("select SysID from " + tNama.toUpperCase() + " where "+KolomCari+" = ?", new String[]{tKunci});
        if (cr != null) {
            if (cr.getCount() > 0) {
                cr.close();
                return true;
            }
            cr.close();
        }
        return false;
    }

    /**
     * A positive count guarantees that moveToNext succeeds, so the first matching row's SysID is
     * returned. With no match the result is 0, which callers such as hapus rely on to delete
     * nothing.
     */
    public int cariSysID(String tNama, String KolomCari, String tKunci) {
        SQLiteDatabase sq = this.getWritableDatabase();
        Cursor cr = sq.rawQuery("select SysID from " + tNama.toUpperCase() + " where " + KolomCari + " = ?", new String[]{tKunci});
        if (cr != null) {
            if (cr.getCount() > 0) {
                if (cr.moveToNext()) {
                    int sysID = cr.getInt(0);
                    cr.close();
                    return sysID;
                }
            }
            cr.close();
        }
        return 0;
    }

}
