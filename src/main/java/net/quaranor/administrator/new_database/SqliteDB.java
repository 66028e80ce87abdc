/*
 * Stores a school administration app's local data in one SQLite database opened through
 * SQLiteOpenHelper: students, teachers, fee payments, fee summaries, subjects, competency entries
 * and national exam results. onCreate creates nothing, so each save method checks sqlite_master
 * through isTableExists and builds its own table on first use. It then upserts each row by looking
 * up its key column with DataSudahAda and choosing insert or update. Readers such as ambil,
 * ambilWhere, ambilFilter and ambil1 return each row as one string of column values joined with
 * Separator.SP3, and ambilDataUn splits those strings back into DataUn objects. Tables can also be
 * dropped, rows deleted with a Toast result, and text columns added on demand.
 */
package net.quaranor.administrator.new_database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.Utils.Separator;

public class SqliteDB extends SQLiteOpenHelper {
    /**
     * Table and column names are public and static, so outside code can pass them to the generic
     * readers such as ambil and ambilWhere. Tables are created with "if not exists", so changing a
     * name here affects only tables not yet on the device.
     */
    public static String tabelSiswa = "data_siswa";
    public static String tabelTransaksi = "trans_spp";
    public static String tabelRekapSpp = "rekap_spp";
    public static String tabelGuru = "data_guru";
    public static String keyGuruId = "GuruID";
    public static String keyNip = "NIP";
    public static String keyNamaGuru = "NamaGuru";
    public static String keyTglLahir = "TanggalLahir";
    public static String keyWakel = "Wakel";
    public static String keyPin = "PIN";
    public static String keyJk = "JenisKelamin";
    public static String key_nis = "NIS";
    public static String key_nama = "Nama";
    public static String key_kelas = "Kelas";
    public static String key_tahunMasuk = "TahunMasuk";
    public static String key_Spp = "Spp";
    /**
     * key_pin holds the same column name as keyPin; the student table and the teacher table each
     * get their own PIN column.
     */
    public static String key_pin = "PIN";
    public static String key_agama = "Agama";
    public static String key_transid = "TransaksiID";
    public static String key_siswaId = "SiswaID";
    public static String key_bulan = "BulanPembayaran";
    public static String key_jumlah = "JumlahSPP";
    public static String key_tanggalSpp = "TanggalPembayaran";
    public static String key_tanggal_rekap = "TanggalRekap";
    public static String key_total_rekap = "TotalRekap";
    public static String key_mapelId = "MapelID";
    public static String key_namaMapel = "NamaMapel";
    /**
     * tableKd is an instance field, unlike the other table names, so it is reachable only through
     * a SqliteDB object. The kd column keys below are private and used only by simpanDataKd and
     * BuatTabelKd.
     */
    public String tableKd = "data_kd";
    private static String key_kdId = "kdId";
    private static String key_mapelKd = "mapel";
    private static String key_kelasKd = "kelas";
    private static String key_jurusanKd = "jurusan";
    private static String key_semesterKd = "semester";
    private static String key_noUrutKd = "nomorUrut";
    private static String key_jenisKd = "jenis";
    private static String key_kd = "Kd";
    private static String key_keteranganKd = "keterangan";
    public static String tabelMapel = "ms_mapel";

    //UN
    public static String tabelDataUn = "DATA_UN";
    public static String key_un_jurusan = "JURUSAN";
    public static String key_un_kelas = "KELAS";
    public static String key_un_nama = "NAMA";
    public static String key_un_idSiswa = "IDSISWA";
    public static String key_un_indonesia = "INDONESIA";
    public static String key_un_inggris = "INGGRIS";
    public static String key_un_matematika = "MATEMATIKA";
    public static String key_un_pilihan = "PILIHAN";
    public static String key_un_namaMapelPilihan = "MAPEL_PILIHAN";
    public static String key_un_lulusTidak = "LULUS";
    public static String key_un_kirimTunda = "KIRIM";
    public static String key_un_pesanSekolah = "PESAN_SEKOLAH";

