/*
 * The static fields are shared by every screen and keep their value until they are overwritten.
 */
package com.norronix.cricketphotosuit.utils;

import java.io.File;

/** Files that the editor hands from one step to the next: the man's crop, which the eraser edits, and the background crop. */
public class ImageHolder {
    public static File erase_image;
    public static File flame_background;
}
