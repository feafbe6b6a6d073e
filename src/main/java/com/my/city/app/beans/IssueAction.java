/*
 * Serializable title and description pair, each set through a setter with no validation.
 */
package com.my.city.app.beans;

import java.io.Serializable;

public class IssueAction implements Serializable {
    private String title;
    private String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
