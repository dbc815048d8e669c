package com.gartenia.slovar;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class MyFile {
    final String LOG_TAG = "myLogs";

    final String FILENAME = "file";
    final String DIR_SD = "MySlovar";
    final String FILENAME_SD = "count";

    /**
     * Overwrites the "count" file inside MySlovar under the database path, creating the folder
     * first. On IOException only the stack trace is printed, and the caller cannot tell the write
     * failed.
     */
    void writeFileSD(String what_to_write) {
        File sdPath = new File(new File(FirstActivity.getPathDb()).getAbsolutePath());
        // добавляем свой каталог к пути
        sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);

        // создаем каталог
        sdPath.mkdirs();
        // формируем объект File, который содержит путь к файлу
        File sdFile = new File(sdPath, FILENAME_SD);
        // открываем поток для записи
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(sdFile))) {
            // пишем данные
            bw.write(what_to_write);
            // закрываем поток
            bw.close();
            Log.d(LOG_TAG, "Файл записан на SD: " + sdFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the file cannot be opened or read, and "" for an empty file. Lines are
     * joined without separators, so a file holding "12" and "5" on two lines returns "125".
     */
    String readFileSD() {
        File sdPath = new File(new File(FirstActivity.getPathDb()).getAbsolutePath());
        // добавляем свой каталог к пути
        sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);

        // формируем объект File, который содержит путь к файлу
        File sdFile = new File(sdPath, FILENAME_SD);

        String str = "";
        boolean nullfile = false;
        // открываем поток для чтения
        try (BufferedReader br = new BufferedReader(new FileReader(sdFile))) {
            String str_wr;
            // читаем содержимое
            while ((str_wr = br.readLine()) != null) {
                str += str_wr;
            }
        } catch (IOException e) {
            nullfile = true;
        }

        if (!nullfile) {
            return str;
        } else {
            return null;
        }
    }
}
