/*
 * Builds fixed listing queries for the dashboard, one for project discussions and one for project
 * forms, and sends each through RequestBuilder so results reach the listener. Both use 25 records
 * per batch, sort newest first by update time, and take the page number and record offset from the
 * caller. Each method returns a new list that is never filled here, so callers always receive an
 * empty list.
 */
package com.fennorio.adoddle.BusinessObjects;

import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.listeners.NativeChangeListener;
import com.fennorio.adoddle.models.CommentDetailsVO_Actions;
import com.fennorio.adoddle.models.FormDetailsVO;
import com.fennorio.adoddle.utilities.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class Dashboard_BO {

    /**
     * Log tag for the exit messages written by both methods.
     */
    private static final String DEBUG_LOG = "Dashboard_BO";

    /**
      * Update---> currentPage, recordStartFrom.
         * Always Keep below key-value which should be set manually when
          * Call function---> getProjectDiscussions()
        * args.put("action_id", "100");
        * args.put("controller", "/adoddle/listing");
        * args.put("recordBatchSize", "25");
        * args.put("listingType", "32");
        * args.put("sortField", "updated");
        * args.put("sortOrder", "desc");
        * args.put("sortFieldType", "timestamp");
    **/
    public static ArrayList<CommentDetailsVO_Actions> getProjectDiscussions(NativeChangeListener nativeChangeListener, int currentPage, int recordStartFrom, boolean shouldLoad) {
      // Discussions use listingType 32 with category 1, task type 2, operation 6. recordStartFrom
      // is passed through rather than derived from currentPage. Under the (page - 1) * 25 rule
      // used in Apps_BO.getFormsList, page 3 pairs with offset 50.
      ArrayList<CommentDetailsVO_Actions> actionProjectDiscussions = new ArrayList<>();
      HashMap<String, String> args = new HashMap<>();

      args.put("action_id", "100");
      args.put("controller", "/adoddle/listing");
      args.put("currentPageNo", String.valueOf(currentPage));
      args.put("recordBatchSize", String.valueOf(25));
      args.put("recordStartFrom", String.valueOf(recordStartFrom));
      args.put("listingType", "32");
      args.put("sortField", "updated");
      args.put("sortOrder", "desc");
      args.put("sortFieldType", "timestamp");

      try {
          new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("1").setBusinessTaskType("2")
                  .setOperationType("6").setIsLoadingRequired(shouldLoad).execute();
      } catch (Exception e) {
          e.printStackTrace();
      }

      // The exit log sits outside the try, so it is written even after a caught exception.
      AdoddleLog.d(DEBUG_LOG,"getProjectDiscussions ---> Exit" );
      return actionProjectDiscussions;
    }

    /**
    * Update---> currentPage, recordStartFrom.
    * Always Keep below key-value which should be set manually when
    * Call function---> getProjectForms()
    * args.put("action_id", "100");
    * args.put("controller", "/adoddle/listing");
    * args.put("recordBatchSize", "25");
    * args.put("listingType", "31");
    * args.put("appType", "1");
    * args.put("sortField", "updated");
    * args.put("sortOrder", "desc");
    * args.put("sortFieldType", "timestamp");
    **/
    public static ArrayList<FormDetailsVO> getProjectForms(NativeChangeListener nativeChangeListener, int currentPage, int recordStartFrom, boolean shouldLoad) {
        // Forms use listingType 31 and appType 1 under category 2, task type 2, operation 5. This
        // is the same operation that Apps_BO.getFormsList sends for its asynchronous listing.
        ArrayList<FormDetailsVO> actionProjectForms = new ArrayList<>();
        HashMap<String, String> args = new HashMap<>();
        try {
            args.put("action_id", "100");
            args.put("controller", "/adoddle/listing");
            args.put("currentPageNo", String.valueOf(currentPage));
            args.put("recordBatchSize", String.valueOf(25));
            args.put("recordStartFrom", String.valueOf(recordStartFrom));
            args.put("listingType", "31");
            args.put("appType", "1");
            args.put("sortField", "updated");
            args.put("sortOrder", "desc");
            args.put("sortFieldType", "timestamp");

            new RequestBuilder.Builder(nativeChangeListener, args).setBusinessCategory("2").setBusinessTaskType("2")
                    .setOperationType("5").setIsLoadingRequired(shouldLoad).execute();
            // This log is inside the try, so unlike in getProjectDiscussions it is skipped if the
            // request throws.
            AdoddleLog.d(DEBUG_LOG,"getProjectForms ---> Exit" );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionProjectForms;
    }



}
