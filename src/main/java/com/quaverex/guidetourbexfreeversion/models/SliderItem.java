/*
 * Holds one slider entry's image URL, set by the one-argument constructor or the public field, and
 * a description whose setter returns this so calls can chain.
 */
package com.quaverex.guidetourbexfreeversion.models;

public class SliderItem {

    private String description;
    public String imageURL;

    public SliderItem() {
    }

    public SliderItem(String image) {

        this.imageURL = image;
    }

    public String getDescription() {
        return description;
    }

    public SliderItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getImageUrl() { return imageURL; }

}
