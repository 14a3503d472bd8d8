/*
 * Holds one alert record as read from JSON by Gson, with each field tied to a server key through
 * @SerializedName and reached only through its getter and setter. NotificationScreens reads the
 * redirection fields, the Vrn, the service type and the id to decide what a tap does.
 * PushNotificationAdapter reads the title, the text, the CreatedOn time and the IsResponsed flag
 * to draw a row. The adapter sets the IsResponsed flag to true when a row is tapped or when all
 * rows are marked read. @Expose only takes effect on a Gson built with
 * excludeFieldsWithoutExposeAnnotation; a plain new Gson() reads every field regardless.
 */
package com.garrenix.falconi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationModel {

    /**
     * Boxed, so it is null when the key is missing; NotificationScreens unboxes it into an int
     * parameter when it reports the alert as seen.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a String, a
     * Double or a map.
     */
    @SerializedName("ReponsedBy")
    @Expose
    private Object reponsedBy;
    @SerializedName("ResponsedOn")
    @Expose
    private Object responsedOn;
    @SerializedName("ServiceName")
    @Expose
    private String serviceName;
    @SerializedName("AlertFor")
    @Expose
    private String alertFor;
    @SerializedName("ServiceType")
    @Expose
    private Integer serviceType;
    @SerializedName("ServiceDetail")
    @Expose
    private Integer serviceDetail;
    @SerializedName("IsWeb")
    @Expose
    private Boolean isWeb;

    /**
     * Bound to the IsWebRedirection key but typed as a String; NotificationScreens compares it
     * with "true" to choose between opening a URL and opening a screen.
     */
    @SerializedName("IsWebRedirection")
    @Expose
    private String webRedirection;
    @SerializedName("IsMob")
    @Expose
    private Boolean isMob;
    @SerializedName("Redirection")
    @Expose
    private String redirection;
    @SerializedName("AlertText")
    @Expose
    private String alertText;
    @SerializedName("AlertTitle")
    @Expose
    private String alertTitle;

    /**
     * Bound to the WebRedirection key and holds the URL itself; getWebRedirection returns this
     * field, while getwebRedirection returns the IsWebRedirection flag, and the two names differ
     * only in the case of one letter.
     */
    @SerializedName("WebRedirection")
    @Expose
    private String url;

    @SerializedName("VRN")
    @Expose
    private String vrn;


    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    /**
     * Kept as the raw server string; the adapter parses it with a pattern that requires
     * milliseconds.
     */
    @SerializedName("CreatedOn")
    @Expose
    private String createdOn;
    /**
     * Boxed; the adapter applies a logical NOT to it, which needs a non-null value for every row
     * it draws.
     */
    @SerializedName("IsResponsed")
    @Expose
    private Boolean isResponsed;

    public String getVrn() {
        return vrn;
    }

    public void setVrn(String vrn) {
        this.vrn = vrn;
    }

    public String getWebRedirection() {

        return url;
    }

    public void setWebRedirection(String url) {
        this.url = url;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public String getwebRedirection() {
        return webRedirection;
    }

    public void setwebRedirection(String webRedirection) {
        this.webRedirection = webRedirection;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAlertFor() {
        return alertFor;
    }

    public void setAlertFor(String alertFor) {
        this.alertFor = alertFor;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public Integer getServiceDetail() {
        return serviceDetail;
    }

    public void setServiceDetail(Integer serviceDetail) {
        this.serviceDetail = serviceDetail;
    }

    public Boolean getIsWeb() {
        return isWeb;
    }

    public void setIsWeb(Boolean isWeb) {
        this.isWeb = isWeb;
    }

    public Boolean getIsMob() {
        return isMob;
    }

    public void setIsMob(Boolean isMob) {
        this.isMob = isMob;
    }

    public String getRedirection() {
        return redirection;
    }

    public void setRedirection(String redirection) {
        this.redirection = redirection;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public Boolean getIsResponsed() {
        return isResponsed;
    }

    public void setIsResponsed(Boolean isResponsed) {
        this.isResponsed = isResponsed;
    }

    public Object getResponsedOn() {
        return responsedOn;
    }

    public void setResponsedOn(Object responsedOn) {
        this.responsedOn = responsedOn;
    }

    public Object getReponsedBy() {
        return reponsedBy;
    }

    public void setReponsedBy(Object reponsedBy) {
        this.reponsedBy = reponsedBy;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

}
