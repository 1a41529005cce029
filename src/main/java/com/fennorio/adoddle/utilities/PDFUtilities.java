/*
 * Places, highlights and restyles defect pins over pages shown in a PDFViewCtrl, working from
 * observation records whose coordinates arrive as JSON strings. Observations are drawn either as
 * Android views anchored to page points, through BottomCenterAnchoredCustomLayout and
 * DefectPinUtils, or, in updatePushPin, as page annotations with their own appearance, named by
 * their NM entry. Methods that read or change the document take its lock with tryLock and release
 * it in a finally block only when it was acquired. Several methods share one coordinate parsing
 * scheme, in which the comma count of the JSON string chooses between an array of single-axis maps
 * and one object with x1/y1 keys. Pin identifiers are a random UUID joined by a hyphen to the
 * current epoch milliseconds.
 */
package com.fennorio.adoddle.utilities;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.fennorio.adoddle.helper.AdoddleLog;
import com.fennorio.adoddle.models.dms.PFLocationTreeVO;
import com.fennorio.adoddle.models.dms.PFObservationVO;
import com.fennorio.adoddle.models.dms.PFStatusVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soldebex.common.PDFNetException;
import com.soldebex.pdf.Annot;
import com.soldebex.pdf.ColorPt;
import com.soldebex.pdf.ColorSpace;
import com.soldebex.pdf.Element;
import com.soldebex.pdf.ElementBuilder;
import com.soldebex.pdf.ElementWriter;
import com.soldebex.pdf.GState;
import com.soldebex.pdf.PDFDoc;
import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.Page;
import com.soldebex.pdf.Rect;
import com.soldebex.pdf.customize.BottomCenterAnchoredCustomLayout;
import com.soldebex.pdf.customize.CustomPan;
import com.soldebex.pdf.customize.DefectPinUtils;
import com.soldebex.sdf.Obj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Holder of static helpers with no fields, so every call works only on the view, document and
 * records passed to it.
 */
