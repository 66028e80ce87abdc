/*
 * Reads the first sheet of an .xlsx file into one string per row, and writes a list of column maps
 * into a new .xlsx file on external storage, both with Apache POI. baca returns null when the
 * extension is not .xlsx or reading fails; write returns a file Uri, or null when there is nothing
 * to write or writing fails.
 */
package net.quaranor.administrator.sTool;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import net.quaranor.administrator.Utils.FileUtils;
import net.quaranor.administrator.Utils.Separator;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Xls {

    private Context context;

    public Xls(Context context){
        this.context = context;
    }

    /**
     * Relies on FileUtils.getExtension returning the extension with its dot. Each row becomes its
     * cells' formatted, trimmed texts joined by Separator.SP3; blank cells that POI stores are
     * kept as empty fields.
     */
    public ArrayList<String> baca(String xlsPath){
        if(FileUtils.getExtension(xlsPath).equals(".xlsx")){
            try {
                FileInputStream excelFile = new FileInputStream(new File(xlsPath));
                Workbook workbook = new XSSFWorkbook(excelFile);
                Sheet datatypeSheet = workbook.getSheetAt(0);
                Iterator<Row> iterator = datatypeSheet.rowIterator();
                ArrayList<String> result = new ArrayList<>();

                String hasil = "";
                DataFormatter dataFormatter = new DataFormatter();

                while (iterator.hasNext()) {
                    XSSFRow currentRow = (XSSFRow) iterator.next();
                    Iterator<Cell> cellIterator = currentRow.cellIterator();
                    hasil = "";
                    while (cellIterator.hasNext()) {
                        XSSFCell currentCell = (XSSFCell) cellIterator.next();
                        // Cells are joined with Separator.SP3 as separator
                        hasil += Separator.SP3+dataFormatter.formatCellValue(currentCell).trim();
                    }
                    // A defined row without cells has nothing to read
                    if (hasil.isEmpty()) continue;
                    // Removes exactly one leading character, which drops the leading separator as
                    // long as SP3 is a single character.
                    hasil = hasil.substring(1);
                    Log.d("HASIL", hasil);
                    String[] cek = hasil.split(Separator.SP3);
                    if(cek.length > 0)result.add(hasil);
                }
                return result;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each map becomes one row in list order. Keys "1" to "n", where n is the map's size, fill
     * columns 0 to n-1, so keys must run contiguously from "1"; other keys are ignored.
     */
    public Uri write (String subFolder, String newFile, String sheetName, ArrayList<Map<String, String>> values){

        if(values==null||values.isEmpty())return null;

        // Create a Workbook
        Workbook workbook = new XSSFWorkbook(); // new HSSFWorkbook() for generating `.xls` file
        Sheet sheet = workbook.createSheet(sheetName);
        int intRow = 0;

        for (Map<String, String> value : values) {
            Row row = sheet.createRow(intRow);
                intRow++;
            // Every written cell is centred.
            CellStyle style = workbook.createCellStyle();
            style.setAlignment(CellStyle.ALIGN_CENTER);
            for (int key = 1; key <= value.size(); key++) {
                Log.d(""+key, value.get(String.valueOf(key)));
                Cell cell = row.createCell(key - 1);
                cell.setCellValue(value.get(String.valueOf(key)));
                cell.setCellStyle(style);
            }
        }

        File root = Environment.getExternalStorageDirectory();
        File xls = null;

        // Files go to QUARANOR/XLSX/<subFolder> under the external storage root, which is created
        // when missing; an existing file with the same name is overwritten.
        File f = new File(root.getPath()+"/"+ "QUARANOR/XLSX" +"/"+subFolder);
        if(!f.isDirectory())f.mkdirs();
        xls = new File(f,newFile+".xlsx");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(xls);
            workbook.write(out);
            out.flush();
            out.close();
            workbook.close();
            // The Uri is returned only after the workbook has been written and both the stream and
            // workbook are closed.
            return Uri.fromFile(xls);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
