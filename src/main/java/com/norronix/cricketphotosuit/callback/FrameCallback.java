/*
 * Handles the answer to the frame-list request. On success it replaces FrameActivity.frameList
 * with the items whose category equals the given one, in the server's order. On an error status,
 * an empty body or a network failure, it only shows a toast and leaves the list as it was.
 */
package com.norronix.cricketphotosuit.callback;

import android.content.Context;
import android.widget.Toast;

import com.norronix.cricketphotosuit.Activity.FrameActivity;
import com.norronix.cricketphotosuit.model.FrameItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Keeps the frames of one category from the frames server's answer in FrameActivity.frameList. */
public class FrameCallback implements Callback<List<FrameItem>> {
    public Context context;
    public String category;

    public FrameCallback(Context context, String category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public void onResponse(Call<List<FrameItem>> call, Response<List<FrameItem>> response) {
        if (!response.isSuccessful() || response.body() == null) {
            // An error status takes the same toast path as a network failure. For example, a 500
            // shows "Frames could not be loaded: the server answered 500".
            onFailure(call, new Exception("the server answered " + response.code()));
            return;
        }
        FrameActivity.frameList.clear();
        for (FrameItem item : response.body()) {
            // With category on the left, items that have no category are skipped rather than
            // failing; category itself must be set.
            if (category.equals(item.getCategory())) {
                FrameActivity.frameList.add(item);
            }
        }
    }

    @Override
    public void onFailure(Call<List<FrameItem>> call, Throwable t) {
        Toast.makeText(context, "Frames could not be loaded: " + t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
