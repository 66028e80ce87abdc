/*
 * Reads rows from the local SQLite store through SqliteDB and turns them into item objects for
 * students, teachers, transactions, SPP recap, subjects and competencies. Each row comes back from
 * SqliteDB as one string with its fields joined by Separator.SP3, and each method splits that
 * string and maps the fields by position. Most readers return null when SqliteDB returns null, and
 * rekapSqlite also returns null for an empty result. dataGuru instead always returns a list, empty
 * when there are no rows.
 */
package net.quaranor.administrator.SData;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.Items.GuruItem;
import net.quaranor.administrator.Items.KompetensiDasar;
import net.quaranor.administrator.Items.MapelItem;
import net.quaranor.administrator.Items.TransaksiItem;
import net.quaranor.administrator.SharedPreferences.SfPref;
import net.quaranor.administrator.Utils.Separator;
import net.quaranor.administrator.new_database.Dbase;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.SfDataLokasi;

public class SDataAmbil implements Dbase.JsonObjectListener {
    private Dbase dbase = new Dbase();
    private SqliteDB sqliteDB;
    private Context context;
    private String Prov;
    private String Kota;
    private String Npsn;
    /**
     * Province, city and NPSN are read once here, so an instance keeps these values even if the
     * stored preferences change later.
     */
    public SDataAmbil(Context context){
        this.context = context;
        SfDataLokasi dataLokasi = new SfDataLokasi(context);
        this.Prov = dataLokasi.getProv();
        this.Kota = dataLokasi.getKota();
        SfPref sfPref = new SfPref(context);
        this.Npsn = sfPref.getNpsn();
        sqliteDB = new SqliteDB(context);
    }
    /*Siswa sqlite*/
    public ArrayList<DataSiswaItem> siswaSqlite(){
        // A null result makes this method return null, so callers must handle null as well as an
        // empty list.
        ArrayList<String> data = sqliteDB.ambil("data_siswa");
        if(data!=null)
        {
            ArrayList<DataSiswaItem > datas =new ArrayList<>();
            for (String json : data)
            {
                // String.split drops trailing empty strings, so a row whose last fields are blank
                // gives a shorter array, and the length checks fill in defaults. For example, a
                // row with empty pin and agama splits into 5 values, giving pin "-" and agama "-".
                // Kelas defaults to "" rather than "-".
                String[] value = json.split(Separator.SP3);
                String nis = value.length>0 ?value[0] : "-";
                String nama = value.length>1 ?value[1] : "-";
                String kelas = value.length>2 ?value[2] : "";
                String tahunMasuk = value.length>3 ?value[3] : "-";
                String spp = value.length>4 ?value[4] : "-";
                String pin =value.length>5 ?value[5] : "-";
                String agama = value.length>6 ?value[6] : "-";
                datas.add(new DataSiswaItem(nis,nama,kelas,tahunMasuk,spp,pin,agama));
            }

            return  datas;
        }
        else {
            return null;
        }

    }

    public  ArrayList<GuruItem> dataGuru()
    {
        // cekDataGuru runs before every read of the teacher table.
        sqliteDB.cekDataGuru();
        ArrayList<String> data = sqliteDB.ambil(SqliteDB.tabelGuru);
        ArrayList<GuruItem> datas =new ArrayList<>();
        // A null or empty result leaves the list empty, so this method never returns null, unlike
        // siswaSqlite.
        if(data!=null && ! data.isEmpty()){

            for (String json : data)
            {
                String[] value = json.split(Separator.SP3);
                String guruId = value.length>0 ?value[0] : "";
                String nip = value.length>1 ?value[1] : "";
                String nama = value.length>2 ?value[2] : "";
                String tanggalLahir = value.length>3 ?value[3] : "";
                String jenisKelamin = value.length>4 ?value[4] : "";
                String pin =value.length>5 ?value[5] : "";
                String wakel = value.length>6 ?value[6] : "";
                datas.add(new GuruItem(
                        guruId,nip,nama,tanggalLahir,jenisKelamin,pin,wakel
                ));
            }

        }
        return  datas;
    }

    public String countSiswa(String kelas){
        // Counts the rows whose Kelas column equals kelas and returns the count as text. Three
        // matching rows give "3", and a null result gives "0".
        ArrayList<String > data  = sqliteDB.ambilWhere("data_siswa","Kelas",kelas);
        String hasil ="0";
        if(data!=null)
            hasil = data.size()+"";

        return hasil;
    }
    public DataSiswaItem siswaSqlite1(String nis, String kolom){
        // Fetches a single row by NIS, passing kolom through to ambil1. A null result, such as no
        // matching NIS, makes this method return null.
        String data = sqliteDB.ambil1("data_siswa","NIS",nis,kolom);
        if(data!=null)
        {
            String[] value = data.split(Separator.SP3);
            String nisSiswa = value.length>0 ?value[0] : "-";
            String nama = value.length>1 ?value[1] : "-";
            String kelas = value.length>2 ?value[2] : "";
            String tahunMasuk = value.length>3 ?value[3] : "-";
            String spp = value.length>4 ?value[4] : "-";
            String pin =value.length>5 ?value[5] : "-";
            String agama = value.length>6 ?value[6] : "-";
                return  new DataSiswaItem(nisSiswa,nama,kelas,tahunMasuk,spp,pin,agama);
        }
        else {
            return null;
        }

    }


