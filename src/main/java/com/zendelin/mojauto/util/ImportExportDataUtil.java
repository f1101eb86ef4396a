/*
 * Reads and writes the whole AllCarsIE graph as XML in a file at the root of external storage,
 * using the Simple XML Persister. A null file name falls back to defaultFileName. Import reports
 * failure by returning null, and export by returning 0 instead of 1.
 */
package com.zendelin.mojauto.util;

import android.os.Environment;

import com.zendelin.mojauto.beans.AllCarsIE;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.strategy.CycleStrategy;
import org.simpleframework.xml.strategy.Strategy;

/**
 * Imports and exports Cars from/to an XML file on the external storage
 */
public class ImportExportDataUtil {
    public static final String defaultFileName = "mojauto.xml";
    
    public static AllCarsIE importAppData (String filename) {
        // CycleStrategy writes each shared object once, tagged with an id attribute, and marks
        // later occurrences with ref attributes. Import and export must therefore use the same two
        // names.
        Strategy strategy = new CycleStrategy("id", "ref");
        Serializer serializer = new Persister(strategy);
        AllCarsIE cars = null;
        
        String fileName = filename == null ? ImportExportDataUtil.defaultFileName : filename;
        File source = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + fileName);

        try {
            cars = serializer.read(AllCarsIE.class, source);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cars;
    }
    
    public static int exportAppData (String filename, AllCarsIE cars) {
        Strategy strategy = new CycleStrategy("id", "ref");
        Serializer serializer = new Persister(strategy);
        String fileName = filename == null ? ImportExportDataUtil.defaultFileName : filename;
        File result = new File(Environment.getExternalStorageDirectory().getPath() + File.separator +fileName);
        // Stays 1 unless creating or writing the file throws.
        int status = 1;
        try {
            // createNewFile returns false rather than failing when the file already exists, so an
            // existing export is written over.
            result.createNewFile();
            serializer.write(cars, result); // creates the content for the file
        } catch (Exception e) {
            status = 0;
            e.printStackTrace();
        }
        return status;
    }
}