    /**
     * Kept for the Toast messages shown by hapus.
     */
    private Context context;

    public SqliteDB(Context context) {
        // Opens or creates the file QuaraNor_db at schema version 1. Because onCreate and
        // onUpgrade are empty, the version number drives no migration, and tables come from the
        // BuatTabel methods instead.
        super(context, "QuaraNor_db", null, 1);
        this.context = context;
    }

    /**
     * Left empty: tables are created lazily, the first time a save method finds its table missing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, so raising the version in the constructor would neither alter nor rebuild existing
     * tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Upserts a student keyed by NIS: if a row with this NIS exists, every column is overwritten;
     * otherwise a new row is added. Returns false only when res is -1, which insert returns on
     * failure. update returns the number of rows changed, so the update branch reports true even
     * when it changes 0 rows.
     */
    public boolean simpanDataSiswa(String nis,String nama,String kelas,String tahunMasuk,String spp,String pin,String agama){
        SQLiteDatabase db = this.getWritableDatabase();
        // The table check must come before DataSudahAda, whose select would fail on a missing
        // table.
        if (!isTableExists(tabelSiswa,db)){
            BuatTabelSiswa();
        }
        long res;
        ContentValues cv = new ContentValues();
        cv.put(key_nis,nis);
        cv.put(key_nama,nama);
        cv.put(key_kelas,kelas);
        cv.put(key_tahunMasuk,tahunMasuk);
        cv.put(key_Spp,spp);
        cv.put(key_pin,pin);
        cv.put(key_agama,agama);
        boolean data = DataSudahAda(tabelSiswa,key_nis,nis,db);
        if (!data){
            res = db.insert(tabelSiswa,null,cv);
            Log.d("ACTION","NEW");
        }else{
            // The update matches every row holding this NIS, not just one.
            res = db.update(tabelSiswa,cv,key_nis + " = ?",new String[]{nis});
            Log.d("ACTION","UPDATE");
        }
        Log.d("Result",res+"");
        if (res == -1){
            Log.d("Result","GAGAL");
            return false;
        }else{
            Log.d("Result","SIMPAN");
            return true;
        }
    }

