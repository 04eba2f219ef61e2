/*
 * A single callback; the path it returns is shown in place of filePath.
 */
package com.ui.controls.XImages;

/**
 * Gives the path of a picture standing for a file that is not an image itself.
 */
public interface IOnFileThumbnail {
    String Thumbnail(String filePath);
}
