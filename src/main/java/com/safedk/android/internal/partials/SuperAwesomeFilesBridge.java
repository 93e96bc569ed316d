/*
 * Gates three file operations requested for "tv.superawesome" through FilesBridge.isFilesEnabled,
 * logging each call's signature first. With files on, each call goes straight to File or Context.
 * With files off, delete and exists report false and openFileOutput throws FileNotFoundException
 * with no message. Unlike the KIDOZSDK file wrappers, no stream here is passed to
 * CreativeInfoManager.
 */
package com.safedk.android.internal.partials;

import android.content.Context;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SuperAwesomeFilesBridge {

    public static boolean fileDelete(File caller) {
        Logger.d("SuperAwesomeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/SuperAwesomeFilesBridge;->fileDelete(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("tv.superawesome")) {
            return  caller.delete();
        }
        else{
            return false;
        }
    }

    public static boolean fileExists(File caller) {
        Logger.d("SuperAwesomeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/SuperAwesomeFilesBridge;->fileExists(Ljava/io/File;)Z");
        if (FilesBridge.isFilesEnabled("tv.superawesome")) {
            return  caller.exists();
        }
        else{
            return false;
        }
    }

    /**
     * The mode flags are passed through unchanged, and the caller's existing catch for
     * FileNotFoundException also handles a refusal.
     */
    public static FileOutputStream contextOpenFileOutput(Context caller, String filename, int mode) throws FileNotFoundException {
        Logger.d("SuperAwesomeFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/SuperAwesomeFilesBridge;->contextOpenFileOutput(Landroid/content/Context;Ljava/lang/String;I)Ljava/io/FileOutputStream;");
        if (FilesBridge.isFilesEnabled("tv.superawesome")) {
            return  caller.openFileOutput(filename, mode);
        }
        else{
            throw new FileNotFoundException();
        }
    }

}
