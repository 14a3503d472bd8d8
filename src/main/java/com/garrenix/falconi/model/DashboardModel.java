/*
 * Describes one dashboard tile: option type, image value, title, counter and fence title, all set
 * by the constructor. Only the counter has a setter, so it is the one value that can change after
 * creation.
 */
package com.garrenix.falconi.model;

public class DashboardModel {
DashboardOptionTypeEnum type;
    String title;
    int image;
    int counter;

    public String getFencetitle() {
        return fencetitle;
    }

    String fencetitle;

    /**
     * Arguments come in the order type, image, title, counter, fencetitle, which differs from the
     * field order, so positional calls must follow this signature.
     */
    public DashboardModel(DashboardOptionTypeEnum type, int image, String title,int counter,String fencetitle) {
        this.type = type;
        this.image = image;
        this.title = title;
        this.counter=counter;
        this.fencetitle=fencetitle;
    }

    public DashboardOptionTypeEnum getType() {
        return type;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
    public int getCounter() {
        return counter;
    }

        public void setCounter(int counter) {
        this.counter = counter;
    }
}
