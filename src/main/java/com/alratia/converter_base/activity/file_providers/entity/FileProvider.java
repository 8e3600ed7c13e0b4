/*
 * Holds one save target for the provider list: a service id plus the drawable and string resource
 * ids for its icon and label, with no setters, so values stay as constructed.
 */
package com.alratia.converter_base.activity.file_providers.entity;

public class FileProvider {

    private int serviceId;
    private int iconRes;
    private int labelRes;

    public FileProvider(int serviceId, int iconRes, int labelRes) {
        this.serviceId = serviceId;
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public int getServiceId() {
        return serviceId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
