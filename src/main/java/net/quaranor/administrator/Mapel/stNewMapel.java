/*
 * Shows the add-subject screen from the st_new_mapel layout, with no behaviour added in code.
 */
package net.quaranor.administrator.Mapel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.quaranor.administrator.R;

public class stNewMapel extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_new_mapel);
    }
}
