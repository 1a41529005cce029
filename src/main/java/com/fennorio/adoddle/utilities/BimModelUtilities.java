/*
 * Collects model revision ids from workset and document lists, and turns selected revisions into
 * file Uris for locally stored .hsf model files. Where a short id is wanted, an id such as
 * "123$$x" is cut to the text before the first "$$", and file names use that short form too. The
 * workset-level methods walk each workset's documents and delegate to document-level methods,
 * which append to a list the caller passes in; ids from disabled worksets then feed isViewEnable.
 */
package com.fennorio.adoddle.utilities;

import android.net.Uri;

import com.fennorio.adoddle.constants.IAdoddleConstants;
import com.fennorio.adoddle.models.ModelDocsVO;
import com.fennorio.adoddle.models.ModelIssueVO;
import com.fennorio.adoddle.models.ModelWorksetVO;
import com.fennorio.adoddle.models.ViewVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BimModelUtilities {

    public static final String DEBUG_LOG = "Debug log from BimModelUtilities: ";

    /**
     * When isFullRevID is true the whole id is kept; when false, only the text before "$$". An
     * exception stops the walk and returns the ids gathered so far.
     */
    public static ArrayList<String> getLatestRevIDsFromWorksetList(List<ModelWorksetVO> modelWorksetVOList, boolean isFullRevID) {

        ArrayList<String> revIdsList = new ArrayList<String>();
        try {
            List<ModelDocsVO> modelWorksetVOListIfc;
            for(ModelWorksetVO modelWorksetVO : modelWorksetVOList) {
                modelWorksetVOListIfc = modelWorksetVO.getIfcObjects();
                if(modelWorksetVOListIfc !=null && !modelWorksetVOListIfc.isEmpty()) {
                    // The same list is passed in and returned, so ids from every workset build up
                    // in order.
                    revIdsList = getLatestRevIDsFromDocRefList(modelWorksetVOListIfc, isFullRevID, revIdsList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return revIdsList;
    }

    /**
     * Only element 0 of each document's issue list is read, giving one id per document, and a null
     * or empty list adds nothing. Example: issues "77$$a" and "76$$b" with isFullRevID false add
     * "77".
     */
    public static ArrayList<String> getLatestRevIDsFromDocRefList(List<ModelDocsVO> realmModelDocsVOList, boolean isFullRevID, ArrayList<String> revIdsList) {

        if(realmModelDocsVOList !=null && !realmModelDocsVOList.isEmpty()){
            List<ModelIssueVO> realmModelIssueVOList;
            for(ModelDocsVO realmModelDocsVO : realmModelDocsVOList){
                realmModelIssueVOList = realmModelDocsVO.getIfcObjects();
                if(realmModelIssueVOList !=null && !realmModelIssueVOList.isEmpty()){
                    if(isFullRevID){
                        revIdsList.add(realmModelIssueVOList.get(0).getRevId());
                    }else {
                        revIdsList.add(realmModelIssueVOList.get(0).getRevId().split("\\$\\$")[0]);
                    }

                }
            }
        }
        return revIdsList;
    }

    /**
     * For each revision it builds LOCAL_HSF_FILE_PATH, user id, "/Models/", folder, workSetId,
     * folderID and the short revision id plus ".hsf". Only paths that exist give a Uri, so the
     * result can be shorter than the input.
     */
    public static List<Uri> getListOfUriFromRevisionIds(String folderName, String workSetId, String folderID, List<String> listSelectedRevisions) {

        List<Uri> urisOfSelectedRevisions = new ArrayList<>();
        File file;
        String localPath;
        // The login user id is cut at "$$" as well, so the path uses the short user id.
        String loginUserID = CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0];
        for(String revId : listSelectedRevisions){

            // workSetId and folderID go in as passed, while the workset-list variant shortens
            // them.
            localPath = IAdoddleConstants.LOCAL_HSF_FILE_PATH + loginUserID+"/Models/"+folderName+"/"+workSetId+"/"+folderID+"/"+revId.split("\\$\\$")[0]+".hsf";

            if(CommonUtilities.isFileExist(localPath)){

                file = new File(localPath);
                Uri uri = Uri.fromFile(new File(file.getPath()));
                urisOfSelectedRevisions.add(uri);
                localPath = null;
                file=null;
            }
        }

        return urisOfSelectedRevisions;
    }

    /**
     * Every selected revision is tried under every workset's folder, so the result holds at most
     * models × revisions Uris, one for each file found.
     */
    public static List<Uri> getListOfUriFromWorksetList(String folderName, List<ModelWorksetVO> models, List<String> listSelectedRevisions) {

        List<Uri> urisOfSelectedRevisions = new ArrayList<>();
        String loginUserID = CommonUtilities.getLoginVO().getUsp().getUser_id().split("\\$\\$")[0];
        File file;
        String localPath;

        for(ModelWorksetVO model : models){

            for(String revId : listSelectedRevisions){

                // Workset and folder ids are cut at "$$" here, e.g. workset "9$$w" gives the path
                // segment "9".
                localPath = IAdoddleConstants.LOCAL_HSF_FILE_PATH + loginUserID+"/Models/"+folderName+"/"+model.getWorksetId().split("\\$\\$")[0]+"/"+model.getFolderId().split("\\$\\$")[0]+"/"+revId.split("\\$\\$")[0]+".hsf";

                if(CommonUtilities.isFileExist(localPath)){

                    file = new File(localPath);
                    Uri uri = Uri.fromFile(new File(file.getPath()));
                    urisOfSelectedRevisions.add(uri);
                    localPath = null;
                    file=null;
                }
            }
        }

        return urisOfSelectedRevisions;
    }

    /**
     * The same walk as getLatestRevIDsFromWorksetList, except it keeps the id of every issue and
     * not only element 0.
     */
    public static ArrayList<String> getAllRevIDsFromWorksetList(List<ModelWorksetVO> modelWorksetVOList, boolean isFullRevID) {

        ArrayList<String> revIdsList = new ArrayList<String>();
        try {
            List<ModelDocsVO> modelWorksetVOListIfc;
            for(ModelWorksetVO modelWorksetVO : modelWorksetVOList) {
                modelWorksetVOListIfc = modelWorksetVO.getIfcObjects();
                if(modelWorksetVOListIfc !=null && !modelWorksetVOListIfc.isEmpty()) {
                    revIdsList = getAllRevIDsFromDocRefList(modelWorksetVOListIfc, isFullRevID, revIdsList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return revIdsList;
    }

    public static ArrayList<String> getAllRevIDsFromDocRefList(List<ModelDocsVO> realmModelDocsVOList, boolean isFullRevID, ArrayList<String> revIdsList) {

        if(realmModelDocsVOList !=null && !realmModelDocsVOList.isEmpty()){
            List<ModelIssueVO> realmModelIssueVOList;
            for(ModelDocsVO realmModelDocsVO : realmModelDocsVOList){
                realmModelIssueVOList = realmModelDocsVO.getIfcObjects();
                if(realmModelIssueVOList !=null && !realmModelIssueVOList.isEmpty()){
                    for(ModelIssueVO realmModelIssueVO : realmModelIssueVOList ) {
                        if(isFullRevID){
                            revIdsList.add(realmModelIssueVO.getRevId());
                        }else {
                            revIdsList.add(realmModelIssueVO.getRevId().split("\\$\\$")[0]);
                        }
                    }

                }
            }
        }
        return revIdsList;
    }

    /**
     * A workset counts as disabled only when its permission is exactly the string "0"; a null or
     * any other value leaves it enabled. All ids come back in short form.
     */
    public static ArrayList<String> getdisableRevIdsForWorksetList(List<ModelWorksetVO> modelWorksetVOList) {

        ArrayList<String> revIdsList = new ArrayList<String>();

        List<ModelWorksetVO> disableWorksetVOs = new ArrayList<>();
        for(ModelWorksetVO modelWorksetVO : modelWorksetVOList){
            if(modelWorksetVO.getPermission() !=null && modelWorksetVO.getPermission().equals("0")){
                disableWorksetVOs.add(modelWorksetVO);
            }
        }
        revIdsList = getAllRevIDsFromWorksetList(disableWorksetVOs, false);

        return revIdsList;
    }

    /**
     * Starts true and turns false at the first disabled id found in the view's revision ids, so an
     * empty disabled list leaves every view enabled.
     */
    public static boolean isViewEnable(ArrayList<String> disableRevisionIDs, ViewVO viewVO) {

        boolean isViewEnable = true;

        if(disableRevisionIDs.size() > 0){
            for(String revisionId : disableRevisionIDs){
                if(viewVO.getRevisionIds().contains(revisionId)){
                    isViewEnable=false;
                    break;
                }
            }
        }

        return isViewEnable;
    }
}
