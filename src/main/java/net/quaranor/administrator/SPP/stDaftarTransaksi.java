/*
 * Shows the SPP transaction list in two tabs, one per date and one per student, each a fragment
 * paged by a ViewPager. The back button goes to stSpp.
 */
package net.quaranor.administrator.SPP;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import net.quaranor.administrator.Adapters.SectionsPagerAdapter;
import net.quaranor.administrator.Fragments.TransaksiSiswa;
import net.quaranor.administrator.Fragments.TransaksiTanggal;
import net.quaranor.administrator.R;

public class stDaftarTransaksi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_daftar_transaksi);

        setViewPager();
    }

    private void setViewPager() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Pages are indexed in addFragment order: TransaksiTanggal is page 0 and TransaksiSiswa is
        // page 1. The tab titles below depend on this order.
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TransaksiTanggal());
        adapter.addFragment(new TransaksiSiswa());

        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabs);
        // Creates one tab per adapter page, which is what makes getTabAt(0) and getTabAt(1)
        // available below.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(10);

        tabLayout.getTabAt(0).setText("Per Tanggal");
        tabLayout.getTabAt(1).setText("Per Siswa");

    }

    /**
     * Finishes and opens stSpp instead of popping back.
     */
    @Override
    public void onBackPressed() {
        finish();
        startActivity(new Intent(this, stSpp.class));
    }
}
