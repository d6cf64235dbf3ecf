/*
 * One settings entry made of a slug, display name, flag and value. It has getters only, so Gson
 * must fill the private fields.
 */
package com.example.user.doa.Item.Contact;

public class ContactItemList {

    private int settingId;
    private String settingSlug;
    private String settingName;
    /**
     * The flag stays a String; no boolean conversion happens here.
     */
    private String flgIsNumber;
    private String settingValue;

    public String getSettingSlug() {
        return settingSlug;
    }

    public String getSettingName() {
        return settingName;
    }

    public String getFlgIsNumber() {
        return flgIsNumber;
    }

    public String getSettingValue() {
        return settingValue;
    }

    public int getSettingId() {
        return settingId;
    }

}
