/*
 * Wraps File queries, Context file streams and FileOutputStream construction and writes made for
 * "com.dorlebex" so that FilesBridge decides, call by call, whether each reaches the file system.
 * Every wrapper first writes its own method signature to Logger.d, then checks the gate and either
 * delegates or gives a refusal the caller already handles, such as false, 0, an empty value or the
 * checked exception the real call declares. No state is kept here, so the wrappers can be called
 * in any order. fileOutputStreamCtor alone passes the stream it creates through
 * CreativeInfoManager.a, and the caller gets whatever stream that call returns.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Each wrapper checks FilesBridge.isFilesEnabled for "com.dorlebex" first. When files are off, it
 * returns a neutral value or throws instead of touching the file system.
 */
public class KIDOZSDKFilesBridge {

    /**
     * When files are off this returns false without deleting, so a caller cannot tell a refused
     * delete from a failed one.
     */
    public static boolean fileDelete(File caller) {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.delete();
        }
        else{
            return false;
        }
    }

    /**
     * With files off every file is reported absent, the same answer File.exists gives for a
     * missing file.
     */
    public static boolean fileExists(File caller) {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileExists(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.exists();
        }
        else{
            return false;
        }
    }


    /**
     * Returns a new empty string rather than null when files are off, so callers that concatenate
     * or measure the path do not hit a NullPointerException.
     */
    public static String fileGetPath(File caller) {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.getPath();
        }
        else{
            return new String();
        }
    }

    /**
     * Reports 0 when files are off, the same value File.length gives for a file that does not
     * exist.
     */
    public static long fileLength(File caller) {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileLength(Ljava/io/File;)J");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.length();
        }
        else{
            return 0;
        }
    }

    /**
     * When off this returns an empty array, but with files on File.listFiles can still return null
     * for a non-directory or an I/O error, so callers must keep their null check.
     */
    public static File[] fileListFiles(File caller) {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.listFiles();
        }
        else{
            return new File[0];
        }
    }

    public static boolean fileMkdirs(File caller) {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.mkdirs();
        }
        else{
            return false;
        }
    }

    /**
     * The refusal is a FileNotFoundException with no message, the checked exception openFileInput
     * already declares, so existing catch blocks handle it.
     */
    public static FileInputStream contextOpenFileInput(Context caller, String filename) throws FileNotFoundException {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->contextOpenFileInput(Landroid/content/Context;Ljava/lang/String;)Ljava/io/FileInputStream;");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.openFileInput(filename);
        }
        else{
            throw new FileNotFoundException();
        }
    }

    /**
     * The mode flags reach openFileOutput unchanged; only the gate decides whether the call is
     * made.
     */
    public static FileOutputStream contextOpenFileOutput(Context caller, String filename, int mode) throws FileNotFoundException {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return  caller.openFileOutput(filename, mode);
        }
        else{
            throw new FileNotFoundException();
        }
    }

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            // The real FileOutputStream is opened first, which creates or truncates the file, and
            // only then is it passed with the package and file path to CreativeInfoManager.a,
            // whose returned stream is what the caller writes to.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            return CreativeInfoManager.a("com.dorlebex",file.getPath(),fileOutputStream);

        }
        else{
            throw new FileNotFoundException();
        }
    }

    /**
     * Throws IOException when off even though the stream is already open; this code does not close
     * it, so the caller still owns the stream.
     */
    public static void fileOutputStreamWrite(FileOutputStream fileOutputStream, byte[] buffer,int offset, int count) throws IOException {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[BII)V");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            fileOutputStream.write(buffer,offset, count);
        }
        else{
            throw new IOException();
        }
    }

    /**
     * Whole-buffer overload with the same gate and refusal as the offset and count version above.
     */
    public static void fileOutputStreamWrite(FileOutputStream fileOutputStream, byte[] buffer) throws IOException {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            fileOutputStream.write(buffer);
        }
        else{
            throw new IOException();
        }
    }


    /**
     * Unlike fileOutputStreamCtor, the new input stream is returned directly and never passed to
     * CreativeInfoManager.
     */
    public static FileInputStream fileInputStreamCtor(File file) throws FileNotFoundException {
        Logger.d("KIDOZSDKFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KIDOZSDKFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        if (FilesBridge.isFilesEnabled("com.dorlebex")) {
            return new FileInputStream(file);
        }
        else{
            throw new FileNotFoundException();
        }
    }

}
