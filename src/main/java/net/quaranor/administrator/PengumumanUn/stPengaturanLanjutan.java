/*
 * Lists the pending announcement rows stored in SQLite (kirimTunda "T" or "TUNDA"), lets the user
 * search them, and publishes the picked ones through SDataSimpan after a typed confirmation.
 * onCreate builds the views, loads the rows into dataResult and binds them. The search box rebinds
 * to filtered, and closing it rebinds dataResult. The static pickedList holds the selection, and
 * status holds the mode that stSubMenuUmumkan sets before launch. After a successful publish, the
 * picked rows are written back to SQLite, the list is reloaded and pickedList starts empty again.
 */
package net.quaranor.administrator.PengumumanUn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Objects;

import net.quaranor.administrator.Items.DataUn;
import net.quaranor.administrator.R;
import net.quaranor.administrator.SData.SDataSimpan;
import net.quaranor.administrator.new_database.SqliteDB;

public class stPengaturanLanjutan extends AppCompatActivity {

    RecyclerView recyclerView;
    RelativeLayout noDataView;
    SqliteDB sqliteDB;
    Button btnUmumkan;
    /**
     * Every pending row from the last reload; filtering reads from it and never changes it.
     */
    ArrayList<DataUn> dataResult = new ArrayList<>();
    /**
     * Result of the latest search, rebuilt from dataResult on each change of the query text.
     */
    ArrayList<DataUn> filtered = new ArrayList<>();

