/*
 * Formats dates and times as strings, mostly from one Calendar instant captured when the object is
 * created. Each getter builds a new SimpleDateFormat, keeps it in dateFormat and caches its output
 * in a field. getThnSmstr, getTahunAjaran and extend30 read the clock at call time instead.
 * getNamaBulan and getDigitBulan convert between two-digit month codes and three-letter
 * abbreviations.
 */
package net.quaranor.administrator.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class cWaktu {
    /**
     * Captured once at construction, so every formatting getter reports that same instant; a new
     * cWaktu is needed to see a later time.
     */
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat dateFormat;
    String shortTanggal, longTanggal, fullTanggal, Tahun, Bulan, Tanggal, medBulan, Waktu, Jam, Menit, Detik, tTerbalik;

    // Semester year: months from July on belong to the current year, earlier months to the previous one
    public String getThnSmstr(String bulan) {
        String tahun = getTahun();
        // An empty argument takes the month from the stored calendar; any other text must parse as
        // an integer or NumberFormatException is thrown. For example, "03" gives 3, which is below
        // 7, so the else branch runs.
        int bln = Integer.parseInt("".equals(bulan) ? getBulan():bulan);
        if (bln >= 7) {
            tahun = getTahun();
        } else {
            // This branch reads a fresh Calendar, so the year is one less than the current clock
            // year, not the stored one; for bulan "05" during 2024 the result is "2023".
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            c.setTime(d);
            c.add(Calendar.YEAR, -1);
            d = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            tahun = sdf.format(d);
        }
        return tahun;
    }

    public String getTahunAjaran(String pemisah) {
        pemisah = "".equals(pemisah) ? "-" : pemisah;
        String thnSmstr = getThnSmstr("");
        String tahunAjr;
        // Compares against the year of the stored calendar; when they match, the semester began
        // this year and the span runs to next year. Example: in September 2024 thnSmstr is "2024"
        // and the result is "2024-2025" with the default hyphen.
        if (thnSmstr.equals(getTahun())) {
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            c.setTime(d);
            c.add(Calendar.YEAR, 1);
            d = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            tahunAjr = thnSmstr + pemisah + sdf.format(d);
        } else {
            Calendar c = Calendar.getInstance();
            Date d = c.getTime();
            c.setTime(d);
            // Goes back one year from now, to the semester year, which the current year follows.
            // Example: in March 2024 the semester year is 2023 and the result is "2023-2024".
            c.add(Calendar.YEAR, -1);
            d = c.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            tahunAjr = sdf.format(d) + pemisah + getTahun();
        }
        return tahunAjr;
    }

    /**
     * Returns the date 30 days after the current clock time as yyyyMMdd; Calendar.add carries into
     * later months and years, so 15 December 2024 gives "20250114".
     */
    public String extend30() {
        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        c.setTime(d);
        c.add(Calendar.DATE, 30);
        d = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(d);
    }

    public String getShortTanggal() {
        dateFormat = new SimpleDateFormat("dd-MM-yy");
        shortTanggal = dateFormat.format(calendar.getTime());
        return shortTanggal;
    }

    public String getLongTanggal() {
        dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        longTanggal = dateFormat.format(calendar.getTime());
        return longTanggal;
    }

    public String getFullTanggal() {
        dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        fullTanggal = dateFormat.format(calendar.getTime());
        return fullTanggal;
    }

    /**
     * Writes into fullTanggal, replacing any value left there by getFullTanggal; because the
     * calendar is fixed, repeated calls on one object return the same string.
     */
    public String getRandom() {
        dateFormat = new SimpleDateFormat("ddMMyy_HHmmss");
        fullTanggal = dateFormat.format(calendar.getTime());
        return fullTanggal;
    }

    public String getTahun() {
        dateFormat = new SimpleDateFormat("yyyy");
        Tahun = dateFormat.format(calendar.getTime());
        return Tahun;
    }

    public String getBulan() {
        dateFormat = new SimpleDateFormat("MM");
        Bulan = dateFormat.format(calendar.getTime());
        return Bulan;
    }

    public String getTanggal() {
        dateFormat = new SimpleDateFormat("dd");
        Tanggal = dateFormat.format(calendar.getTime());
        return Tanggal;
    }

    public String getMedBulan() {
        // MMM uses the default locale, so these names may differ from the abbreviations that
        // getNamaBulan returns.
        dateFormat = new SimpleDateFormat("MMM");
        medBulan = dateFormat.format(calendar.getTime());
        return medBulan;
    }

    public String getAll() {
        // The result is cached in medBulan, overwriting what getMedBulan stored; the year-first
        // digits sort in time order as plain text.
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        medBulan = dateFormat.format(calendar.getTime());
        return medBulan;
    }
    public String getWaktu() {
        dateFormat = new SimpleDateFormat("HH:mm:ss");
        Waktu = dateFormat.format(calendar.getTime());
        return Waktu;
    }

    public String getJam() {
        dateFormat = new SimpleDateFormat("HH");
        Jam = dateFormat.format(calendar.getTime());
        return Jam;
    }

    public String getMenit() {
        dateFormat = new SimpleDateFormat("mm");
        Menit = dateFormat.format(calendar.getTime());
        return Menit;
    }

    public String getDetik() {
        dateFormat = new SimpleDateFormat("ss");
        Detik = dateFormat.format(calendar.getTime());
        return Detik;
    }

    public String getTerbalik() {
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        tTerbalik = dateFormat.format(calendar.getTime());
        return tTerbalik;
    }

    public String getNamaBulan (String kodeBulan) {
        // Matches exact two-digit codes; anything else, including "12", "1" or an empty string,
        // falls through to "Des", and null throws NullPointerException.
        return kodeBulan.equals("01") ? "Jan" : kodeBulan.equals("02") ? "Feb" : kodeBulan.equals("03") ? "Mar": kodeBulan.equals("04") ? "Apr":  kodeBulan.equals("05") ? "Mei":  kodeBulan.equals("06") ? "Jun":  kodeBulan.equals("07") ? "Jul":  kodeBulan.equals("08") ? "Agu":  kodeBulan.equals("09") ? "Sep":  kodeBulan.equals("10") ? "Okt":  kodeBulan.equals("11") ? "Nov": "Des" ;
    }

    public String getDigitBulan (String kodeBulan) {
        // Both "Agu" and "Aug" map to "08"; any unmatched text yields "12", so this inverts
        // getNamaBulan for the codes "01" to "12".
        return kodeBulan.equals("Jan") ? "01" : kodeBulan.equals("Feb") ? "02" : kodeBulan.equals("Mar") ? "03": kodeBulan.equals("Apr") ? "04":  kodeBulan.equals("Mei") ? "05":  kodeBulan.equals("Jun") ? "06":  kodeBulan.equals("Jul") ? "07":  kodeBulan.equals("Agu") || kodeBulan.equals("Aug") ? "08":  kodeBulan.equals("Sep") ? "09":  kodeBulan.equals("Okt") ? "10":  kodeBulan.equals("Nov") ? "11": "12" ;
    }
}