    /* Transaksi sqlite*/

    public ArrayList<TransaksiItem> transaksiSqlite(){

    ArrayList<String> data = sqliteDB.ambil("trans_spp");

    if(data!=null){

        ArrayList<TransaksiItem> dataItems = new ArrayList<>();
        for (String satuan : data)
        {
            String[] values = satuan.split(Separator.SP3);
            String transId = values.length>0? values[0] : "";
            String siswaId = values.length>1? values[1] : "";
            String nama = values.length>2? values[2] : "";
            String kelas = values.length>3? values[3] : "";
            String jumlah = values.length>4? values[4] : "";
            String bulan = values.length>5? values[5] : "";
            String tanggal = values.length>6? values[6] : "";
            // The constructor takes tanggal before jumlah and bulan, so field 6 goes in as the
            // fifth argument and fields 4 and 5 follow it.
            dataItems.add(new TransaksiItem(transId,siswaId,nama,kelas,tanggal,jumlah,bulan));
        }
        return  dataItems;
    }

        return null;
    }
    public  TransaksiItem transaksiSqlite1(String nis){
        // The nis argument is matched against the key_transid column, with an empty string as the
        // column argument.
        String data = sqliteDB.ambil1(SqliteDB.tabelTransaksi,SqliteDB.key_transid,nis,"");
        if(data!=null)
        {
            String[] value = data.split(Separator.SP3);
            String transId = value.length>0 ?value[0] : "";
            String siswaId = value.length>1 ?value[1] : "";
            String nama = value.length>2 ?value[2] : "";
            String kelas = value.length>3 ?value[3] : "";
            String jumlah = value.length>4 ?value[4] : "";
            String bulan =value.length>5 ?value[5] : "";
            String tanggal = value.length>6 ?value[6] : "";

            return  new TransaksiItem(transId,siswaId,nama,kelas,tanggal,jumlah,bulan);
        }
        else {
            return null;
        }

    }

    /*
    * Get rekap sqlite*/
    public Map<String,String> rekapSqlite(){
        ArrayList<String> data =sqliteDB.ambil(SqliteDB.tabelRekapSpp);
        if(data!=null && !data.isEmpty()){
            Map<String,String > datas = new HashMap<>();
            for (String json : data){
                String[] value =json.split(Separator.SP3);
                // The first field is the key and the second is the value. When two rows share a
                // key, the later row replaces the earlier one.
                datas.put(value[0],value[1]);
            }
            return  datas;
        }else{
            return null;
        }
    }


    /* Mapel sqlite*/

    public ArrayList<MapelItem> mapelSqlite(){
        ArrayList<String> data = sqliteDB.ambil("ms_mapel");
        if(data!=null)
        {
            ArrayList<MapelItem > datas =new ArrayList<>();
            for (String json : data)
            {
                String[] value = json.split(Separator.SP3);
                // Only the first two fields are used, and any further fields in the row are
                // ignored.
                String mapelId = value[0];
                String namaMapel = value[1];

                datas.add(new MapelItem(mapelId,namaMapel));
            }

            return  datas;
        }
        else {
            return null;
        }

    }


    /*KD*/
    public ArrayList<KompetensiDasar> kdSqlite(){
        // The table name is read from the SqliteDB instance rather than passed as a literal.
        String tabelKd = sqliteDB.tableKd;
        ArrayList<String> data =sqliteDB.ambil(tabelKd);
        if(data!=null)
        {
            ArrayList<KompetensiDasar> datas = new ArrayList<>();
            for (String json : data) {
                /*
                 0:kodeKd
                 1:kodeTingkat
                 2:kategori
                 3:mapel
                 4:topik
                 5:Kd
                 6:noKd
                 7:deskripsiKd
                 8:deskripsi
                 */

                String[] value = json.split(Separator.SP3);
                // An out-of-range index on a short row is caught and logged, and the loop moves on
                // to the next row.
                try {
                    String kodeKd =value[0];
                    String kodeTingkat =value[1];
                    String deskripsi =value[8];
                    String kategori =value[2];
                    String mapel =value[3];
                    String topik =value[4];
                    String kd =value[5];
                    String noKd =value[6];
                    String deskripsiKd =value[7];
                }catch (ArrayIndexOutOfBoundsException e){

                    Log.d("Exception outBounds",e.getMessage()+"<<");

                }


            }

            return  datas;
        }
        else {
            return null;
        }

    }


    /* Listener of DbaseListener*/
    @Override
    public void getResult(String result) {

    }

    @Override
    public void onError(String result) {

    }
}
