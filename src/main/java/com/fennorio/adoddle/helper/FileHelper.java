/*
 * Keeps cached filter and listing data as files under the app's internal storage, in two root
 * folders ("Filter_" and "Listing_" plus a name) with sub-folders chosen by an app id: FILES, APP
 * or DEFECT. The create methods must run first, because they set the two shared static roots that
 * every read, write and delete method resolves against. Objects are stored with Java
 * serialization, mostly on background AsyncTasks, and read back with readFile. The delete helpers
 * either remove selected cached files or tear down both roots entirely.
 */
package com.fennorio.adoddle.helper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

public class FileHelper {
    /**
     * Set by createFilterDirectory. While it is null, paths resolved against it are relative and
     * do not point into the app's files directory.
     */
    static File filter_directory;
    /**
     * Set by createListingDirectory and used by the listing writes and deletes in the same way as
     * filter_directory.
     */
    static File listing_directory;


    /**
     * Creates the root folder, then calls setFileDirectory with -1, which takes the default branch
     * and creates both FILES and DEFECT under the root. It returns the root itself, not a
     * sub-folder.
     */
    public static File createFilterDirectory(String folderName, Context context) {
        filter_directory = new File(context.getFilesDir(), "Filter_" + folderName);
        // mkdirs returns false when the folder already exists, so the logged flag is false on
        // every run after the first.
        boolean is_dir_created = filter_directory.mkdirs();
        setFileDirectory(filter_directory, -1);
        AdoddleLog.v("LOG", "Filter Directory is created || " + is_dir_created + " directory path || " + filter_directory.getAbsolutePath());
        return filter_directory;
    }

    /**
     * Same as createFilterDirectory, but for the listing root held in listing_directory.
     */
    public static File createListingDirectory(String folderName, Context context) {
        listing_directory = new File(context.getFilesDir(), "Listing_" + folderName);
        boolean is_dir_created = listing_directory.mkdirs();
        setFileDirectory(listing_directory, -1);
        AdoddleLog.v("LOG", "FileFolder Directory is created || " + is_dir_created + " directory path || " + listing_directory.getAbsolutePath());
        return listing_directory;
    }

