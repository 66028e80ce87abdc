/*
 * Builds random strings by drawing characters, with replacement, from fixed digit and letter
 * pools, using a new SecureRandom on each call. Every method stores its result in the pin field
 * and returns it, and getKombinasi calls the other two to build its pool.
 */
package net.quaranor.administrator.Utils;

import java.security.SecureRandom;

public class cRandomPin {

    int jumlahAngka, jumlahHuruf, jumlahTotal;
    String pin;

    public String getAngka(int angka) {
        jumlahAngka = angka;
        char[] chars;
        chars = "8539214067".toCharArray();
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < jumlahAngka; i++) {
            // Each draw picks any of the ten digits with equal chance; a count of zero or less
            // skips the loop and returns an empty string.
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        this.pin = sb.toString();
        return this.pin;
    }

    public String getHuruf(int huruf) {
        jumlahHuruf = huruf;
        char[] chars;
        chars = "DAOPLGQERSFIHJKNUWYCZMT".toCharArray();
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < jumlahHuruf; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        this.pin = sb.toString();
        return this.pin;
    }

    public String getKombinasi(int angka, int huruf) {
        jumlahAngka = angka;
        jumlahHuruf = huruf;
        jumlahTotal = jumlahAngka + jumlahHuruf;
        char[] chars;
        // The pool is a fresh run of digits followed by a run of letters, and it is then sampled
        // again, so the digit/letter mix of the result is random: for (2,1) a pool "47K" can yield
        // "K4K" or "777".
        chars = (getAngka(jumlahAngka) + getHuruf(jumlahHuruf)).toCharArray();
        StringBuilder sb = new StringBuilder();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < jumlahTotal; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        this.pin = sb.toString();
        return this.pin;
    }
}
