package net.quaranor.administrator.Basic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher, and where every logout ends: signs the device in through AdminLogin, which then
 * opens FormAktivasi or AdminMenu.
 */
public class WelcomeScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AdminLogin(this).login();
    }
}
