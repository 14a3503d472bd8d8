/*
 * Holds one service alert record for a vehicle. No annotations rename the fields, so a JSON mapper
 * that matches by field name expects keys spelled exactly Id, VRN, IsMilage and so on.
 */
package com.garrenix.falconi.model;

public class AlertModel {
    /**
     * Every field is a boxed type and may be null. A caller that auto-unboxes a null getter result
     * gets a NullPointerException.
     */
    Integer Id;
    String VRN;
    Integer ServiceTypeId;
    Boolean IsMilage;
    /**
     * Duration is kept as free text; nothing here parses or checks it.
     */
    String Duration;
    Float Mileage;
    String CreatedBy;
    String CreatedOn;
    String UpdatedBy;
    String UpdatedOn;
    String Status;
    String ServiceName;

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        this.Id = id;
    }

    public String getVRN() {
        return VRN;
    }

    public void setVRN(String VRN) {
        this.VRN = VRN;
    }

    public Integer getServiceTypeId() {
        return ServiceTypeId;
    }

    public void setServiceTypeId(Integer serviceTypeId) {
        this.ServiceTypeId = serviceTypeId;
    }

    /**
     * getMilage returns the IsMilage flag, while getMileage returns the numeric Mileage value. The
     * two names differ by one letter.
     */
    public Boolean getMilage() {
        return IsMilage;
    }

    public void setMilage(Boolean milage) {
        this.IsMilage = milage;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        this.Duration = duration;
    }

    public Float getMileage() {
        return Mileage;
    }

    public void setMileage(Float mileage) {
        this.Mileage = mileage;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        this.CreatedOn = createdOn;
    }

    public String getUpdatedBy() {
        return UpdatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.UpdatedBy = updatedBy;
    }

    public String getUpdatedOn() {
        return UpdatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.UpdatedOn = updatedOn;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        this.ServiceName = serviceName;
    }
}
