/*
 * Request body combining the security context, a product category object and three image-related
 * fields, all filled through setters before Gson turns them into JSON.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.talvoria.justbilling.orm.VU_INV_ProductCategory;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Uploads one product category with its image file name, image data and photo document ID.
 */
public class UploadCategory {

    @Expose
    private SecurityContext securityContext;

    @Expose
    @SerializedName("category")
    private VU_INV_ProductCategory Category;

    /**
     * The file name is sent on its own under fname, apart from the image data in imgstr.
     */
    @Expose
    @SerializedName("fname")
    private String Fname;

    /**
     * The image travels as a JSON string, so any binary content has to be encoded as text by the
     * caller before it is set here.
     */
    @Expose
    @SerializedName("imgstr")
    private String ImageString;

    /**
     * Primitive int, so it is 0 when never set and always present in the JSON, unlike the string
     * fields, which are dropped when null under a default Gson.
     */
    @Expose
    @SerializedName("photo")
    private int Photo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public VU_INV_ProductCategory getCategory() {
        return Category;
    }

    public void setCategory(VU_INV_ProductCategory category) {
        this.Category = category;
    }

    public String getFname() {
        return Fname;
    }

    public void setFname(String fname) {
        this.Fname = fname;
    }

    public String getImageString() {
        return ImageString;
    }

    public void setImageString(String imageString) {
        this.ImageString = imageString;
    }

    public int getPhoto() {
        return Photo;
    }

    public void setPhoto(int photo) {
        this.Photo = photo;
    }
}
