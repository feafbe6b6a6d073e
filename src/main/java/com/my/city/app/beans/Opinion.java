/*
 * Plain holder for one opinion entry. It holds three identifiers, a title, description and reason,
 * start and end dates, a sort order, a background url and thumbnail, like, dislike and comment
 * totals, two comment-related values, and the user's like, name and email. Every field is a String
 * with a plain getter and setter. Arithmetic or true/false use therefore needs parsing by the
 * caller.
 */
package com.my.city.app.beans;

/** An opinion poll of the Opinion module (OPINION table / get opinion API). */
public class Opinion {
    /**
     * id, server_id and opinionId are kept separately, and none is derived from another here.
     */
    private String id;
    private String server_id;
    private String opinionId;
    private String title;
    private String description;
    private String reason;
    private String startDate;
    private String endDate;
    /**
     * sortOrder is a String, so sorting it as text puts "10" before "9". Parse it to a number to
     * order entries numerically.
     */
    private String sortOrder;
    /**
     * backgroundUrl and backgroundThumb are independent, and nothing falls back from one to the
     * other when one is null.
     */
    private String backgroundUrl;
    private String backgroundThumb;
    /**
     * The totals are Strings. Changing one means parsing it, adding the change ("4" becomes 5
     * after one more like) and writing the result back as text. A null or non-numeric value makes
     * that parse fail.
     */
    private String totalLikes;
    private String totalDislikes;
    private String totalComments;
    /**
     * hasMoreComments and view_all_comments are Strings. Any true/false meaning comes from
     * comparing their text, and null means the value was never set.
     */
    private String hasMoreComments;
    private String view_all_comments;
    /**
     * userLike is a String rather than a boolean, so it can carry more than two states, including
     * null when unset.
     */
    private String userLike;
    private String userName;
    private String userEmail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(String opinionId) {
        this.opinionId = opinionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getBackgroundThumb() {
        return backgroundThumb;
    }

    public void setBackgroundThumb(String backgroundThumb) {
        this.backgroundThumb = backgroundThumb;
    }

    public String getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(String totalLikes) {
        this.totalLikes = totalLikes;
    }

    public String getTotalDislikes() {
        return totalDislikes;
    }

    public void setTotalDislikes(String totalDislikes) {
        this.totalDislikes = totalDislikes;
    }

    public String getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(String totalComments) {
        this.totalComments = totalComments;
    }

    public String getHasMoreComments() {
        return hasMoreComments;
    }

    public void setHasMoreComments(String hasMoreComments) {
        this.hasMoreComments = hasMoreComments;
    }

    public String getView_all_comments() {
        return view_all_comments;
    }

    public void setView_all_comments(String view_all_comments) {
        this.view_all_comments = view_all_comments;
    }

    public String getUserLike() {
        return userLike;
    }

    public void setUserLike(String userLike) {
        this.userLike = userLike;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
