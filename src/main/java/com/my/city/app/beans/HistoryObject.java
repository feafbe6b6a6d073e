/*
 * Models one entry in an issue's history: title, details, staff name, update date, attached media
 * links, an optional external URL and a timestamp. Two shared comparators order entries either by
 * ascending sortOrder or newest timestamp first. createUnSyncHistoryObject builds a local note
 * that is not yet synced and, when its zip archive exists, fills arrStaffUpload with file URIs for
 * the listed media names. Sync flag, issue id, zip path and offline id carry that entry until it
 * is sent.
 */
package com.my.city.app.beans;

import android.net.Uri;
import android.webkit.URLUtil;

import com.my.city.app.Print;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;

public class HistoryObject implements Serializable {

    /**
     * Fixed version id, so a serialized entry still deserializes while the fields stay compatible.
     */
    private static final long serialVersionUID = 1316681899990347817L;

    private String historyTitle = "", historyDetails = "",
            historystaffName = "";
    private int sortOrder = 0;

    public String getExternalURL() {
        return externalURL;
    }

    public void setExternalURL(String externalURL) {
        this.externalURL = externalURL;
    }

    private String externalURL = "";
    private String dateOfUpdate = "";
    private String share_citizen = "";
    private long timestamp;
    private ArrayList<String> arrStaffUpload = new ArrayList<String>();


    public String getHistoryTitle() {
        return historyTitle;
    }

    public void setHistoryTitle(String history) {
        this.historyTitle = history;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Trims on read, so stray leading or trailing whitespace never reaches callers; the stored
     * value is kept exactly as given.
     */
    public String getHistoryDetails() {
        return historyDetails.trim();
    }

    public void setHistoryDetails(String historyDetails) {
        this.historyDetails = historyDetails;
    }

    public String getHistorystaffName() {
        return historystaffName;
    }

    public void setHistorystaffName(String historystaffName) {
        this.historystaffName = historystaffName;
    }

    public String getDateOfUpdate() {
        return dateOfUpdate;
    }

    public void setDateOfUpdate(String dateOfUpdate) {
        this.dateOfUpdate = dateOfUpdate;
    }

    public ArrayList<String> getArrStaffUpload() {
        return arrStaffUpload;
    }

    public void setArrStaffUpload(ArrayList<String> arrStaffUpload) {
        this.arrStaffUpload = arrStaffUpload;
    }

    public String getShare_citizen() {
        return share_citizen;
    }

    public void setShare_citizen(String share_citizen) {
        this.share_citizen = share_citizen;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Neither comparator holds state, so one shared instance of each can serve every sort.
     */
    public static Sorter sorter = new Sorter();
    public static SorterByTime sortByTimeStamp = new SorterByTime();

    public static class Sorter implements Comparator<HistoryObject> {

        @Override
        public int compare(HistoryObject arg0, HistoryObject arg1) {
            // Ascending by sortOrder: lower values come first and equal values tie at 0.
            if (arg0.getSortOrder() < arg1.getSortOrder()) {
                return -1;
            } else if (arg0.getSortOrder() > arg1.getSortOrder()) {
                return 1;
            } else if (arg0.getSortOrder() ==arg1.getSortOrder()) {

            } else {
            }
            return 0;
        }
    }

    public static class SorterByTime implements Comparator<HistoryObject> {

        // Newest first
        @Override
        public int compare(HistoryObject left, HistoryObject right) {

            long a = left.getTimestamp();
            long b = right.getTimestamp();

            // Reversed comparison: the larger timestamp sorts first, e.g. 200 comes before 100.
            if (a < b) {
                return 1;
            } else if (a > b) {
                return -1;
            } else if (a == b) {

            } else {
            }
            return 0;
        }
    }

    /**
     * Defaults to true, so only entries built by createUnSyncHistoryObject or flagged through
     * setIsSync(false) count as unsynced.
     */
    private boolean isSync = true;
    private String issueId;
    private String zipFilePath;
    private String offlineID;

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public String getIssueId() {
        return issueId;
    }

    public void setZipFilePath(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    public String getZipFilePath() {
        return zipFilePath;
    }

    public String getOfflineID() {
        return offlineID;
    }

    public void setOfflineID(String offlineID) {
        this.offlineID = offlineID;
    }

    public static HistoryObject createUnSyncHistoryObject(String note, long timeStamp, String issueId, String jsonArrayMediaFileNamesList, String cacheDirPath, String zipFilePath, long offlineID) {
        HistoryObject saveISsueHistory = new HistoryObject();
        saveISsueHistory.setHistoryTitle("Offline Note Added");
        saveISsueHistory.setSortOrder(0);
        saveISsueHistory.setHistoryDetails(note);
        saveISsueHistory.setHistorystaffName("");
        saveISsueHistory.setDateOfUpdate("");
        saveISsueHistory.setIsSync(false);
        saveISsueHistory.setIssueId(issueId);
        saveISsueHistory.setZipFilePath(zipFilePath);
        // The numeric id is stored as its decimal text, e.g. 42 becomes "42".
        saveISsueHistory.setOfflineID("" + offlineID);
        saveISsueHistory.setExternalURL("");
        saveISsueHistory.setShare_citizen("yes");
        // stored in seconds
        saveISsueHistory.setTimestamp(timeStamp / 1000);
        try {
            File zipFile = new File(zipFilePath);
            // Media links are added only when the zip file exists and the list string is
            // non-empty; otherwise arrStaffUpload stays the empty default list.
            if (zipFile != null && zipFile.exists() && jsonArrayMediaFileNamesList.length() > 0) {
                JSONArray mediaFileList = new JSONArray(jsonArrayMediaFileNamesList);
                // Expects the media under a folder in cacheDirPath named after the zip file, e.g.
                // cacheDirPath "cache", zip "notes.zip" and entry "photo.jpg" give
                // cache/notes.zip/photo.jpg.
                String folderDir = cacheDirPath + "/" + zipFile.getName();
                ArrayList<String> arrStaffUpload = new ArrayList<String>();
                for (int i = 0; i < mediaFileList.length(); i++) {

                    File file = new File(folderDir + "/" + mediaFileList.getString(i));
                    // Each name becomes a file URI string for that path; the file's existence is
                    // not checked.
                    arrStaffUpload.add(Uri.fromFile(file).toString());

                }
                saveISsueHistory.setArrStaffUpload(arrStaffUpload);
            }

        } catch (Exception e) {
            // Malformed JSON or a null list string ends up here; the error is logged and the entry
            // is still returned, without media links.
            Print.log(e);
        }
        return saveISsueHistory;
    }


    /**
     * True only for a non-blank externalURL that URLUtil.isValidUrl accepts; null, blank or
     * failing input yields false.
     */
    public boolean hasExternalURL() {
        try {
            if (externalURL != null && externalURL.trim().length() > 0) {
                return URLUtil.isValidUrl(externalURL);
            }

        } catch (Exception e) {
            Print.e(e);
        }

        return false;
    }
}
