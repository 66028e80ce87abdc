/*
 * Shows the four-entry announcement submenu and opens the matching screen when an entry is tapped.
 * The static status, set before launch, chooses the toolbar title and is copied into stUmumkan or
 * stPengaturanLanjutan just before either starts.
 */
package net.quaranor.administrator.PengumumanUn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

import net.quaranor.administrator.Adapters.ListMenuAdapter;
import net.quaranor.administrator.Items.ListMenuItem;
import net.quaranor.administrator.R;

public class stSubMenuUmumkan extends AppCompatActivity {

    RecyclerView recyclerView;
    ListMenuAdapter adapter;
    ArrayList<ListMenuItem> arrayList = new ArrayList<>();
    /**
     * "Real" selects the real announcement title; any other value, the default "" included, shows
     * the simulation title.
     */
    public static String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_sub_menu_umumkan);

        // The list is filled before initialSetup builds the adapter over it, so all four entries
        // are present when the adapter is attached.
        addItemToList();
        initialSetup();
    }

    private void initialSetup(){
        if (status.equals("Real"))
            Objects.requireNonNull(getSupportActionBar()).setTitle("Umumkan Kelulusan");
        else
            Objects.requireNonNull(getSupportActionBar()).setTitle("Simulasi Pengumuman");

        recyclerView = findViewById(R.id.subMenuRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        adapter = new ListMenuAdapter(arrayList);
        recyclerView.setAdapter(adapter);
        onAdapterItemClick();
    }

    private void addItemToList(){
        arrayList.add(new ListMenuItem(R.drawable.unduh,"1. "+"Unduh Blanko Data UN"));
        arrayList.add(new ListMenuItem(R.drawable.info,"2. "+"Petunjuk Pengisian Blanko"));
        arrayList.add(new ListMenuItem(R.drawable.umumkan,"3. "+"Umumkan"));
        arrayList.add(new ListMenuItem(R.drawable.pengaturan,"4. "+"Pengaturan Data Tertunda"));
    }

    private void onAdapterItemClick(){
        adapter.setOnItemClickListener(new ListMenuAdapter.onItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position, ListMenuItem item) {
                // Entries are matched by their exact title text, so each case label must equal the
                // string built in addItemToList, number prefix included; a tapped title that
                // matches no case does nothing.
                switch (item.title){
                    case "1. Unduh Blanko Data UN":
                        // Entries 1 and 2 need no mode and start their screens directly.
                        startActivity(new Intent(stSubMenuUmumkan.this, stUnduhBlanko.class));
                        break;
                    case "2. Petunjuk Pengisian Blanko":
                        startActivity(new Intent(stSubMenuUmumkan.this, stPetunjukIsiBlanko.class));
                        break;
                    case "3. Umumkan":
                        // The mode travels through the target screen's static field rather than
                        // the Intent, so it must be assigned before startActivity.
                        stUmumkan.status = status;
                        startActivity(new Intent(stSubMenuUmumkan.this, stUmumkan.class));
                        break;
                    case "4. Pengaturan Data Tertunda":
                        stPengaturanLanjutan.status = status;
                        startActivity(new Intent(stSubMenuUmumkan.this, stPengaturanLanjutan.class));
                        break;
                }
            }
        });
    }
}
