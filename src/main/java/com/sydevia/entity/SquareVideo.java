/*
 * Plain holder for a square video's title, style, description, praise count and user name, with
 * public fields and matching getters.
 */
package com.sydevia.entity;

/** A video of the video square, as GetVideoInfo describes it */
public class SquareVideo {
    public String title;
    public String style;
    public String description;
    public int praiseQuantity;
    public String userName;

    public String getTitle() { return title; }
    public String getStyle() { return style; }
    public String getDescription() { return description; }
    public int getPraiseQuantity() { return praiseQuantity; }
    public String getUserName() { return userName; }
}
