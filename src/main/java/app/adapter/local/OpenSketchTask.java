/*
 * Runs on the UI thread after openSketchWithVersionCheck has fetched a draft's files, and chooses
 * how to open the draft. Without a sketch image it reopens the draft through reopenSketch. With
 * one, it shows a ConfirmDialog whose two buttons lead to startEmptyPaint or to openImportedSketch
 * on that image. Each of these three steps first checks the same App ad conditions. When they all
 * hold, the step is handed to a VideoAdHelper skip listener instead of running at once.
 */
package app.adapter.local;

import com.cydalia.huahuasketch.App;

import app.sketch.VideoAdHelper;
import app.dialog.ConfirmDialog;

import java.io.File;

public class OpenSketchTask implements Runnable {


    public final int sketchId;
    public final LocalDraftListAdapter adapter;

    /**
     * Links the confirm dialog's two buttons to the task's adapter, carrying the sketch image file
     * for the restart path.
     */
    public class OpenSketchDialogListener implements ConfirmDialog.ConfirmDialogListener {
        public final OpenSketchTask task;
        public final File file;

        public OpenSketchDialogListener(OpenSketchTask task, File file) {
            this.task = task;
            this.file = file;
        }

        @Override
        public void onClickGoOn() {
            // The ad runs only if video ads are enabled, the user is not VIP, privacy and
            // permissions are granted, and neither drawing nor privateCheck is set. Otherwise the
            // empty paint screen opens directly.
            if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck) {
                // The loading dialog stays up while the ad is pending; startEmptyPaint dismisses
                // it when the skip listener fires.
                LocalDraftListAdapter.showLoadingFor(task.adapter);
                VideoAdHelper videoAdHelper = new VideoAdHelper(task.adapter.activity, LocalDraftListAdapter.contextForOpenAd(task.adapter), "AD_SLOT_ID", 1);
                videoAdHelper.setAdSkipListener(new AdSkipStartPaint(this));
            } else {
                LocalDraftListAdapter.startPaintFor(task.adapter);
            }
        }

        @Override
        public void onClickRestart() {
            // Same ad conditions as onClickGoOn; when they fail, the sketch image is imported at
            // once.
            if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck) {
                LocalDraftListAdapter.showLoadingFor(task.adapter);
                VideoAdHelper videoAdHelper = new VideoAdHelper(task.adapter.activity, LocalDraftListAdapter.contextForRestartAd(task.adapter), "AD_SLOT_ID", 1);
                videoAdHelper.setAdSkipListener(new AdSkipRestartSketch(this));
            } else {
                LocalDraftListAdapter.importFileFor(task.adapter, file, task.sketchId);
            }
        }


        /**
         * Holds the go-on step until the ad helper reports a skip, then opens the empty paint
         * screen.
         */
        public class AdSkipStartPaint implements VideoAdHelper.AdSkipListener {
            public final OpenSketchDialogListener listener;

            public AdSkipStartPaint(OpenSketchDialogListener listener) {
                this.listener = listener;
            }

            @Override
            public void adSkip() {
                LocalDraftListAdapter.startPaintFor(listener.task.adapter);
            }
        }

        /**
         * Holds the restart step until the ad helper reports a skip, then imports the dialog's
         * sketch file for this task's sketch id.
         */
        public class AdSkipRestartSketch implements VideoAdHelper.AdSkipListener {
            public final OpenSketchDialogListener listener;

            public AdSkipRestartSketch(OpenSketchDialogListener listener) {
                this.listener = listener;
            }

            @Override
            public void adSkip() {
                LocalDraftListAdapter.importFileFor(listener.task.adapter, listener.file, listener.task.sketchId);
            }
        }

    }


    public OpenSketchTask(LocalDraftListAdapter adapter, int sketchId) {
        this.adapter = adapter;
        this.sketchId = sketchId;
    }

    @Override
    public void run() {

        // Checked again here because the activity may have started finishing after the worker
        // thread posted this task.
        if (adapter.activity.isFinishing()) {
            return;
        }
        File file = new File(App.getCssDirPath() + "/sketch/" + sketchId + "/sketch");
        if (!file.exists()) {

            // Show a video ad first when the app's ad conditions are met
            if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck) {
                // No new loading dialog is shown on this path. The one from
                // openSketchWithVersionCheck is still up because the sketch image was missing, and
                // reopenSketch dismisses it.
                VideoAdHelper videoAdHelper = new VideoAdHelper(adapter.activity, LocalDraftListAdapter.contextForAd(adapter), "AD_SLOT_ID", 1);
                videoAdHelper.setAdSkipListener(new VideoAdHelper.AdSkipListener() {
                    @Override
                    public void adSkip() {
                        LocalDraftListAdapter.continueSketchFor(adapter, sketchId);
                    }
                });
            } else {
                LocalDraftListAdapter.continueSketchFor(adapter, sketchId);
            }

        } else {
            // The dialog gets the draft folder path; its listener keeps the sketch image file for
            // the restart choice.
            ConfirmDialog.show(LocalDraftListAdapter.contextForDownload(adapter), App.getCssDirPath() + "/sketch/" + sketchId, new OpenSketchDialogListener(OpenSketchTask.this, file));
        }
    }
}
