/*
 * Retrofit interface for the one request that fetches the whole frame list as JSON, mapped into
 * FrameItem objects.
 */
package com.norronix.cricketphotosuit.api;

import com.norronix.cricketphotosuit.model.FrameItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/** The frames server: frames.json under the base URL lists every frame with its category. */
public interface FrameApi {
    @GET("frames.json")
    Call<List<FrameItem>> getFrames();
}
