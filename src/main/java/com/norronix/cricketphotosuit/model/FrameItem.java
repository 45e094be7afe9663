/*
 * The fields match the "category" and "image" keys of each frames.json entry; there are no
 * setters.
 */
package com.norronix.cricketphotosuit.model;

/** One frame that the frames server lists: its category and the URL of its image. */
public class FrameItem {
    private String category;
    private String image;

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }
}
