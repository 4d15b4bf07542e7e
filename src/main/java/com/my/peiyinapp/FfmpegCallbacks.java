package com.my.peiyinapp;

import android.util.Log;

/**
 * Holder of the app's shared callback interfaces ({@link ApiCallback}). Each interface is
 * declared once here; the static companions hold the bodies of their default methods.
 */
public final class FfmpegCallbacks {

    private FfmpegCallbacks() {
    }

    /**
     * The callback interfaces used between requests, dialogs, adapters and their hosts.
     */
    public static final class ApiCallback {

        private ApiCallback() {
        }

        /**
         * Result of a request or task: the body on success, a message on failure. Requests may
         * also report the failure with a code first. A failure form not overridden is only
         * logged.
         */
        public interface ResultCallback {
            void onSuccess(String data);

            default void onFailed(String msg) {
                ErrorHandler.handleError(this, msg);
            }

            default void onFailed(String code, String msg) {
                ErrorHandler.handle(this, code, msg);
            }
        }

        /**
         * Default failure handling of the callbacks: the failure is logged. The names are the
         * ones the callbacks' default bodies are called by.
         */
        public static final class ErrorHandler {
            private static final String TAG = "ErrorHandler";

            private ErrorHandler() {
            }

            private static void log(Object callback, String code, String msg) {
                Log.w(TAG, (callback == null ? "" : callback.getClass().getName() + " ")
                        + (code == null ? "" : "[" + code + "] ") + msg);
            }

            public static void handle(Object callback, String msg) {
                log(callback, null, msg);
            }

            public static void handle(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void handleError(Object callback, String msg) {
                log(callback, null, msg);
            }

            public static void handleError(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void handleErrorWithCode(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void handleErrorWithMessage(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void handleFailed(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void handleFailure(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void handleWithDetail(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void onFailed(Object callback, String msg) {
                log(callback, null, msg);
            }

            public static void onFailed(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void reportError(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void show(Object callback, String code, String msg) {
                log(callback, code, msg);
            }

            public static void showError(Object callback, String msg) {
                log(callback, null, msg);
            }

            public static void showErrorWithCode(Object callback, String code, String msg) {
                log(callback, code, msg);
            }
        }

        /**
         * A dialog's or checker's answer: {@link #onAgree()} when the user goes on (agrees,
         * confirms, is allowed), {@link #onPermissionResult(int[])} with the values the callee
         * reports (grant results, sizes, counts), {@link #onCancel()} for the second, cancelling
         * button.
         */
        public interface ActionListener {
            void onAgree();

            default void onPermissionResult(int[] results) {
                CloneDialogHelper.onResult(this, results);
            }

            default void onCancel() {
                CloneDialogHelper.onCancel(this);
            }
        }

        /**
         * Default bodies of {@link ActionListener}: a listener that does not handle the values or
         * the cancel ignores them (they are logged). The names are the ones the listeners call.
         */
        public static final class CloneDialogHelper {
            private static final String TAG = "ActionListener";

            private CloneDialogHelper() {
            }

            public static void onResult(ActionListener listener, int[] results) {
                Log.d(TAG, "values not handled: " + java.util.Arrays.toString(results));
            }

            public static void onCancel(ActionListener listener) {
                Log.d(TAG, "cancel not handled");
            }

            public static void handleResult(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void handlePermissionResult(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void handleDenied(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void handleItems(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void handleCounts(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void show(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void showRationale(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void showPermissionTip(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void requestPermissions(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void updateProgress(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void showDialog(ActionListener l, int[] r) {
                onResult(l, r);
            }

            public static void dismiss(ActionListener l) {
                onCancel(l);
            }

            public static void dismissDialog(ActionListener l) {
                onCancel(l);
            }

            public static void close(ActionListener l) {
                onCancel(l);
            }

            public static void init(ActionListener l) {
                onCancel(l);
            }

            public static void handleCancel(ActionListener l) {
                onCancel(l);
            }

            public static void handleDenied(ActionListener l) {
                onCancel(l);
            }

            public static void showDialog(ActionListener l) {
                onCancel(l);
            }

            public static void showRationale(ActionListener l) {
                onCancel(l);
            }

            public static void openAppSettings(ActionListener l) {
                onCancel(l);
            }
        }

        /**
         * One choice out of several, by index (a button, a row, an option, a pay type).
         */
        public interface CloseListener {
            void onClose(int index);
        }

        /**
         * Row events of a sample/audio list: play or pause a URL, pick a row, and play the URL of
         * a given row (by default ignored).
         */
        public interface AudioPlayer {
            void play(String url, boolean playing);

            void onItemClick(int position);

            default void play(String url, int position) {
                SampleActionDispatcher.dispatch(this, url, position);
            }
        }

        /**
         * Default body of {@link AudioPlayer#play(String, int)}: a list that does not play by row
         * ignores it (it is logged).
         */
        public static final class SampleActionDispatcher {
            private SampleActionDispatcher() {
            }

            public static void dispatch(AudioPlayer player, String url, int position) {
                Log.d("AudioPlayer", "row action not handled: " + position + " " + url);
            }
        }

        /**
         * Emotion sample rows: the playing state of a row changed, or a row was picked.
         */
        public interface EmotionPlayback {
            void updatePlayingState(int position, int page);

            void onItemClick(int position, int page);
        }

        /**
         * Cloned-voice rows: play the demo, retrain, use the voice.
         */
        public interface ClickListener {
            void onPlay(int position);

            void onTrain(int position);

            void onUse(int position);
        }

        /**
         * Answer of a yes/no step, such as whether a cut was done.
         */
        public interface ConfirmCallback {
            void onConfirm(boolean confirmed);
        }

        /**
         * Text entered in an input dialog, confirmed or saved.
         */
        public interface InputListener {
            void onConfirm(String text);

            void onSave(String text);
        }

        /**
         * Result of a transcription: status 2 with the text, other statuses (3, 4) with a
         * message.
         */
        public interface TranscribeCallback {
            void onResult(int status, String result);
        }

        /**
         * Live speech recognition: a finished sentence (or an error text), and the intermediate
         * text of the sentence being spoken.
         */
        public interface SpeechCallback {
            void onResult(String text);

            void onPartialResult(String text);
        }

        /**
         * A text picked from a list of examples.
         */
        public interface ClickHandler {
            void onSelected(String text);
        }
    }
}
