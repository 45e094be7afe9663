/*
 * One static list shared by every caller; FrameCallback replaces its contents on each successful
 * answer.
 */
package com.norronix.cricketphotosuit.Activity;

import com.norronix.cricketphotosuit.model.FrameItem;

import java.util.ArrayList;

/** Holds the frames that the frames server lists for the editor; it is not a screen. */
public class FrameActivity {
    public static ArrayList<FrameItem> frameList = new ArrayList<>();
}
