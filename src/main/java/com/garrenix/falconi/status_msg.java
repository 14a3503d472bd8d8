package com.garrenix.falconi;

/**
 * Holds status codes and messages under several differently named fields, one code numeric.
 */
public class status_msg {

    public  String StatusCode;
    public Double statusCode;
    public String Message;
    public String Note;
    public String status_code;
    public String status_description;
}
