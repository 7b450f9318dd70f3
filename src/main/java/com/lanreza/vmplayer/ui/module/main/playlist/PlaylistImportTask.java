package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.AsyncTask;

/**
 * Shows the progress dialog, runs doImport in the background, then finishes on the main thread.
 */
class PlaylistImportTask extends AsyncTask<Void, Void, Boolean> {

    final PlaylistImportMusicFragment fragment;

    PlaylistImportTask(PlaylistImportMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return fragment.doImport();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onImportFinished(result);
    }

    /**
     * The result is not used: the selection is cleared and the page is left whether or not the
     * import succeeded. A cancelled task gets onCancelled instead and skips this step.
     */
    protected void onImportFinished(Boolean result) {
        fragment.reloadList();
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        if (fragment.isAdded()) {
            fragment.navigator.back();
        }
    }

}
