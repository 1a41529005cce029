/*
 * Reads a saved object from the file path held in an OfflineDataFetchVO off the UI thread and
 * stores it back into that same VO. On the UI thread it then passes the object and the file's name
 * to the listener held by the VO. A missing file or a null read leaves the response unset but
 * still reports back. An exception returns null, so no callback is made.
 */
package com.fennorio.adoddle.AsyncTasks;

import android.os.AsyncTask;

import com.fennorio.adoddle.helper.FileHelper;
import com.fennorio.adoddle.models.OfflineDataFetchVO;

import java.io.File;

/**
 * Class to read file and return object.
 */
public class OfflineFetchTask extends AsyncTask<OfflineDataFetchVO, Void, OfflineDataFetchVO> {

    private File mFile;

    @Override
    protected OfflineDataFetchVO doInBackground(OfflineDataFetchVO... offlineDataFetchVO) {

        // Kept in a field so onPostExecute can report the file name.
        mFile = new File(offlineDataFetchVO[0].getFilePath());
        try {
            if (mFile.exists()) {

                Object object = FileHelper.readFile(mFile);
                if (object != null) {
                    offlineDataFetchVO[0].setResponseObject(object);
                }
            }

            return offlineDataFetchVO[0];


        } catch (Exception ex) {

            ex.printStackTrace();

        }
        return null;
    }

    @Override
    protected void onPostExecute(OfflineDataFetchVO offlineDataFetchVO) {
        super.onPostExecute(offlineDataFetchVO);

        // Without a listener in the VO the result is simply dropped.
        if (offlineDataFetchVO != null && offlineDataFetchVO.getmOfflineFetchListener() != null) {
            offlineDataFetchVO.getmOfflineFetchListener().updateOfflineData(offlineDataFetchVO.getResponseObject(), mFile.getName());
        }

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();


    }
}
