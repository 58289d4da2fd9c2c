package com.km.photoblender.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.photoblender.R;
import com.km.photoblender.listener.EditToolListener;

import java.io.File;

/**
 * Saves a picture as a JPEG named by the time into the app's picture folder, with a loading
 * dialog while it works, and tells the listener the file on the UI thread.
 */
public class SaveBitmapTask extends AsyncTask<Void, Void, File> {
    private final Context context;
    private final Bitmap bitmap;
    private final EditToolListener listener;
    private LoadingDialog loadingDialog;

    public SaveBitmapTask(Context context, Bitmap bitmap, EditToolListener listener) {
        this.context = context;
        this.bitmap = bitmap;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    protected File doInBackground(Void... params) {
        long dateTaken = System.currentTimeMillis();
        return ImageStorage.saveImage(context.getContentResolver(), dateTaken, ImageStorage.storageDirectory,
                dateTaken + ".jpg", bitmap, null, ImageStorage.resolveStorageDir(context));
    }

    /**
     * A failed write shows a toast and the listener is not called.
     */
    @Override
    protected void onPostExecute(File file) {
        loadingDialog.dismiss();
        if (file == null) {
            Toast.makeText(context, R.string.msg_save_failed, Toast.LENGTH_SHORT).show();
        } else {
            listener.onFileSaved(file);
        }
    }
}
