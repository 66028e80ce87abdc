package net.quaranor.administrator;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;

import net.quaranor.administrator.Utils.cWaktu;
import org.junit.Test;

public class cWaktuTest {

    /** July to December: the year now and the next; January to June: the year before and now. */
    @Test
    public void schoolYearRunsFromJulyToJune() {
        LocalDate today = LocalDate.now();
        int start = today.getMonthValue() >= 7 ? today.getYear() : today.getYear() - 1;
        cWaktu waktu = new cWaktu();

        assertEquals(String.valueOf(start), waktu.getThnSmstr(""));
        assertEquals(start + "-" + (start + 1), waktu.getTahunAjaran("-"));
    }
}
