/*
 * Holds the state of a request: a Status, a message, and whether a failure should appear as a
 * dialog rather than a toast. RUNNING and SUCCESS use the shared instances, and each FAILED state
 * is created through error().
 */
package com.my.city.survey;

public class NetworkState {
    public String msg = "";
    public Status status;
    public static NetworkState LOADED = new NetworkState(Status.SUCCESS, "");
    /**
     * Observers test for this object by reference, so a RUNNING state has to be this instance to
     * show the progress dialog.
     */
    public static NetworkState LOADING = new NetworkState(Status.RUNNING, "");
    public boolean showDialogForError;

    private NetworkState(Status status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    private NetworkState(Status status, String msg, boolean showDialogForError) {
        this.status = status;
        this.msg = msg;
        this.showDialogForError = showDialogForError;
    }

    public enum Status {
        RUNNING,
        SUCCESS,
        FAILED
    }

    public static NetworkState error(String msg) {
        return new NetworkState(Status.FAILED, msg);
    }

    public static NetworkState error(String msg, boolean showDialogForError) {
        return new NetworkState(Status.FAILED, msg, showDialogForError);
    }
}
