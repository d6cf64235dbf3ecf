/*
 * Describes one announcement entry that Gson fills from JSON keys through the SerializedName
 * annotations, or that code builds by hand with one of the two constructors. Gson writes the
 * annotated fields directly rather than through the constructors. The image appears in two forms:
 * image_annouce holds the value of image_l and image_annouce_s holds the value of image_s. Nothing
 * links the two.
 */
package com.example.user.doa.Item.Announce;

import com.google.gson.annotations.SerializedName;

public class AnnounceItem {
    /**
     * JSON key image_l maps to this field, while image_s goes to image_annouce_s further down, so
     * each getter returns only its own field and neither falls back to the other.
     */
    @SerializedName("image_l")
    private String image_annouce;

    @SerializedName("title")
    private String text_title_announce;

    @SerializedName("description")
    private String text_descrip_announce;

    @SerializedName("create_date")
    private String text_date_announce;

    @SerializedName("ids")
    private String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * Declared between methods but still a normal field, so Gson fills it in the same way as the
     * fields above.
     */
    @SerializedName("image_s")
    private String image_annouce_s;

    public String getImage_annouce_s() {
        return image_annouce_s;
    }

    public void setImage_annouce_s(String image_annouce_s) {
        this.image_annouce_s = image_annouce_s;
    }

    /**
     * Manual construction with all four display values; ids and image_annouce_s stay null until
     * their setters run.
     */
    public AnnounceItem(String image_annouce, String text_title_announce, String text_descrip_announce, String text_date_announce) {
        this.image_annouce = image_annouce;
        this.text_title_announce = text_title_announce;
        this.text_descrip_announce = text_descrip_announce;
        this.text_date_announce = text_date_announce;
    }

    /**
     * Three-value form leaves text_descrip_announce null, so getText_descrip_announce returns null
     * for items built this way.
     */
    public AnnounceItem(String image_annouce, String text_title_announce, String text_date_announce) {
        this.image_annouce = image_annouce;
        this.text_title_announce = text_title_announce;
        this.text_date_announce = text_date_announce;
    }

    public String getImage_annouce() {
        return image_annouce;
    }

    public void setImage_annouce(String image_annouce) {
        this.image_annouce = image_annouce;
    }

    public String getText_title_announce() {
        return text_title_announce;
    }

    public void setText_title_announce(String text_title_announce) {
        this.text_title_announce = text_title_announce;
    }

    public String getText_descrip_announce() {
        return text_descrip_announce;
    }

    public void setText_descrip_announce(String text_descrip_announce) {
        this.text_descrip_announce = text_descrip_announce;
    }

    public String getText_date_announce() {
        return text_date_announce;
    }

    public void setText_date_announce(String text_date_announce) {
        this.text_date_announce = text_date_announce;
    }
}
