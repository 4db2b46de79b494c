package com.qualcomm.snapdragon.spaces.serviceshelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class IOUtils {

    private static final String TAG = "Platform-Helper";

    /**
     * Retrieve extra data provided on the starting intent of activity.
     * @param activity Parent activity reference.
     * @param extraDataName Extra data name.
     * @return Extra data string.
     */
    public static String GetExtra(Activity activity, String extraDataName) {
        Intent startingIntent = activity.getIntent();
        if (startingIntent.hasExtra(extraDataName)) {
            return startingIntent.getStringExtra(extraDataName);
        }
        Log.e(TAG, "No extra '" + extraDataName + "' data provided.");
        return null;
    }

    /**
     * Check if activity starting intent has given extra data.
     * @param activity Parent activity reference.
     * @param extraDataName Extra data name.
     * @return Indication of whether extra string was found.
     */
    public static boolean HasExtra(Activity activity, String extraDataName) {
        Intent startingIntent = activity.getIntent();
        return startingIntent.hasExtra(extraDataName);
    }

    /**
     * Get the canonical file path to the primary external volume of the file system.
     * @return File path if found or null.
     */
    public static String GetExternalStoragePath() {
        try {
            return Environment.getExternalStorageDirectory().getCanonicalPath();
        }
        catch (Exception ex) {
            Log.e(TAG, "Failed to retrieve External Storage path: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Reads file and returns its content as a string.
     * @param path File path to read from.
     * @return String representation of file, or null if it cannot be read.
     */
    public static String ReadFile(String path) {
        File file = new File(path);
        if (file.canRead() == false) {
            Log.e(TAG, "File '" + file + "' not readable.");
            return null;
        }
        StringBuilder builder = new StringBuilder();
        String line;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
        }
        catch (IOException ex) {
            Log.e(TAG, "Failed to read file: " + ex.getMessage());
            return null;
        }
        return builder.toString();
    }

    /**
     * Write string data to given file.
     * @param path File path to write to.
     * @param data String data to write with.
     * @param append File is open in append mode.
     */
    public static void WriteFile(String path, String data, boolean append) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(path, append)) {
            fileOutputStream.write(data.getBytes());
        }
        catch (IOException ex) {
            Log.e(TAG, "Failed to write file: " + ex.getMessage());
        }
    }

}
