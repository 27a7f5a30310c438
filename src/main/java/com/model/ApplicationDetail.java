package com.model;

/**
 * One of the publisher's other apps, as listed in the more-apps file.
 */
public class ApplicationDetail {
    public int id;
    public String applicationName;
    public String iconName;
    public String packageName;
    public String applicationDescription;
}
