/*
 * Adapts a general media picker contract to the activity-result API, so a caller can ask for one
 * video or one picture and get back a result tagged with its own request code. createIntent stores
 * the parameter's request code and asks the inner contract for an intent with a video or image
 * MIME type. parseResult lets the inner contract decode the reply and wraps its first path in a
 * one-item list. The request code sits in a field between the two calls, so each instance carries
 * only one pending launch at a time.
 */
package com.syderia.rnine.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.result.contract.MediaPickerContract;
import com.doris.media.picker.result.data.MediaPickerResult;
import com.syderia.rnine.entity.MediaModel;
import com.syderia.rnine.entity.PickerMediaParameter;

import java.util.Collections;
import java.util.List;

/**
 * The system picker for a video or a picture; the result carries the request code it was
 * launched with and the picked file.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaContract.Result> {

    private final MediaPickerContract picker = new MediaPickerContract();
    private int requestCode;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter parameter) {
        // Stored on the instance because parseResult receives only the result code and intent; a
        // second launch before the first result arrives overwrites it.
        requestCode = parameter.requestCode;
        return picker.createIntent(context, parameter.isVideo ? "video/*" : "image/*");
    }

    @Override
    public Result parseResult(int resultCode, Intent intent) {
        // When nothing was picked the list is empty rather than null, so callers may check either
        // isPicker or the list size.
        MediaPickerResult picked = picker.parseResult(resultCode, intent);
        return new Result(picked.isPicker(), requestCode, picked.isPicker()
                ? Collections.singletonList(new MediaModel(picked.getFirstPath())) : Collections.emptyList());
    }

    public static class Result {
        /**
         * true when a file was picked
         */
        public final boolean isPicker;
        /**
         * Echoes the code from the latest createIntent call on the same contract instance.
         */
        public final int requestCode;
        /**
         * Holds exactly one model when isPicker is true and none otherwise.
         */
        public final List<MediaModel> resultData;

        Result(boolean isPicker, int requestCode, List<MediaModel> resultData) {
            this.isPicker = isPicker;
            this.requestCode = requestCode;
            this.resultData = resultData;
        }
    }
}
