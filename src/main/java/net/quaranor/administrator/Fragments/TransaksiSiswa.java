/*
 * Shows the school's students in a searchable list for picking transactions. The list comes from
 * the local SQLite store through SDataAmbil. When that read returns null, the fragment reads the
 * school's dtSiswa node from Firebase once and parses each child into a DataSiswaItem. An
 * asyncSiswa task then writes those items to SQLite off the main thread, and when it finishes the
 * local store is read again and bound to the RecyclerView. The search box filters the loaded
 * arrayList on every keystroke and hands the matches to the adapter.
 */
package net.quaranor.administrator.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import net.quaranor.administrator.Items.DataSiswaItem;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataAmbil;
import net.quaranor.administrator.Siswa.DataSiswaAdapter;
import net.quaranor.administrator.new_database.SqliteDB;
import net.quaranor.administrator.sTool.MacLogin;

public class TransaksiSiswa extends Fragment {
   SearchView searchView;
   RecyclerView recyclerView;
    TextView tvKet;
   Context context;
    DataSiswaAdapter adapter;
    /**
     * The students last read from SQLite, which search filters over; it stays null until a local
     * read returns a list.
     */
    ArrayList<DataSiswaItem> arrayList;

    /**
     * Holds rows parsed from Firebase until asyncSiswa copies them for saving.
     */
    private ArrayList<DataSiswaItem> arraySiswaTemp = new ArrayList<>();


    public TransaksiSiswa() {

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi_siswa, container, false);
        // Stored before initialSetup because the layout manager and SDataAmbil both need it.
        context = getContext();

        initialSetup(view);
        // Must run after initialSetup, since it touches tvKet and recyclerView.
        ambilDataSiswa();