    /**
     * Public and static, so code outside this activity can add to it; the button reads it, and
     * each reload replaces it with a new empty list.
     */
    public static ArrayList<DataUn> pickedList;
    /**
     * Mode copied in by stSubMenuUmumkan before launch and passed unchanged to SDataSimpan.
     */
    public static String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_pengaturan_lanjutan);

        // initialSetup must run first, because the later steps use the button, RecyclerView,
        // noDataView and sqliteDB that it assigns.
        initialSetup();
        setOnClick();
        getUnDataFromSqlite();
        setAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_bar_menu, menu);
        MenuItem searchViewItem = menu.findItem(R.id.searchMenu);
        SearchView searchView = (SearchView) searchViewItem.getActionView();
        //Search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's own handling, since filtering
                // already happens on each change.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                filterData(newText);
                setAdapterFiltered();
                return false;
            }
        });
        //Search Close
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search rebinds the full dataResult and resets the empty view and
                // button to match it.
                setAdapter();
                return false;
            }
        });
        return true;
    }

    private void initialSetup(){

        Objects.requireNonNull(getSupportActionBar()).setTitle("Pengaturan Data Tertunda");
        recyclerView = findViewById(R.id.unTertundaRecycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        noDataView = findViewById(R.id.noDataView);
        sqliteDB = new SqliteDB(this);
        btnUmumkan = findViewById(R.id.btnUmumkanTertunda);
    }

    private void setOnClick(){
        btnUmumkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list and an empty list both mean nothing is picked, so only a toast is
                // shown.
                if (pickedList!=null && !pickedList.isEmpty())
                    showDialogKonfirmasiUmumkan();
                else
                    Toast.makeText(stPengaturanLanjutan.this, "Belum ada ada yang dipilih", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reloads every row and keeps only pending ones, with none picked; clearing first stops
     * duplicates when this is called again after an announcement.
     */
    private void getUnDataFromSqlite(){
        dataResult.clear();
        pickedList = new ArrayList<>();
        for (DataUn item : sqliteDB.ambilDataUn()){
            // Only these two exact values count as pending; the comparison is case-sensitive, so
            // "t" or "Tunda" are left out.
            if (item.kirimTunda.equals("T") || item.kirimTunda.equals("TUNDA"))
                dataResult.add(item);
        }
    }

    private void setAdapter(){
        // Both branches install a new adapter, replacing any filtered one; setView then shows the
        // empty view and hides the button when there are no rows.
        if (dataResult!=null && !dataResult.isEmpty())
            recyclerView.setAdapter(new AdapterUnTertunda(dataResult));
        else
            recyclerView.setAdapter(new AdapterUnTertunda(new ArrayList<DataUn>()));

        setView();
    }

    private void setView(){
        if (dataResult!=null && !dataResult.isEmpty()){
            noDataView.setVisibility(View.GONE);
            btnUmumkan.setVisibility(View.VISIBLE);
        }
        else{
            noDataView.setVisibility(View.VISIBLE);
            btnUmumkan.setVisibility(View.GONE);
        }
    }

    private void filterData(String text){
        if (dataResult!=null && !dataResult.isEmpty()){
            filtered.clear();
            for (DataUn item : dataResult){
                // idSiswa and nama are joined with no separator, then ", " and kelas: idSiswa
                // "123", nama "Ani", kelas "XII" gives "123Ani, XII", so the query "3an" or "ani,
                // x" matches once both sides are upper-cased.
                String combinedText = item.idSiswa + item.nama + ", " + item.kelas;
                if (combinedText.toUpperCase().contains(text.toUpperCase()))
                    filtered.add(item);
            }
        }
    }

    private void setAdapterFiltered(){
        // Binds filtered only when there is data to search; setViewFiltered then shows the empty
        // view and hides the button when no row matched.
        if (dataResult!=null && !dataResult.isEmpty())
            recyclerView.setAdapter(new AdapterUnTertunda(filtered));
        else
            recyclerView.setAdapter(new AdapterUnTertunda(new ArrayList<DataUn>()));

        setViewFiltered();
    }

    private void setViewFiltered(){
        if (filtered!=null && !filtered.isEmpty()){
            noDataView.setVisibility(View.GONE);
            btnUmumkan.setVisibility(View.VISIBLE);
        }
        else{
            noDataView.setVisibility(View.VISIBLE);
            btnUmumkan.setVisibility(View.GONE);
        }
    }

    private void showDialogKonfirmasiUmumkan(){
        final View viewInflated = this.getLayoutInflater().inflate(R.layout.konfirmasi_kelulusan_view, null);
        final EditText etKonfirmasi = viewInflated.findViewById(R.id.etKonfirmasiPengumuman);

        // The positive button gets a null listener here and its real one in onShow, so a wrong
        // entry does not close the dialog; with setCancelable(false), only BATAL or a correct
        // entry dismisses it.
        final AlertDialog builder = new AlertDialog.Builder(this)
                .setTitle("KONFIRMASI")
                .setMessage(pickedList.size()+" data tertunda, akan diumumkan.\nKetik \"UMUMKAN\"")
                .setView(viewInflated)
                .setCancelable(false)
                .setPositiveButton("UMUMKAN",null)
                .setNegativeButton("BATAL",null)
                .create();

        builder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = builder.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Exact, case-sensitive match: "umumkan", or "UMUMKAN" with a trailing
                        // space, is rejected with a toast.
                        if (etKonfirmasi.getText().toString().equals("UMUMKAN")) {
                            builder.dismiss();
                            umumkanToFb();
                        } else {
                            Toast.makeText(stPengaturanLanjutan.this, "Ketik UMUMKAN", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        builder.show();
    }

    private void umumkanToFb(){
        SDataSimpan sDataSimpan = new SDataSimpan(this);
        // Only onSuccess is handled, so the local list and SQLite change only after SDataSimpan
        // reports success.
        sDataSimpan.dataUn(pickedList, status, new SDataSimpan.Listener() {
            @Override
            public void onSuccess() {
                SqliteDB sqliteDB = new SqliteDB(stPengaturanLanjutan.this);
                // The picked rows must be saved before getUnDataFromSqlite, because that call
                // replaces pickedList with an empty list; in the reverse order nothing would be
                // written. The reload then rebuilds the list from whatever SQLite now holds.
                sqliteDB.simpanDataUn(pickedList);
                getUnDataFromSqlite();
                setAdapter();

                Toast.makeText(stPengaturanLanjutan.this, "Pengumuman Telah Diumumkan", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
