/*
 * Holds a message and a details string. No annotations are present, so a name-based JSON mapper
 * matches the capitalised field names.
 */
package com.garrenix.falconi.model;

public class DeactivateModel {
    private String Message;
    private String Details;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getDetails() {
        return Details;
    }

    public void setDetails(String details) {
        this.Details = details;
    }
}