        return view;
    }

    private void initialSetup(View view){

        searchView = view.findViewById(R.id.searchView);
        tvKet = view.findViewById(R.id.tvKet);

        recyclerView = view.findViewById(R.id.reviewSiswa);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

      setSearchView();

    }


    private void setSearchView(){
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling, because
                // filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // No student data loaded yet
                if(arrayList==null){
                    return true;
                }

                ArrayList<DataSiswaItem> filteredArray = new ArrayList<>();

                for(DataSiswaItem item : arrayList){
                    // Matching ignores case, so the query "7a" matches kelas "7A". An empty query
                    // is contained in every string, so every item passes and the full list comes
                    // back.
                    String nis = item.getNis().toLowerCase();
                    String nama = item.getNama().toLowerCase();
                    String kelas = item.getKelas().toLowerCase();

                    if(nis.contains(s.toLowerCase())
                            || nama.contains(s.toLowerCase())
                            || kelas.contains(s.toLowerCase())){
                        filteredArray.add(item);
                    }
                }

                // The adapter is set only after a local read returned a list, so a null check
                // keeps filtering from failing before then.
                if(adapter!=null){
                    adapter.filter(filteredArray);
                }

                return true;
            }
        });
    }

    private void ambilDataSiswa(){
        SDataAmbil sDataAmbil = new SDataAmbil(context);
        arrayList= sDataAmbil.siswaSqlite();
        if(arrayList==null){
            tvKet.setVisibility(View.VISIBLE);
            // Firebase is asked only when the local read gives null, and tvKet stays visible until
            // cekLokalSiswa or a callback hides it.
            refreshSiswa();

        }else{
            adapter= new DataSiswaAdapter(arrayList, getActivity(), "TRANSAKSI");
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Runs after the save task, so the freshly written rows are read back and bound. tvKet is
     * hidden even if the store is still empty.
     */
    private void cekLokalSiswa(){
        SDataAmbil sDataAmbil = new SDataAmbil(getContext());
        arrayList= sDataAmbil.siswaSqlite();

        if(arrayList!=null){
            adapter= new DataSiswaAdapter(arrayList, getActivity(), "TRANSAKSI");
            recyclerView.setAdapter(adapter);
        }

        tvKet.setVisibility(View.GONE);
    }
    private void refreshSiswa(){

        MacLogin macLogin= new MacLogin(getActivity(),"Admin");
        // This value becomes the first path segment, so a different value reads a different
        // school's node.
        String folderSekolah = macLogin.getMacList();

        FirebaseDatabase db = FirebaseDatabase.getInstance();
        // The student path is keyed by the school folder from MacLogin, so each school reads only
        // its own dtSiswa node.
        final DatabaseReference dSiswa = db.getReference(folderSekolah+"/dtSiswa");


        // A single read, not a live listener, so later server changes are not picked up until the
        // fragment runs again.
        dSiswa.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()){
                    // Cleared first, so a repeated fetch does not append students twice.
                    arraySiswaTemp.clear();


                    for(DataSnapshot siswaSnapshot : dataSnapshot.getChildren()){

                        String ID = siswaSnapshot.getKey().toUpperCase();
                        // Every field defaults to "", so a student record without a given child
                        // still yields an item with that field empty.
                        String nis = "";
                        String nama = "";
                        String kelas = "";
                        String tahunMasuk = "";
                        String spp = "";
                        String pin = "";
                        String agama = "";
                        for(DataSnapshot field : siswaSnapshot.getChildren()){

                            // Keys are upper-cased before the switch, so "nis", "Nis" and "NIS"
                            // all match, and keys not listed are ignored.
                            String child = field.getKey().toUpperCase();

                            switch (child) {
                                case "NIS":
                                    nis = field.getValue().toString();
                                    break;
                                case "NAMA":
                                    nama = field.getValue().toString();
                                    break;
                                case "KETERANGAN":
                                    // KETERANGAN reads as "2019, Kelas : 7A": the part before the
                                    // comma becomes tahunMasuk and the rest, minus "Kelas :",
                                    // becomes kelas; without a comma kelas stays empty.
                                    String[] ket = field.getValue().toString().split(",");
                                    tahunMasuk = ket[0].trim();
                                    kelas = ket.length > 1 ? ket[1].replace("Kelas :", "").trim() : "";
                                    break;
                                case "NILAI_SPP":
                                    spp = field.getValue().toString();
                                    break;
                                case "PIN_SEMENTARA":
                                    pin = field.getValue().toString();
                                    break;
                                case "AGAMA":
                                    agama = field.getValue().toString();
                                    break;
                            }
                        }

                        // One item is added per child node, even when none of its fields matched.
                        arraySiswaTemp.add(new DataSiswaItem(nis
                                , nama
                                , kelas
                                , tahunMasuk
                                , spp
                                , pin, agama));
                    }
                }else{
                    // An absent node hides tvKet and shows a toast, but execution still falls
                    // through to the save step.
                    tvKet.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Belum Ada Data Siswa", Toast.LENGTH_SHORT).show();
                }


                // Runs in both branches. With an empty node the task copies whatever
                // arraySiswaTemp already holds, and cekLokalSiswa still re-reads the store
                // afterwards.
                new asyncSiswa().execute();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On failure nothing is saved and no adapter is bound.
                tvKet.setVisibility(View.GONE);
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the fetched students to SQLite on a background thread, then refreshes the list on the
     * main thread.
     */
    private class asyncSiswa extends AsyncTask<Void, Void, Void> {

        final SqliteDB sql;
        ArrayList<DataSiswaItem> siswaToSave;

        asyncSiswa() {
            // The constructor runs on the calling thread when the task is created, so the database
            // helper and the copy are made before any background work starts.
            sql = new SqliteDB(getContext());
            // A copy, so a second reload clearing arraySiswaTemp can't change the list being saved.
            siswaToSave = new ArrayList<>(arraySiswaTemp);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, which lets cekLokalSiswa update the
            // RecyclerView and tvKet.
            cekLokalSiswa();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            Log.e("Jumlah siswa",siswaToSave.size()+" ");

            // With zero students nothing is written, though onPostExecute still re-reads the
            // store.
            if(siswaToSave.size()>0){
                for(DataSiswaItem item:siswaToSave){
                    // One simpanDataSiswa call per student, in list order.
                    sql.simpanDataSiswa(item.getNis(), item.getNama(), item.getKelas(), item.getTahunMasuk(),item.getSpp(),item.getPin(), item.getAgama());
                }
            }

            return null;
        }
    }




}
