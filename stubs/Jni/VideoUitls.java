// Stand-in for EpEditor's Jni.VideoUitls (not served by Maven Central): media length read with the machine's ffprobe.
package Jni;

import org.json.JSONException;
import org.json.JSONObject;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class VideoUitls {
    /** The file's length in microseconds (ffprobe's format duration), or 0 when it cannot be read. Runs synchronously. */
    public static long getDuration(String path) {
        String json = RxFFmpegInvoke.getInstance().getMediaInfo(path);
        if (json == null) return 0;
        try {
            return (long) (new JSONObject(json).getJSONObject("format").optDouble("duration", 0) * 1_000_000);
        } catch (JSONException e) {
            return 0;
        }
    }
}