public class PDFUtilities {
    /**
     * Walks every page and annotation. For each valid annotation whose type code is not 12 it asks
     * DefectPinUtils to restyle it, with the highlight flags set when its NM text matches
     * annoattionID ignoring case and cleared otherwise, so only matching pins stay highlighted.
     * Pins made by updatePushPin are created with type 12 and are left untouched. Each restyled
     * annotation is redrawn with update. An exception stops the walk where it happens, leaving
     * earlier pages restyled and later ones unchanged.
     */
    public static void setSelectedAreaOnPlanView(String bounds, PDFViewCtrl pgv, String annoattionID, int part) {
        if (part == 0){
            pgv.getCurrentPage();
        }
        boolean shouldUnlock = false;
        try {
            // tryLock reports whether the lock was taken; the scan below runs either way, and
            // unlock in the finally block is paired only with a successful tryLock.
            shouldUnlock = pgv.getDoc().tryLock();
            PDFDoc doc = pgv.getDoc();
            // Page numbers start at 1 here, while annotation indexes within a page start at 0.
            for (int itr = 1; itr <= doc.getPageCount(); itr++) {
                if (doc.getPage(itr).getNumAnnots() != 0) {
                    for (int i = 0; i < doc.getPage(itr).getNumAnnots(); i++) {
                        if (doc.getPage(itr).getAnnot(i).getType() != 12 && doc.getPage(itr).getAnnot(i).isValid()) {
                            // An annotation without an NM entry goes to the unhighlighted branch
                            // instead of throwing.
                            if (doc.getPage(itr).getAnnot(i).getSDFObj().findObj("NM") != null &&
                                    doc.getPage(itr).getAnnot(i).getSDFObj().findObj("NM").getAsPDFText().equalsIgnoreCase(annoattionID)) {
                                DefectPinUtils.highlightSelectedAnnotation(pgv, doc.getPage(itr).getAnnot(i), new ColorPt(0, 233, 255), 3, itr,true,true);
                            } else if (doc.getPage(itr).getAnnot(i).getType() != 12) {
                                DefectPinUtils.highlightSelectedAnnotation(pgv, doc.getPage(itr).getAnnot(i), new ColorPt(0, 233, 255), 3, itr,false,false);
                            }
                            pgv.update(doc.getPage(itr).getAnnot(i), itr);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (shouldUnlock) {
                try {
                    pgv.getDoc().unlock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws one pin per observation that has parseable, non-zero coordinates, then refreshes the
     * view. Sync status picks the drawing path: 2 goes to DefectPinUtils.createPushPinAnnot, 0 to
     * the dashed not-synced pin, and any other value, including -1 on an active record, to the
     * local createPushPinAnnot. The observation whose annotation ID equals selectedAnnotNumber is
     * drawn after the loop at the highlight size. An exception anywhere ends the loop, and the
     * catch still refreshes the view.
     */
    public static String createPushPinAnnoationsFromList(PDFViewCtrl pgv,ArrayList<PFObservationVO> observationList, int part, String selectedAnnotNumber) {
        String annotIDs = "";
        try{
            // A null or empty list, or a null view, returns the empty string without touching the
            // view.
            if(observationList == null || observationList.isEmpty() || pgv==null) return annotIDs;

            annotIDs = "";
            PFObservationVO newAnnoObsVO = null;
            for (PFObservationVO obsvn: observationList) {
                // Inactive records are dropped only when their sync status is -1; inactive records
                // with any other status are still drawn.
                if(!obsvn.isActive()){
                    if(obsvn.getIsServerSyncStatus()==-1){
                        continue;
                    }
                }
                double x1 = 0.0, y1 = 0.0;
                String coOrdinates = obsvn.getCoordinates();
                AdoddleLog.i("LOG","Page Number || "+obsvn.getPageNumber());
                if(CommonUtilities.isJSONValid(coOrdinates)) {
                    ArrayList<HashMap<String, Double>> coordinateMapList = new ArrayList<>();
                    // The comma count decides the shape. Two parts or fewer, as in
                    // [{"X":120.5},{"Y":340.0}], are read as a JSON array of maps; more, as in an
                    // object with x1, y1, x2 and y2, are read as a single object. Commas inside
                    // the JSON are counted too, so a two-part string must be a JSON array.
                    String[] splitCoOrds = coOrdinates.split(",");
                    if(splitCoOrds.length <= 2){
                        coordinateMapList = new Gson()
                                .fromJson(coOrdinates, new TypeToken<ArrayList<HashMap<String, Double>>>() {}.getType());
                    }else{
                        HashMap<String, Double> coordinateMap = new Gson()
                                .fromJson(coOrdinates, new TypeToken<HashMap<String, Double>>() {}.getType());
                        coordinateMapList.add(coordinateMap);
                    }
                    if(coordinateMapList==null || coordinateMapList.isEmpty())continue;
                    HashMap<String, Double> map = coordinateMapList.get(0);
                    // A second map lends its X, or failing that its Y, to the first. For
                    // [{"X":120.5},{"Y":340.0}] the second map has no X, so Y=340.0 is copied and
                    // the first map ends with X=120.5 and Y=340.0.
                    if(coordinateMapList.size()>1){
                        HashMap<String, Double> map1 = coordinateMapList.get(1);
                        if(map1.containsKey("X")){
                            map.put("X",map1.get("X"));
                        }else if(map1.containsKey("Y")){
                            map.put("Y",map1.get("Y"));
                        }
                    }
                    // The same comma test picks the keys: x1/y1 for the object form, X/Y for the
                    // array form. A missing key unboxes null and throws; the catch leaves x1 and
                    // y1 at 0.0 or only x1 set, so the zero check below skips the pin.
                    try {
                        if(coOrdinates.split(",").length > 2) {
                            x1 = Double.valueOf(map.get("x1")).doubleValue();
                            y1 = Double.valueOf(map.get("y1")).doubleValue();
                        }else {
                            x1 = Double.valueOf(map.get("X")).doubleValue();
                            y1 = Double.valueOf(map.get("Y")).doubleValue();
                        }
                    }catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    continue;
                }

                boolean isSelected = false;
                // The selected record keeps its parsed point on itself so the call after the loop
                // can draw it at that position.
                if(selectedAnnotNumber != null && selectedAnnotNumber.equals(obsvn.getAnnotationId())) {
                    isSelected = true;
                    obsvn.setX1(x1);
                    obsvn.setY1(y1);
                    newAnnoObsVO = obsvn;
                }

                // A zero on either axis counts as no position, so a point lying exactly on x=0 or
                // y=0 is not drawn.
                if(x1!=0 && y1!=0){
                    String annotNum = null;
                    // Status 2 is drawn here whether or not the record is selected; on the other
                    // paths a selected record is left for the call after the loop.
                    if(obsvn.getIsServerSyncStatus() != -1){
                        if(obsvn.getIsServerSyncStatus()==2) {
                            annotNum = DefectPinUtils.createPushPinAnnot(pgv, x1, y1, obsvn.getPageNumber(), obsvn.getAnnotationId(),isSelected,obsvn.getAppBuilderID(),obsvn.getFormTypeCode());
                        }else {
                            if(!isSelected){
                                if (obsvn.getIsServerSyncStatus() == 0)  createPushPinAnnotNotSync(pgv, x1, y1, obsvn, isSelected);
                                else createPushPinAnnot(pgv, x1, y1, obsvn.getPageNumber(), obsvn,obsvn.getAnnotationId(), isSelected);
                            }
                        }
                    } else if(!isSelected){
                        createPushPinAnnot(pgv, x1, y1, obsvn.getPageNumber(), obsvn,obsvn.getAnnotationId(), isSelected);
                    }

                    // Only the status-2 path puts an ID into annotNum; the local drawing methods
                    // assign their own generated ID to a record without one before this check
                    // runs.
                    if (TextUtils.isEmpty(obsvn.getAnnotationId()))
                        obsvn.setAnnotationId(annotNum);

                }
            }
            // Drawing the selected record after the loop adds its view after all the others, with
            // isSelected true so the larger highlight pin size is used.
            if(newAnnoObsVO!=null) {
                if (newAnnoObsVO.getIsServerSyncStatus() == 0) createPushPinAnnotNotSync(pgv, newAnnoObsVO.getX1(),
                        newAnnoObsVO.getY1(), newAnnoObsVO, true);
                else createPushPinAnnot(pgv, newAnnoObsVO.getX1(), newAnnoObsVO.getY1(),
                        newAnnoObsVO.getPageNumber(), newAnnoObsVO,newAnnoObsVO.getAnnotationId(), true);
                pgv.update(true);
            } else pgv.update(true);

        } catch( Exception e) {
            e.printStackTrace();
            if (pgv != null) {
                try {
                    pgv.update(true);
                } catch (PDFNetException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return annotIDs;
    }

    /**
     * Returns a random point inside the location's rectangle, or null when treeVO is null or the
     * rectangle cannot be used, since every exception is caught here or in the helper.
     */
    public static HashMap<String, Double> getObservationCordinatesFromLocation(PFLocationTreeVO treeVO){

        try{
            return getObservationCordinatesFromLocationCoordinates(treeVO.getLocationCoordinates());
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Picks a random integer point strictly inside the rectangle given by x1/y1/x2/y2 in the
     * location JSON. Bounds are truncated by intValue first. Example: x1=10.7, x2=4.2 gives MIN 4
     * and MAX 10; nextInt(5)+5 yields 5..9. MAX minus MIN must be at least 2 on each axis. A
     * difference of 0 or 1 makes nextInt throw, and the method then returns null.
     */
    private static HashMap<String, Double> getObservationCordinatesFromLocationCoordinates(String coOrdinates){

        try{
            if(coOrdinates!=null && !coOrdinates.isEmpty()) {

                // A missing or null value for any of x1, y1, x2 or y2 unboxes null, throws, and
                // makes the method return null.
                HashMap<String, Double> map = new Gson()
                        .fromJson(coOrdinates, new TypeToken<HashMap<String, Double>>() {}.getType());

                double x1 = Double.valueOf(map.get("x1")).doubleValue();
                double y1 = Double.valueOf(map.get("y1")).doubleValue();
                double x2 = Double.valueOf(map.get("x2")).doubleValue();
                double y2 = Double.valueOf(map.get("y2")).doubleValue();

                HashMap<String, Double> XmaxMin = getMaxMin(x1, x2);
                HashMap<String, Double> YmaxMin = getMaxMin(y1, y2);

                // getMaxMin always fills both keys, so these zero defaults are replaced whenever
                // this point is reached.
                int x2Max = 0, x1Min = 0, y2Max = 0, y1Min = 0;

                if (XmaxMin != null && !XmaxMin.isEmpty()) {
                    x2Max = XmaxMin.get("MAX").intValue();
                    x1Min = XmaxMin.get("MIN").intValue();
                }

                if (YmaxMin != null && !YmaxMin.isEmpty()) {
                    y2Max = YmaxMin.get("MAX").intValue();
                    y1Min = YmaxMin.get("MIN").intValue();
                }

                Random random = new Random();
                double x = 0;
                double y = 0;

                // nextInt(n) yields 0..n-1, so adding MIN+1 gives MIN+1 up to MAX-1, a range that
                // already leaves out both bounds.
                do {
                    x = (random.nextInt(x2Max - x1Min - 1) + x1Min + 1);
                }
                while (x == x1Min || x == x2Max);

                do {
                    y = (random.nextInt(y2Max - y1Min - 1) + y1Min + 1);
                }
                while (y == y1Min || y == y2Max);
                // The result uses upper-case X and Y, the same keys the array-form coordinates are
                // read with in this class.
                HashMap<String, Double> cordinatesMap = new HashMap<>();
                cordinatesMap.put("X",x);
                cordinatesMap.put("Y",y);
                return cordinatesMap;
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Orders two values into MAX and MIN. For 3.0 and 8.0, MAX is 8.0 and MIN 3.0; equal values
     * take the else branch and give the same number for both.
     */
    private static HashMap<String, Double> getMaxMin(double val1, double val2){
        HashMap<String, Double> XmaxMin = new HashMap<>();
        if(val1 > val2){
            XmaxMin.put("MAX", val1);
            XmaxMin.put("MIN", val2);
        }else {
            XmaxMin.put("MAX", val2);
            XmaxMin.put("MIN", val1);
        }
        return XmaxMin;
    }

    /**
     * Collects the annotations on page part whose unique ID text equals any string in anotIds,
     * with part used directly as the page number. An annotation is added once per matching string,
     * so a repeated ID in anotIds adds it twice. Only PDFNetException is caught, so other
     * exceptions, such as a null anotIds, propagate after the finally block has unlocked.
     */
    public static List<Annot> getAnnoteById(PDFViewCtrl pgv, int part, List<String> anotIds) {

        PDFDoc doc = pgv.getDoc();
        List<Annot> selectedAnnots = new ArrayList<>();
        boolean shouldUnlock = false;
        try {
            // The page is fetched before the lock is tried, and the scan runs even when tryLock
            // returns false.
            Page page = doc.getPage(part);
            page.getAnnots();
            shouldUnlock = doc.tryLock();
            doc.createIndirectDict();
            for (int i = 0; i < page.getNumAnnots(); i++) {
                Annot annot = page.getAnnot(i);
                for (String anotId: anotIds) {
                    if (annot.isValid() && annot.getSDFObj() != null && annot.getUniqueID() != null && annot.getUniqueID().getAsPDFText().equals(anotId)) {
                        selectedAnnots.add(annot);
                    }
                }
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        } finally {
            if (shouldUnlock) {
                doc.unlock();
            }
        }
        return selectedAnnots;
    }


    /**
     * Matches the same way as the single-page overload, but over a map from page number to the IDs
     * wanted on that page, adding results in the map's iteration order. The lock is taken once for
     * all pages, and the view is refreshed only when the lock was acquired and then released
     * without error.
     */
    public static List<Annot> getAnnoteById(PDFViewCtrl pgv, HashMap<Integer,List<String>> annoByHashMap) {

        PDFDoc doc = pgv.getDoc();
        List<Annot> selectedAnnots = new ArrayList<>();
        boolean shouldUnlock = false;
        try {
            shouldUnlock = doc.tryLock();
            for (Map.Entry<Integer,List<String>> entry: annoByHashMap.entrySet()) {
                Page page = doc.getPage(entry.getKey());
                page.getAnnots();
                doc.createIndirectDict();
                for (int i = 0; i < page.getNumAnnots(); i++) {
                    Annot annot = page.getAnnot(i);
                    for (String anotId: entry.getValue()) {
                        if (annot.isValid() && annot.getSDFObj() != null && annot.getUniqueID() != null && annot.getUniqueID().getAsPDFText().equals(anotId)) {
                            selectedAnnots.add(annot);
                        }
                    }
                }
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }finally {
            if (shouldUnlock){
                try {
                    doc.unlock();
                    pgv.update(true);
                } catch (PDFNetException e) {
                    e.printStackTrace();
                }
            }
        }
        return selectedAnnots;
    }

    /**
     * Replaces the view pin for one observation. It removes the view tagged with the given ID,
     * adds a new anchored layout at (x1, y1) on page part, and draws a marker pin when the
     * observation's app builder ID is in the marker form list, or a rectangle pin otherwise.
     * isSelected picks the highlight pin size, and the colour comes from the status background,
     * defaulting to #00FFFF. Tagging the layout with the ID lets the next call for the same ID
     * remove this view first.
     */
    private static void createPushPinAnnot(PDFViewCtrl pgv, double x1, double y1, int part, PFObservationVO observationVO,String selectedAnnotNumber,boolean isSelected) {

        if(pgv == null) return;
        if (!TextUtils.isEmpty(selectedAnnotNumber)) {
            // With an empty ID there is nothing to look up; a fresh ID is generated only after
            // drawing.
            BottomCenterAnchoredCustomLayout layout = pgv.findViewWithTag(selectedAnnotNumber);
            if (layout != null) {
                pgv.removeView(layout);//Remove the previous Pushpin from View
            }
        }
        //Build the New Formvo Push pin Layout and add to PDFViewCntrl
        Context cntxt = pgv.getContext();
        BottomCenterAnchoredCustomLayout bottomCenterAnchoredToolTipLayout =
                new BottomCenterAnchoredCustomLayout(cntxt, pgv, x1, y1,
                        part, CustomPan.Companion.getDefectOperationListener());
        pgv.addView(bottomCenterAnchoredToolTipLayout);

        boolean isMarkerForm = DefectPinUtils.getMarkerFormsList().contains(observationVO.getAppBuilderID());
        Double PINSIZE = isSelected ? DefectPinUtils.getHighLightPinSize() : DefectPinUtils.getPinSize();
        String bgColorHex = "#00FFFF";
        // A status colour without '#' gets one prepended, so "FF8800" becomes "#FF8800"; the test
        // is contains, so a '#' anywhere in the string stops the prefix.
        if (observationVO.getStatusVO() != null && !TextUtils.isEmpty(observationVO.getStatusVO().getBgColor())) {
            String bhColorHex = observationVO.getStatusVO().getBgColor();
            if (!bhColorHex.contains("#")) {
                bhColorHex = "#" + bhColorHex;
            }
            bgColorHex = bhColorHex;
        }

        if (isMarkerForm) {

            DefectPinUtils.drawMarkerPinAsView(pgv, bottomCenterAnchoredToolTipLayout, x1, y1,
                    part, PINSIZE, bgColorHex, observationVO.getFormTypeCode(),isSelected,false);

        } else {
            DefectPinUtils.drawRectPinAsView(pgv, bottomCenterAnchoredToolTipLayout, x1, y1, part,
                    PINSIZE, bgColorHex, observationVO.getFormTypeCode(),isSelected);
        }
        // The generated ID is written back to the observation, so the record and the view tag
        // carry the same value.
        if (TextUtils.isEmpty(selectedAnnotNumber)) {
            UUID uuid = UUID.randomUUID();
            selectedAnnotNumber = uuid + "-" + Calendar.getInstance().getTimeInMillis();
            observationVO.setAnnotationId(selectedAnnotNumber);
        }
        bottomCenterAnchoredToolTipLayout.setAnnotationId(selectedAnnotNumber);
        bottomCenterAnchoredToolTipLayout.setTag(selectedAnnotNumber);
        // Apply the observation's hidden state to the pin view
        if(!TextUtils.isEmpty(selectedAnnotNumber)) {
            // The lookup finds the layout just tagged, since any earlier view with this tag was
            // removed above; View.INVISIBLE hides the pin while it keeps its place in the layout.
            BottomCenterAnchoredCustomLayout pushPinAnnotion = pgv.findViewWithTag(selectedAnnotNumber);
            if (pushPinAnnotion != null) {
                if (observationVO.isHidden()) {
                    pushPinAnnotion.setVisibility(View.INVISIBLE);
                } else {
                    pushPinAnnotion.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Produces the same ID format the drawing methods generate inline: a random UUID, a hyphen,
     * then the epoch milliseconds.
     */
    public static String getUniqueAnnotationID(){
        UUID uuid = UUID.randomUUID();
        return uuid+"-"+Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Scrolls the view to an observation's pin and then restyles it. The coordinates are parsed as
     * in the list method, converted from page to screen space on pageNumber, and the annotation
     * under that screen point supplies a rectangle widened by 75 on each side before showRect. For
     * a pin rect of 100..130 by 200..240 the shown rect is 25..205 by 125..315. Exceptions,
     * including no annotation at that point, are caught and printed.
     */
    public static void displayTooltip(PDFViewCtrl pgv, PFObservationVO observationVO, int pageNumber, Annot annot, PFObservationVO selectedObservationId) {
        if(observationVO ==  null) return;
        try {
            String coOrdinates = observationVO.getCoordinates();
            // The literal text "null", in any case, is treated like a missing value.
            if (coOrdinates == null || coOrdinates.isEmpty() || coOrdinates.equalsIgnoreCase("null"))
                return;
            ArrayList<HashMap<String, Double>> coordinateMapList = new ArrayList<>();
            String[] splitCoOrds = coOrdinates.split(",");
            if (splitCoOrds.length <= 2) {
                coordinateMapList = new Gson()
                        .fromJson(coOrdinates, new TypeToken<ArrayList<HashMap<String, Double>>>() {
                        }.getType());
            } else {
                HashMap<String, Double> coordinateMap = new Gson()
                        .fromJson(coOrdinates, new TypeToken<HashMap<String, Double>>() {
                        }.getType());
                coordinateMapList.add(coordinateMap);
            }
            if (coordinateMapList == null || coordinateMapList.isEmpty()) return;
            HashMap<String, Double> map = coordinateMapList.get(0);
            if (coordinateMapList.size() > 1) {
                HashMap<String, Double> map1 = coordinateMapList.get(1);
                if (map1.containsKey("X")) {
                    map.put("X", map1.get("X"));
                } else if (map1.containsKey("Y")) {
                    map.put("Y", map1.get("Y"));
                }
            }
            double x1 = 0.0, y1 = 0.0;
            try {
                if (coOrdinates.split(",").length > 2) {
                    x1 = Double.valueOf(map.get("x1")).doubleValue();
                    y1 = Double.valueOf(map.get("y1")).doubleValue();
                } else {
                    x1 = Double.valueOf(map.get("X")).doubleValue();
                    y1 = Double.valueOf(map.get("Y")).doubleValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // changeColorOfSelectedAnnot receives the page coordinates, not the screen ones, and
            // converts them itself.
            if (x1 != 0 && y1 != 0) {
                double[] onScreenPoints = pgv.convPagePtToScreenPt(x1, y1, pageNumber);
                Annot annot1 = pgv.getAnnotationAt((int) onScreenPoints[0], (int) onScreenPoints[1]);
                Rect rect = annot1.getRect();
                rect.setX1(rect.getX1() - 75);
                rect.setY1(rect.getY1() - 75);
                rect.setX2(rect.getX2() + 75);
                rect.setY2(rect.getY2() + 75);
                pgv.showRect(pageNumber, rect);
                changeColorOfSelectedAnnot(pgv, x1, y1, annot, selectedObservationId, observationVO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the view's current page, not a page passed in. With both annot and
     * selectedObservationVO present, the selected observation's own coordinates locate the
     * annotation; otherwise the point (x, y) does. Either path reads the annotation's NM text,
     * removes it from the page, refreshes its rectangle, opens an ElementWriter on the document
     * and starts a path at (x, y) shifted by page rotation, choosing a fill colour along the way.
     * Exceptions are caught and printed, and the lock is released if it was taken.
     */
    public static void changeColorOfSelectedAnnot(PDFViewCtrl mViewCtrl, double x, double y, Annot annot, PFObservationVO selectedObservationVO, PFObservationVO observationVO) {
        PDFDoc doc = mViewCtrl.getDoc();
        boolean shouldUnlock = false;
        try {
            int pageNumber = mViewCtrl.getCurrentPage();
            Page page = doc.getPage(pageNumber);
            page.getAnnots();
            shouldUnlock = doc.tryLock();
            // This screen point serves the fallback path below; the selected branch overwrites it
            // with the selected observation's point.
            double[] onScreenPoints = mViewCtrl.convPagePtToScreenPt(x, y, pageNumber);

            if (annot != null && selectedObservationVO != null) {
                doc.createIndirectDict();
                String coOrdinates = selectedObservationVO.getCoordinates();
                if (coOrdinates != null && !coOrdinates.isEmpty() && !coOrdinates.equalsIgnoreCase("null")) {
                    ArrayList<HashMap<String, Double>> coordinateMapList = new ArrayList<>();
                    String[] splitCoOrds = coOrdinates.split(",");
                    if (splitCoOrds.length <= 2) {
                        coordinateMapList = new Gson()
                                .fromJson(coOrdinates, new TypeToken<ArrayList<HashMap<String, Double>>>() {
                                }.getType());
                    } else {
                        HashMap<String, Double> coordinateMap = new Gson()
                                .fromJson(coOrdinates, new TypeToken<HashMap<String, Double>>() {
                                }.getType());
                        coordinateMapList.add(coordinateMap);
                    }
                    if (coordinateMapList != null && !coordinateMapList.isEmpty()) {
                        HashMap<String, Double> map = coordinateMapList.get(0);
                        if (coordinateMapList.size() > 1) {
                            HashMap<String, Double> map1 = coordinateMapList.get(1);
                            if (map1.containsKey("X")) {
                                map.put("X", map1.get("X"));
                            } else if (map1.containsKey("Y")) {
                                map.put("Y", map1.get("Y"));
                            }
                        }
                        double x1 = 0.0, y1 = 0.0;
                        try {
                            if (coOrdinates.split(",").length > 2) {
                                x1 = Double.valueOf(map.get("x1")).doubleValue();
                                y1 = Double.valueOf(map.get("y1")).doubleValue();
                            } else {
                                x1 = Double.valueOf(map.get("X")).doubleValue();
                                y1 = Double.valueOf(map.get("Y")).doubleValue();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only a non-zero point enters this branch; otherwise control falls
                        // through to the fallback path with the original (x, y).
                        if (x1 != 0 && y1 != 0) {
                            onScreenPoints = mViewCtrl.convPagePtToScreenPt(x1, y1, pageNumber);
                            annot = mViewCtrl.getAnnotationAt((int) onScreenPoints[0], (int) onScreenPoints[1]);
                            Obj obj = annot.getSDFObj();
                            String fileName = obj.findObj("NM").getAsPDFText();
                            page.annotRemove(annot);
                            mViewCtrl.update(annot.getRect());
                            ElementBuilder eb = new ElementBuilder();
                            ElementWriter ew = new ElementWriter();
                            Page page1 = mViewCtrl.getDoc().getPage(pageNumber);
                            ew.begin(doc);
                            eb.reset();
                            eb.pathBegin();
                            // Rotation codes 1, 2 and 3 shift the start point, and the shift
                            // applies to the x and y parameters, not to the parsed x1 and y1. Code
                            // 1 subtracts 12 from both, code 2 subtracts 24 from y, code 3 adds 12
                            // to x and subtracts 12 from y; code 0 or any other value leaves the
                            // point as it is.
                            switch (page1.getRotation()) {
                                case 0:
                                    break;
                                case 1:
                                    x -= 12.0;
                                    y -= 12.0;
                                    break;
                                case 2:
                                    y -= 24.0;
                                    break;
                                case 3:
                                    x += 12.0;
                                    y -= 12.0;
                                    break;
                            }
                            // With no status the fill is 479BBD; an empty status colour gives
                            // 00FFFF; otherwise everything up to and including the first '#' is
                            // dropped. For "#FF8800", parseInt gives 0xFF8800, so r=255, g=136,
                            // b=0. Text that is not hex makes parseInt throw, which the outer
                            // catch handles.
                            String colorHexString = "479BBD";
                            if (selectedObservationVO.getStatusVO() != null) {
                                colorHexString = selectedObservationVO.getStatusVO().getBgColor();
                                if (colorHexString == null || colorHexString.isEmpty()) {
                                    colorHexString = "00FFFF";
                                } else if (colorHexString.contains("#")) {
                                    int index = colorHexString.indexOf("#");
                                    colorHexString = colorHexString.substring(index + 1);
                                }
                            }
                            int color = Integer.parseInt(colorHexString, 16);
                            int r = Color.red(color);
                            int g = Color.green(color);
                            int b = Color.blue(color);
                            eb.moveTo(x, y);

                            String formTypeCode = selectedObservationVO.getFormTypeCode();
                            Double pinSize = DefectPinUtils.getPinSize();
                            boolean isMarkerForm = DefectPinUtils.getMarkerFormsList().contains(selectedObservationVO.getAppBuilderID());
                            // No pin outline is built here, so pinBBox is still null
                            Rect pinBBox = null;
                            pinBBox.getX1();
                            return;
                        }
                    }
                }
            }
            // Fallback path: the annotation under the (x, y) screen point is used, so a missing NM
            // entry or an empty spot there throws and ends in the catch.
            doc.createIndirectDict();
            annot = mViewCtrl.getAnnotationAt((int) onScreenPoints[0], (int) onScreenPoints[1]);
            Obj obj = annot.getSDFObj();
            String fileName = obj.findObj("NM").getAsPDFText();
            page.annotRemove(annot);
            mViewCtrl.update(annot.getRect());
            ElementBuilder eb = new ElementBuilder();
            ElementWriter ew = new ElementWriter();
            Page page1 = mViewCtrl.getDoc().getPage(pageNumber);
            ew.begin(doc);
            eb.reset();
            eb.pathBegin();
            switch (page1.getRotation()) {
                case 0:
                    break;
                case 1:
                    x -= 12.0;
                    y -= 12.0;
                    break;
                case 2:
                    y -= 24.0;
                    break;
                case 3:
                    x += 12.0;
                    y -= 12.0;
                    break;
            }
            // The fallback fill is fixed at 0xFFFF00, giving r=255, g=255, b=0.
            int color = Integer.parseInt("FFFF00", 16);
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            eb.moveTo(x, y);

            String formTypeCode = observationVO.getFormTypeCode();
            Double pinSize = DefectPinUtils.getPinSize();
            // No pin outline is built here, so pinBBox is still null
            Rect pinBBox = null;
            pinBBox.getX1();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (shouldUnlock) {
                try {
                    doc.unlock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the dashed view pin for an observation not yet synced, on the observation's own page;
     * page 0 returns at once. The colours are fixed, #479BBD for the marker fill and #FF0000 for
     * the dash, whatever the status. The new layout gets the tag "isDefect:Yes" and the content
     * "not sync", and carries the annotation ID only through setAnnotationId.
     */
    public static void createPushPinAnnotNotSync(PDFViewCtrl pgv, double x1, double y1, PFObservationVO observationVO,boolean isSelected) {

        int part = observationVO.getPageNumber();
        String observationId = observationVO.getAnnotationId();
        if(part == 0) return;

        try {
            // A failed removal is caught on its own so the new pin is still drawn.
            try {
                BottomCenterAnchoredCustomLayout layout = pgv.findViewWithTag(observationId);
                if (layout != null) {
                    pgv.removeView(layout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Context cntxt = pgv.getContext();
            BottomCenterAnchoredCustomLayout bottomCenterAnchoredToolTipLayout =
                    new BottomCenterAnchoredCustomLayout(cntxt, pgv, x1, y1,
                            part, CustomPan.Companion.getDefectOperationListener());
            pgv.addView(bottomCenterAnchoredToolTipLayout);

            String formTypeCode = observationVO.getFormTypeCode();
            Double pinSize = isSelected ? DefectPinUtils.getHighLightPinSize() : DefectPinUtils.getPinSize();
            String bgColor = "#479BBD";
            boolean isMarkerForm = DefectPinUtils.getMarkerFormsList().contains(observationVO.getAppBuilderID());

            if (isMarkerForm) {
                //Draw the marker pin and add it to the Annotation Layout View
                DefectPinUtils.drawMarkerPinAsView(pgv, bottomCenterAnchoredToolTipLayout, x1, y1,
                        part, pinSize, bgColor, formTypeCode.length() > 0 ? formTypeCode : DefectPinUtils.getDEF_FORM_TYPE_CODE(),isSelected,true);
                //Draw Marker With Color Dash, and add it to the Annotation Layout View
                DefectPinUtils.drawMarkerPinDashAsView(pgv, bottomCenterAnchoredToolTipLayout, x1, y1, part,
                        pinSize, "#FF0000", "");
            } else {
                //Draw Empty Rectangle with Dash color and add it to the Annotation Layout View
                DefectPinUtils.drawRectPinDashAsView(pgv, bottomCenterAnchoredToolTipLayout, x1, y1, part,
                        pinSize, "#FF0000");
            }

            String content = "not sync";
            bottomCenterAnchoredToolTipLayout.setContent(content);
            String tag = "isDefect:Yes";
            bottomCenterAnchoredToolTipLayout.setTag(tag);
            // The ID is generated only after drawing and written back to the observation.
            if (TextUtils.isEmpty(observationId)) {
                UUID uuid = UUID.randomUUID();
                observationId = uuid + "-" + Calendar.getInstance().getTimeInMillis();
                observationVO.setAnnotationId(observationId);
            }
            bottomCenterAnchoredToolTipLayout.setAnnotationId(observationId);
            pgv.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds a filled pin as a page annotation. It removes the first annotation on page part
     * whose NM text equals observationId, draws a teardrop path into an appearance stream, and
     * adds a type 12 annotation named observationId. The fill comes from statusVO's background
     * colour. Exceptions are caught and printed, and the lock is released if it was taken.
     */
    public static void updatePushPin(PDFViewCtrl pgv, double x, double y, int part, String observationId, PFStatusVO statusVO) {
        PDFDoc doc = pgv.getDoc();
        int pageNumber = part;
        Page page = null;
        boolean shouldUnlock = false;
        try {
            page = doc.getPage(pageNumber);
            // The page's annotation array is fetched before any removal; when it exists, the new
            // annotation is later appended to it directly.
            Obj annots = page.getAnnots();
            shouldUnlock = doc.tryLock();
            Obj txtannotDic = doc.createIndirectDict();
            txtannotDic.putName("Subtype", "Text");
            txtannotDic.putBool("Open", true);
            String comment = "The quick brown fox ate the lazy mouse.";
            txtannotDic.putString("Contents", comment);
            // The break stops at the first match, so one call removes at most one annotation with
            // this NM.
            for (int i = 0; i < page.getNumAnnots(); i++) {
                Annot annot = page.getAnnot(i);
                if (annot.isValid() && annot.getSDFObj().findObj("NM") != null) {
                    Obj obj = annot.getSDFObj();
                    String fileName = obj.findObj("NM").getAsPDFText();
                    if (fileName.equals(observationId)) {
                        page.annotRemove(annot);
                        break;
                    }
                }
            }
            ElementBuilder eb = new ElementBuilder();
            ElementWriter ew = new ElementWriter();
            Page page1 = pgv.getDoc().getPage(pageNumber);
            ew.begin(doc);
            eb.reset();
            eb.pathBegin();
            // Traced for x=100, y=200: the tip is (100,200), a line runs to (55,275), a curve with
            // control points (50,335) and (150,335) reaches (145,275), a line returns to the tip,
            // and a radius-30 ellipse is centred at (100,275), since ellipseX averages x-45 and
            // x+45 back to x.
            double newY = y + 75;
            double newXReflected = x + 45;
            double newXRefelecte1 = x - 45;
            eb.moveTo(x, y);
            eb.lineTo(newXRefelecte1, newY);
            eb.curveTo(newXRefelecte1 - 5, newY + 60, newXReflected + 5, newY + 60, newXReflected, newY);
            eb.lineTo(x, y);
            double ellipseX = (newXRefelecte1 + newXReflected) / 2;
            double ellipseY = newY;
            eb.ellipse(ellipseX, ellipseY, 30, 30);

            eb.closePath();
            Element pin = eb.pathEnd();
            // The element's bounding box sizes the annotation rect, the appearance BBox and the
            // QuadPoints, so all three match the drawn path.
            Rect pinBBox = pin.getBBox();
            txtannotDic.putRect("Rect", pinBBox.getX1(), pinBBox.getY1(), pinBBox.getX2(), pinBBox.getY2());
            pin.setPathFill(true);
            GState igs = pin.getGState();
            igs.setFillColorSpace(ColorSpace.createDeviceRGB());
            // With no statusVO, mColor stays 0 and the fill is black; an empty status colour gives
            // 00FFFF. For "#1E90FF" the hex after '#' parses to r=30, g=144, b=255, and each is
            // divided by 255 to fit ColorPt's 0..1 range.
            int mColor = 0;
            if (statusVO != null) {
                String colorHexString = statusVO.getBgColor();
                if (colorHexString == null || colorHexString.isEmpty()) {
                    colorHexString = "00FFFF";
                } else {
                    if (colorHexString.contains("#")) {
                        int index = colorHexString.indexOf("#");
                        colorHexString = colorHexString.substring(index + 1);
                    }
                }
                mColor = Integer.parseInt(colorHexString, 16);
            }
            double mRed = Color.red(mColor);
            double mGreen = Color.green(mColor);
            double mBlue = Color.blue(mColor);
            igs.setFillColor(new ColorPt(mRed / 255, mGreen / 255, mBlue / 255));
            ew.writeElement(pin);
            // end returns the written content as an object that becomes the annotation's
            // appearance once its BBox is set.
            Obj elemPinApp = ew.end();
            eb.destroy();
            ew.destroy();
            Annot pinAnnot = Annot.create(doc, 12, pinBBox);
            pinAnnot.getSDFObj().putText("NM", observationId);
            elemPinApp.putRect("BBox", pinBBox.getX1(), pinBBox.getY1(), pinBBox.getX2(), pinBBox.getY2());
            pinAnnot.setAppearance(elemPinApp);
            Obj quadPoints = pinAnnot.getSDFObj().putArray("QuadPoints");
            quadPoints.pushBackNumber(pinBBox.getX1());
            quadPoints.pushBackNumber(pinBBox.getY2());
            quadPoints.pushBackNumber(pinBBox.getX2());
            quadPoints.pushBackNumber(pinBBox.getY2());
            quadPoints.pushBackNumber(pinBBox.getX1());
            quadPoints.pushBackNumber(pinBBox.getY1());
            quadPoints.pushBackNumber(pinBBox.getX2());
            quadPoints.pushBackNumber(pinBBox.getY1());
            // Pushing the SDF object into the existing Annots array adds it to the page directly;
            // annotPushBack is used only when the page had no such array.
            if (annots != null) {
                Obj temp = pinAnnot.getSDFObj();
                annots.pushBack(temp);
            } else {
                page1.annotPushBack(pinAnnot);
            }
            pgv.update();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (shouldUnlock) {
                try {
                    doc.unlock();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