    /**
     * Returns true when the teacher table was missing and has just been created, and false when it
     * already existed. So true means the table is new and empty.
     */
    public boolean cekDataGuru(){
        boolean sudahAda = false;
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(tabelGuru,db)){
            BuatTabelGuru();
            sudahAda = true;
        }
        return sudahAda;
    }

    /**
     * Upserts every teacher in the list keyed by GuruID. Returns false only for a null list. A
     * non-null list, including an empty one, gives true whether or not each insert or update
     * succeeded, since their results are not read.
     */
    public boolean simpanDataGuru(ArrayList<GuruItem> guruItems){
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(tabelGuru,db)){
            BuatTabelGuru();
        }

        if (guruItems != null){
            for (GuruItem guru : guruItems) {
                // Null and empty fields are both stored as a single space, so a teacher with no
                // NIP is saved with NIP " ". Items with no id all get id " " and share that key,
                // so each one overwrites the row saved by the previous one.
                String id = guru.guruId != null ? guru.guruId : "";
                if (id.isEmpty()) id = " ";
                String nip = guru.nip != null ? guru.nip : "";
                if (nip.isEmpty()) nip = " ";
                String nama = guru.nama != null ? guru.nama : "";
                if (nama.isEmpty()) nama = " ";
                String tanggalLahir = guru.tanggalLahir != null ? guru.tanggalLahir : "";
                if (tanggalLahir.isEmpty()) tanggalLahir = " ";
                String jk = guru.jenisKelamin != null ? guru.jenisKelamin : "";
                if (jk.isEmpty()) jk = " ";
                String pin = guru.pin != null ? guru.pin : "";
                if (pin.isEmpty()) pin = " ";
                String wakel = guru.wakel != null ? guru.wakel : "";
                if (wakel.isEmpty()) wakel = " ";

                ContentValues cv = new ContentValues();
                cv.put(keyGuruId,id);
                cv.put(keyNip,nip);
                cv.put(keyNamaGuru,nama);
                cv.put(keyTglLahir,tanggalLahir);
                cv.put(keyJk,jk);
                cv.put(keyPin,pin);
                cv.put(keyWakel,wakel);

                boolean data = DataSudahAda(tabelGuru,keyGuruId,id,db);
                if (!data){
                    db.insert(tabelGuru,null,cv);
                    Log.d("ACTION","NEW");
                }else{
                    db.update(tabelGuru,cv,keyGuruId + " = ?",new String[]{id});
                    Log.d("ACTION","UPDATE");
                }
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * Upserts a fee payment keyed by TransaksiID, returning false only on a failed insert, as in
     * simpanDataSiswa. The Nama and Kelas values reuse the student column names in this table.
     */
    public boolean simpanTransaksi(String transId,String siswaId,String nama,String kelas,String jumlah,String bulan,String tanggal){
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(tabelTransaksi,db)){
            BuatTabelTransaksi();
        }
        long res;
        ContentValues cv = new ContentValues();
        cv.put(key_transid,transId);
        cv.put(key_siswaId,siswaId);
        cv.put(key_nama,nama);
        cv.put(key_kelas,kelas);
        cv.put(key_jumlah,jumlah);
        cv.put(key_bulan,bulan);
        cv.put(key_tanggalSpp,tanggal);

        boolean data = DataSudahAda(tabelTransaksi,key_transid,transId,db);
        if (!data){
            res = db.insert(tabelTransaksi,null,cv);
            Log.d("ACTION","NEW");
        }else{
            res = db.update(tabelTransaksi,cv,key_transid + " = ?",new String[]{transId});
            Log.d("ACTION","UPDATE");
        }
        Log.d("Result",res+"");
        if (res == -1){
            Log.d("Result","GAGAL");
            return false;
        }else{
            Log.d("Result","SIMPAN");
            return true;
        }
    }

    /**
     * Upserts a subject keyed by MapelID; saving an existing code replaces its name.
     */
    public boolean simpanMapel(String kode,String nama){
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(tabelMapel,db)){
            BuatTabelMapel();
        }
        long res;
        ContentValues cv = new ContentValues();
        cv.put(key_mapelId,kode);
        cv.put(key_namaMapel,nama);
        boolean data = DataSudahAda(tabelMapel,key_mapelId,kode,db);
        if (!data){
            res = db.insert(tabelMapel,null,cv);
            Log.d("ACTION","NEW");
        }else{
            res = db.update(tabelMapel,cv,key_mapelId + " = ?",new String[]{kode});
            Log.d("ACTION","UPDATE");
        }
        Log.d("Result",res+"");
        if (res == -1){
            Log.d("Result","GAGAL");
            return false;
        }else{
            Log.d("Result","SIMPAN");
            return true;
        }
    }

    /**
     * Keeps one summary row per TanggalRekap string. For example, saving ("date A","50000") and
     * then ("date A","75000") leaves one row with 75000 rather than two rows.
     */
    public boolean simpanRekapSpp(String tanggal,String total){
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(tabelRekapSpp,db)){
            BuatTabelRekap();
        }
        long res;
        ContentValues cv = new ContentValues();
        cv.put(key_tanggal_rekap,tanggal);
        cv.put(key_total_rekap,total);
        boolean data = DataSudahAda(tabelRekapSpp,key_tanggal_rekap,tanggal,db);
        if (!data){
            res = db.insert(tabelRekapSpp,null,cv);
            Log.d("ACTION","NEW");
        }else{
            res = db.update(tabelRekapSpp,cv,key_tanggal_rekap + " = ?",new String[]{tanggal});
            Log.d("ACTION","UPDATE");
        }
        Log.d("Result",res+"");
        if (res == -1){
            Log.d("Result","GAGAL");
            return false;
        }else{
            Log.d("Result","SIMPAN");
            return true;
        }
    }

    /**
     * Returns every row whose namaKolom equals where, each as one joined string, or null when the
     * table does not exist. Only the value is bound as a parameter; the table and column names are
     * spliced into the SQL. If a cursor read throws, it is only logged, and the rows read before
     * it are still returned.
     */
    public ArrayList<String> ambilWhere(String namaTabel,String namaKolom,String where){
        ArrayList<String> list = new ArrayList<>();
        String query = "SELECT * FROM "+namaTabel+" where "+namaKolom+"=?";
        SQLiteDatabase db = this.getWritableDatabase();

        if (!isTableExists(namaTabel,db)){
            return null;
        }
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(where)});
        try{
            while (cursor.moveToNext()) {
                String hasil = "";
                // Each column is read as text and prefixed with Separator.SP3, so a row (a, b)
                // becomes SP3 a SP3 b. A NULL column appears as the word null, because getString
                // returns null and string concatenation prints it.
                for (int s = 0; s < cursor.getColumnCount(); s++) {
                    hasil += Separator.SP3 + cursor.getString(s);
                }
                // Drops one leading character, which removes the leading separator when
                // Separator.SP3 is a single character.
                hasil = hasil.substring(1);
                list.add(hasil);
            }
        }catch (Exception e){
            Log.e("Throw ex ambil",e.getMessage() + "<");
        }finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Same row format as ambilWhere, but for the whole table, and each row is also logged; returns
     * null when the table is missing.
     */
    public ArrayList<String> ambil(String namaTabel){
        ArrayList<String> list = new ArrayList<>();
        String query = "SELECT * FROM "+namaTabel;
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(namaTabel,db)){
            return null;
        }
        Cursor cursor = db.rawQuery(query, null);
        try{
            while (cursor.moveToNext()) {
                String hasil = "";
                for (int s = 0; s < cursor.getColumnCount(); s++) {
                    hasil += Separator.SP3 + cursor.getString(s);
                }
                hasil = hasil.substring(1);
                Log.d("HASIL",hasil);
                list.add(hasil);
            }
        }catch (Exception e){
            Log.e("Throw ex ambil",e.getMessage() + "<");
        }finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns only the first row where namaKolom equals filter, joined as in ambil. Returns null
     * when the table is missing or no row matches. The loop body returns on its first pass, so
     * later matches are never read.
     */
    public String ambilFilter(String namaTabel,String namaKolom,String filter){
        SQLiteDatabase db = this.getWritableDatabase();
        if (isTableExists(namaTabel,db)){
            Cursor cursor = db.rawQuery("select * from "+namaTabel+" where "+namaKolom+" = ?",new String[]{String.valueOf(filter)});
            // A non-empty cursor enters the loop, which closes it before returning; the close
            // below handles an empty cursor.
            if (cursor != null && cursor.getCount() > 0){
                int jml = cursor.getCount();
                String hasil = "";
                Log.d("Count",jml +"");
                while (cursor.moveToNext()){
                    for (int s = 0; s < cursor.getColumnCount(); s++) {
                        hasil += Separator.SP3 + cursor.getString(s);
                    }
                    hasil = hasil.substring(1);
                    Log.d("HASIL",hasil);
                    cursor.close();
                    return hasil;
                }
            }
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Like ambilFilter, returns the first matching row or null. where is inserted into the SQL as
     * written, without parameters, and must not be null because isEmpty is called on it; pass ""
     * to filter by namaKolom equals filter.
     */
    public String ambil1(String namaTabel,String namaKolom,String filter,String where){
        SQLiteDatabase db = this.getWritableDatabase();
        if (isTableExists(namaTabel,db)){
            String q = "select * from "+namaTabel+" where "+namaKolom+" = ?";
            String[] args = new String[]{String.valueOf(filter)};
            // a non-empty where clause replaces the column filter
            if (!where.isEmpty()){
                q = "select * from "+namaTabel+" where "+ where;
                // A raw where fragment carries no ? placeholders, so no arguments are bound.
                args = null;
            }
            Cursor cursor = db.rawQuery(q,args);
            if (cursor != null && cursor.getCount() > 0){
                int jml = cursor.getCount();
                String hasil = "";
                Log.d("Count",jml +"");
                while (cursor.moveToNext()){
                    for (int s = 0; s < cursor.getColumnCount(); s++) {
                        hasil += Separator.SP3 + cursor.getString(s);
                    }
                    hasil = hasil.substring(1);
                    Log.d("HASIL",hasil);
                    cursor.close();
                    return hasil;
                }
            }
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * Drops the whole table with its data, not just its rows; for tables with a save method, the
     * next save rebuilds the table empty through its BuatTabel method.
     */
    public void HAPUS(String namaTabel){
        SQLiteDatabase db = this.getWritableDatabase();
        if (isTableExists(namaTabel,db)){
            db.execSQL("drop table "+namaTabel);
        }
    }

    /**
     * Deletes every row where namaKolom equals value and reports the outcome with a Toast on
     * context. The existence check runs first, so a value with no row shows "Data Tidak Ditemukan"
     * instead of silently deleting nothing.
     */
    public void hapus(String namaTabel,String namaKolom,String value){
        SQLiteDatabase db = this.getWritableDatabase();
        if (DataSudahAda(namaTabel,namaKolom,value,db)){
            long res = db.delete(namaTabel,namaKolom + " = ?",new String[]{value});
            Log.d("Result",res+"");
            if (res == -1){
                Toast.makeText(context,"Data gagal dihapus",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(context,"Data dihapus",Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context,"Data Tidak Ditemukan",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks the name up in sqlite_master, whose tbl_name column names each table and the table
     * each index belongs to, so DISTINCT keeps one row per name; any row means the table exists. A
     * handle that is null, closed or writable is swapped for getReadableDatabase before the query.
     */
    public boolean isTableExists(String tableName, SQLiteDatabase db) {
        if (db == null || !db.isOpen()) {
            db = getReadableDatabase();
        }
        if (!db.isReadOnly()) {
            db = getReadableDatabase();
        }
        // A missing table gives an empty cursor and therefore false, not an error.
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }catch (Exception e){
                Log.d("Exc",e.getMessage() + "<<");
            }finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Adds namaKolom as a text column to namaTabel when isKolomAda does not find it; existing rows
     * get NULL in the new column. Returns true only when the ALTER ran. An existing column, or an
     * ALTER that throws, for example on a missing table, gives false.
     */
    public boolean AlterTabel(String namaTabel, String namaKolom){
        boolean ada = isKolomAda(namaTabel,namaKolom);
        boolean ok = false;
        if (!ada){
            SQLiteDatabase db = getWritableDatabase();
            try{
                String query = "alter table " + namaTabel + " add column " + namaKolom + " text";
                db.execSQL(query);
                ok = true;
                Log.d("AlterTabel",query);
            }catch (Exception e){
                Log.d("Exception AlterTabel",e.getMessage()+"<<");
            }
        }
        return ok;
    }

    public boolean isKolomAda(String namaTabel, String KolomTujuan) {
        boolean hasil = false;
        Cursor cursor = null;
        SQLiteDatabase db = getWritableDatabase();
        try{
            // LIMIT 0 makes the cursor carry the column names but no rows. getColumnIndex then
            // gives -1 for an unknown name. A missing table makes the query throw, which is logged
            // and leaves the result false.
            cursor = db.rawQuery("SELECT * FROM " + namaTabel + " LIMIT 0", null);
            if (cursor.getColumnIndex(KolomTujuan) != -1) {
                hasil = true;
            }else{
                hasil = false;
            }
            Log.e("Kolom ada",hasil+"");
        } catch (Exception e) {
            Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasil;
    }

    /**
     * All student columns are declared text, with no primary key or unique index. One row per NIS
     * is kept only by the DataSudahAda check in simpanDataSiswa.
     */
    private void BuatTabelSiswa(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table if not exists "+tabelSiswa+" ("
                +key_nis+" text, "
                +key_nama+" text, "
                +key_kelas+" text, "
                +key_tahunMasuk+" text, "
                +key_Spp+" text, "
                +key_pin+" text, "
                +key_agama+" text)");
    }

    /**
     * Public, unlike the student builder, so cekDataGuru and outside callers can create the
     * teacher table; the if not exists clause makes a repeat call do nothing.
     */
    public void BuatTabelGuru(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table if not exists "+tabelGuru+" ("
                +keyGuruId+" text, "
                +keyNip+" text, "
                +keyNamaGuru+" text, "
                +keyTglLahir+" text, "
                +keyJk+" text, "
                +keyPin+" text, "
                +keyWakel+" text)");
    }

    /**
     * The column order here sets the field order of the joined rows that ambil and the other
     * readers return for this table.
     */
    private void BuatTabelTransaksi(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table if not exists "+tabelTransaksi+" ("
                +key_transid+" text, "
                +key_siswaId+" text, "
                +key_nama+" text, "
                +key_kelas+" text, "
                +key_jumlah+" text, "
                +key_bulan+" text, "
                +key_tanggalSpp+" text)");
    }

    private void BuatTabelMapel(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table if not exists "+tabelMapel+" ("
                +key_mapelId+" text, "
                +key_namaMapel+" text)");
    }

    /**
     * Two text columns; the date string is the lookup key used by simpanRekapSpp.
     */
    private void BuatTabelRekap(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table if not exists "+tabelRekapSpp+" ("
                +key_tanggal_rekap+" text, "
                +key_total_rekap+" text)");
    }

    /**
     * Returns true when at least one row has nmKolom equal to nilai. It uses the caller's db and
     * does not check that the table exists, so callers create the table first. The value is
     * compared as text, for example a stored "5" matches only "5".
     */
    public boolean DataSudahAda(String nmTabel, String nmKolom, String nilai, SQLiteDatabase db){
        boolean hasil = false;
        String query = "select * from " + nmTabel + " where " + nmKolom + " = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(nilai)});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    hasil = true;
                } else {
                    hasil = false;
                }
            } finally {
                cursor.close();
            }
        }
        return hasil;
    }

    //method data kd

    public boolean simpanDataKd(String kdId,String mapel,String kelas,String jurusan,
                                String semester,String noUrut,String jenis,String kd,String ket){
        // Upserts a competency entry keyed by kdId, returning false only on a failed insert, in
        // the same way as simpanDataSiswa.
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(tableKd,db)){
            BuatTabelKd();
        }
        long res;
        ContentValues cv = new ContentValues();
        cv.put(key_kdId,kdId);
        cv.put(key_mapelKd,mapel);
        cv.put(key_kelasKd,kelas);
        cv.put(key_jurusanKd,jurusan);
        cv.put(key_semesterKd,semester);
        cv.put(key_noUrutKd,noUrut);
        cv.put(key_jenisKd,jenis);
        cv.put(key_kd,kd);
        cv.put(key_keteranganKd,ket);
        boolean data = DataSudahAda(tableKd,key_kdId,kdId,db);
        if (!data){
            res = db.insert(tableKd,null,cv);
            Log.d("ACTION","NEW");
        }else{
            res = db.update(tableKd,cv,key_kdId + " = ?",new String[]{kdId});
            Log.d("ACTION","UPDATE");
        }
        Log.d("Result",res+"");
        if (res == -1){
            Log.d("Result","GAGAL");
            return false;
        }else{
            Log.d("Result","SIMPAN");
            return true;
        }
    }

    /**
     * Nine text columns, in the order simpanDataKd fills them.
     */
    public void BuatTabelKd(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table if not exists "+tableKd+" ("
                +key_kdId+" text, "
                +key_mapelKd+" text, "
                +key_kelasKd+" text, "
                +key_jurusanKd+" text, "
                +key_semesterKd+" text, "
                +key_noUrutKd+" text, "
                +key_jenisKd+" text, "
                +key_kd+" text, "
                +key_keteranganKd+" text)");
    }

    //method database un

    public void BuatTabelUn(){
        // Twelve text columns whose order matches split indexes 0 to 11 in ambilDataUn, so adding,
        // removing or reordering a column here shifts every field read there.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("create table if not exists "+tabelDataUn+" ("
                +key_un_jurusan+" text, "
                +key_un_kelas+" text, "
                +key_un_nama+" text, "
                +key_un_idSiswa+" text, "
                +key_un_indonesia+" text, "
                +key_un_inggris+" text, "
                +key_un_matematika+" text, "
                +key_un_pilihan+" text, "
                +key_un_namaMapelPilihan+" text, "
                +key_un_lulusTidak+" text, "
                +key_un_kirimTunda+" text, "
                +key_un_pesanSekolah+" text)");
    }

    /**
     * Upserts every exam result keyed by IDSISWA. Unlike simpanDataGuru, fields are stored as
     * given, with no space substitution. It returns false only for a null list and true otherwise,
     * without checking each write.
     */
    public boolean simpanDataUn(ArrayList<DataUn> dataUnList){
        SQLiteDatabase db = this.getWritableDatabase();
        if (!isTableExists(tabelDataUn,db)){
            BuatTabelUn();
        }

        if (dataUnList != null){

            for (DataUn un : dataUnList){
                ContentValues cv = new ContentValues();
                cv.put(key_un_jurusan,un.jurusan);
                cv.put(key_un_kelas,un.kelas);
                cv.put(key_un_nama,un.nama);
                cv.put(key_un_idSiswa,un.idSiswa);
                cv.put(key_un_indonesia,un.indonesia);
                cv.put(key_un_inggris,un.inggris);
                cv.put(key_un_matematika,un.matematika);
                cv.put(key_un_pilihan,un.pilihan);
                cv.put(key_un_namaMapelPilihan,un.namaMapelPilihan);
                cv.put(key_un_lulusTidak,un.lulusTidak);
                cv.put(key_un_kirimTunda,un.kirimTunda);
                cv.put(key_un_pesanSekolah,un.pesanSekolah);
                boolean data = DataSudahAda(tabelDataUn,key_un_idSiswa,un.idSiswa,db);
                if (!data){
                    db.insert(tabelDataUn,null,cv);
                    Log.d("ACTION","NEW");
                }else{
                    db.update(tabelDataUn,cv,key_un_idSiswa + " = ?",new String[]{un.idSiswa});
                    Log.d("ACTION","UPDATE");
                }
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * Rebuilds DataUn objects from the joined rows of ambil; a missing table and an empty one both
     * yield an empty list rather than null.
     */
    public ArrayList<DataUn> ambilDataUn(){
        ArrayList<DataUn> dataUnArrayList = new ArrayList<>();
        DataUn dataUn;
        ArrayList<String> dataUns = ambil(tabelDataUn);
        if (dataUns != null && !dataUns.isEmpty()){
            for (String data : dataUns){
                // -1 keeps trailing empty fields, such as an empty school message
                String[] split = data.split(Separator.SP3, -1);
                // Fields are taken by position, split[0] for JURUSAN through split[11] for
                // PESAN_SEKOLAH. A column added later with AlterTabel would land at index 12 and
                // be ignored.
                dataUn = new DataUn(split[0],split[1],split[2],split[3],split[4],split[5],split[6],split[7],split[8],split[9],split[10],split[11]);
                dataUnArrayList.add(dataUn);
            }
        }
        return dataUnArrayList;
    }
}
