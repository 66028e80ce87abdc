/*
 * Carries one set of values as public String fields, all left null by the no-argument constructor.
 */
package net.quaranor.administrator.Items;

public class DataUn {
    public String
            jurusan,kelas,nama,idSiswa,indonesia,inggris,matematika,pilihan,lulusTidak,kirimTunda,pesanSekolah,namaMapelPilihan;

    public DataUn() {
    }

    /**
     * Argument order differs from field order: namaMapelPilihan comes ninth, right after pilihan
     * and before lulusTidak, kirimTunda and pesanSekolah.
     */
    public DataUn(String jurusan, String kelas, String nama, String idSiswa, String indonesia, String inggris, String matematika, String pilihan, String namaMapelPilihan, String lulusTidak, String kirimTunda, String pesanSekolah) {
        this.jurusan = jurusan;
        this.kelas = kelas;
        this.nama = nama;
        this.idSiswa = idSiswa;
        this.indonesia = indonesia;
        this.inggris = inggris;
        this.matematika = matematika;
        this.pilihan = pilihan;
        this.lulusTidak = lulusTidak;
        this.kirimTunda = kirimTunda;
        this.pesanSekolah = pesanSekolah;
        this.namaMapelPilihan = namaMapelPilihan;
    }

}