    /**
     * Maps the app id to a sub-folder and creates it: 7 gives FILES, 8 gives APP, and 556 gives
     * DEFECT. Any other id creates FILES and then returns DEFECT. It returns null only if an
     * exception was thrown, for example when file_dir is unusable.
     */
    public static File setFileDirectory(File file_dir, int appId) {
        File fileFilter = null;
        try {
            // Sub-directory is chosen by app id
            switch (appId) {
                case 7:
                    fileFilter = new File(file_dir, "FILES");
                    break;
                default:
                    File isFile = new File(file_dir, "FILES");
                    boolean is_dir_created = isFile.mkdirs();
                    AdoddleLog.v("LOG", "File Filter Directory is created || " + is_dir_created + " File Filter directory path || " + isFile.getAbsolutePath());
                    fileFilter = new File(file_dir, "DEFECT");
                    break;
                case 8:
                    fileFilter = new File(file_dir, "APP");
                    break;
                case 556:
                    fileFilter = new File(file_dir, "DEFECT");
                    break;
            }

            boolean is_dir_created = fileFilter.mkdirs();
            AdoddleLog.v("LOG", "Directory is created || " + is_dir_created + " directory path || " + fileFilter.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            AdoddleLog.v("LOG", "Directory is not created ");
            return null;
        }
        return fileFilter;
    }

    /**
     * Uses the same id mapping as setFileDirectory, except that unknown ids map to FILES. An
     * existing folder is returned as is; otherwise the work is handed to setFileDirectory, and its
     * result, which may be a different folder or null, is returned.
     */
    public static File getFileDirectory(File file_dir, int appId) {
        File fileFilter = null;
        switch (appId) {
            case 7:
                fileFilter = new File(file_dir, "FILES");
                break;
            default:
                fileFilter = new File(file_dir, "FILES");
                break;
            case 8:
                fileFilter = new File(file_dir, "APP");
                break;
            case 556:
                fileFilter = new File(file_dir, "DEFECT");
                break;
        }

        if (fileFilter.exists()) {
            return fileFilter;
        } else return setFileDirectory(file_dir, appId);
    }

    public static File getFilterDirectory(int appID) {
        return getFileDirectory(filter_directory, appID);
    }

    public static File getListingDirectory(int appID) {
        return getFileDirectory(listing_directory, appID);
    }

    /**
     * Serialises the JSON string into the filter folder for appId. Id "-1" becomes All.json;
     * otherwise only the part before the first "$$" is kept, so "12$$abc" is written to 12.json.
     */
    public static void writeFilterDataInFile(String jsonObject, String id, int appId) {
        File isFile = null;
        try {
            if (id.equalsIgnoreCase("-1")) {
                isFile = new File(getFileDirectory(filter_directory, appId), "All.json");
            } else {
                String fileName = id.split("\\$\\$")[0];
                isFile = new File(getFileDirectory(filter_directory, appId), fileName + ".json");
            }
            // The write runs asynchronously, so the file may not exist yet when this method
            // returns.
            writeIntoFile(jsonObject, isFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AdoddleLog.v("LOG", "Written in file path || " + isFile.getAbsolutePath());
    }

    /**
     * Same naming as writeFilterDataInFile, but always targets the DEFECT folder (id 556) of the
     * filter root.
     */
    public static void writeDefectFilterDataInFile(String jsonObject, String id) {
        File isFile = null;
        try {
            if (id.equalsIgnoreCase("-1")) {
                isFile = new File(getFileDirectory(filter_directory, 556), "All.json");
            } else {
                String fileName = id.split("\\$\\$")[0];
                isFile = new File(getFileDirectory(filter_directory, 556), fileName + ".json");
            }
            writeIntoFile(jsonObject, isFile);

        } catch (Exception e) {
            e.printStackTrace();
        }
        AdoddleLog.v("LOG", "Written in file path || " + isFile.getAbsolutePath());
    }

    /**
     * Queues a background serialisation of the object into the listing folder for appId, under the
     * given file name.
     */
    public static void writeDataInFile(Object object, String fileName, int appId) {
        File isFile = null;
        try {
            isFile = new File(getFileDirectory(listing_directory, appId), fileName);
            writeIntoFile(object, isFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdoddleLog.v("LOG", "Written in file path || " + isFile.getAbsolutePath());
    }

    /**
     * Serialises mObject on an AsyncTask and returns at once, so two writes to the same file can
     * race and the last one to finish wins.
     */
    public static void writeIntoFile(Object mObject, File mFile) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {

                ObjectOutputStream oos = null;
                FileOutputStream fos = null;
                try {
                    // If opening fails, fos stays null and the following ObjectOutputStream
                    // constructor throws. That exception is caught, so nothing is written.
                    fos = new FileOutputStream(mFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    oos = new ObjectOutputStream(fos);
                    oos.writeObject(mObject);
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeStream(fos);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Writes the string synchronously as plain characters in the platform default charset, not as
     * a serialized object. readFile cannot read such a file back.
     */
    public static void writeIntoFileBlocking(String arrayList, File mFile) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(arrayList);
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(fileOutputStream);
        }
    }

    /**
     * A synchronous counterpart of writeDataInFile: the serialized object is in the file by the
     * time this returns.
     */
    public static void writeFile(Object array_list, String projectID, int appId) {
        FileOutputStream fos = null;
        try {
            File isFile = new File(getFileDirectory(listing_directory, appId), projectID);
            fos = new FileOutputStream(isFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(array_list);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(fos);
        }
    }

    /**
     * Deletes the All.json files under the filter FILES and DEFECT folders, then removes listing
     * files: those whose path contains "FilteredProjects_docs" in FILES, every file in APP, and
     * those containing "FilteredProjects_defects_" in DEFECT.
     */
    public static void deleteAllFilterFiles() {
        try {
            File filterAll = new File(getFileDirectory(filter_directory, 7), "All.json");
            if (filterAll.exists()) {
                filterAll.delete();
            }
            File fileAll = new File(getFileDirectory(filter_directory, 556), "All.json");
            if (fileAll.exists()) {
                fileAll.delete();
            }

            File directoryFilterPMFW = getFileDirectory(listing_directory, 7);
            if (directoryFilterPMFW != null) {
                // listFiles returns null if the folder cannot be listed. The resulting
                // NullPointerException is caught below, which also skips every later step.
                File[] files = directoryFilterPMFW.listFiles();
                for (File file : files) {
                    if (file.getAbsolutePath().contains("FilteredProjects_docs")) {
                        file.delete();
                    }
                }
            }

            File directoryFilterPublicApp = getFileDirectory(listing_directory, 8);
            if (directoryFilterPublicApp != null) {
                File[] files = directoryFilterPublicApp.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }

            File directoryFilterSnag = getFileDirectory(listing_directory, 556);
            if (directoryFilterSnag != null) {
                File[] files = directoryFilterSnag.listFiles();
                for (File file : files) {
                    if (file.getAbsolutePath().contains("FilteredProjects_defects_")) {
                        file.delete();
                    }
                }
            }
        } catch (NullPointerException | SecurityException ignored) {
            ignored.printStackTrace();
        }
    }


    /**
     * Runs in the background. For each root, it empties and deletes every child folder, then
     * deletes FILES and the root itself. File.delete removes only empty directories, so the
     * logged boolean shows whether each delete took effect.
     */
    public static void removeFilesDirectory() {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                try {
                    // A root that was never created is skipped.
                    if (filter_directory != null) {
                        File[] files_dir = filter_directory.listFiles();
                        for (File sub_dir : files_dir) {
                            // listFiles on a plain file returns null. The loop then throws, and
                            // the outer catch ends the whole cleanup at that point.
                            File[] files_filter = sub_dir.listFiles();
                            for (File f : files_filter) {
                                boolean is_deleted = f.delete();
                                AdoddleLog.i("LOG", "Deleted Successfully || " + f.getAbsolutePath() + " || " + is_deleted);
                            }
                            sub_dir.delete();
                        }
                        File fileDir = new File(filter_directory, "FILES");
                        if (fileDir.exists()) {
                            fileDir.delete();
                        }
                        AdoddleLog.i("LOG", "is File Deleted Successfully || " + filter_directory.delete());
                    }
                    if (listing_directory != null) {
                        File[] listDir = listing_directory.listFiles();
                        for (File sub_dir : listDir) {
                            File[] listFile = sub_dir.listFiles();
                            for (File f : listFile) {
                                boolean is_deleted = f.delete();
                                AdoddleLog.i("LOG", "Deleted Successfully || " + f.getAbsolutePath() + " || " + is_deleted);
                            }
                            sub_dir.delete();
                        }
                        File fileDir = new File(listing_directory, "FILES");
                        if (fileDir.exists()) {
                            fileDir.delete();
                        }
                        AdoddleLog.i("LOG", "is File Deleted Successfully || " + listing_directory.delete());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }


    /**
     * Returns null for a missing file or on any read or deserialisation error. Otherwise it
     * returns the object stored by the ObjectOutputStream writers, which the caller must cast to
     * the expected type.
     */
    public static Object readFile(File isFile) {
        if (!isFile.exists()) return null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(isFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Object json = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            json = ois.readObject();
            // The whole deserialized object is written to the log at error level, so large
            // payloads produce long log lines.
            AdoddleLog.e("LOG", "Read json || " + json);
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            closeStream(fis);
        }
        return json;
    }

    /**
     * Ignores null so callers can pass a stream whose opening failed. A failure while closing is
     * printed, not thrown.
     */
    private static void closeStream(Closeable stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
