// Stand-in for the media picker library's MediaPickerContract (not served by Maven Central): the system picker, answered as a file path.
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.result.data.MediaPickerResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Input: the MIME type to pick (null means "image/*"). */
public class MediaPickerContract extends ActivityResultContract<String, MediaPickerResult> {
    private Context context;

    @Override
    public Intent createIntent(Context context, String mimeType) {
        this.context = context.getApplicationContext();
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mimeType == null ? "image/*" : mimeType);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        return new MediaPickerResult(uri == null ? null : toPath(uri));
    }

    private String toPath(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        if (!"content".equals(uri.getScheme()) || context == null) return null;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                String path = c.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (RuntimeException ignored) {
            // no DATA column: copy the stream below
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + extension(uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The picked file's extension (".mp4"): from its display name, else from its MIME type; "" when neither tells. */
    private String extension(Uri uri) {
        String name = null;
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) name = c.getString(0);
        } catch (RuntimeException ignored) {
            // no name: the MIME type below
        }
        if (name != null && name.lastIndexOf('.') > 0) return name.substring(name.lastIndexOf('.'));
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        return ext == null ? "" : "." + ext;
    }
}
