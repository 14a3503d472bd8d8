package com.garrenix.falconi;

/**
 * One row of the battery tamper or no-go list: a comment (or location) and its start and end.
 */
public class battery_notice {
    public String comment;
    public String dated;
    public String end_datetime;

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDated(String dated) {
        this.dated = dated;
    }

    public void setEnd_datetime(String end_datetime) {
        this.end_datetime = end_datetime;
    }
}
