package com.lanreza.vmplayer.ui.module.main.playlist;

import android.os.AsyncTask;

import com.prinetor.R;

/**
 * Shows the progress dialog, runs doImport in the background, then finishes on the main thread.
 */
class PlaylistImportTask extends AsyncTask<Void, Void, Integer> {

    final PlaylistImportMusicFragment fragment;

    PlaylistImportTask(PlaylistImportMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        fragment.progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return fragment.doImport();
    }

    @Override
    protected void onPostExecute(Integer result) {
        onImportFinished(result);
    }

    /**
     * Result 1 shows the success toast and 2 the failure toast; any other value shows nothing.
     * The selection is cleared and the page is left whether or not the import succeeded. A
     * cancelled task gets onCancelled instead and skips this step.
     */
    protected void onImportFinished(Integer result) {
        if (result == 1) {
            fragment.showToast(R.string.fragment_playlist_import_music_import_success_tips);
        } else if (result == 2) {
            fragment.showToast(R.string.fragment_playlist_import_music_import_fail_tips);
        }
        fragment.reloadList();
        if (fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        if (fragment.isAdded()) {
            fragment.navigator.pop();
        }
    }

}
