/*
 * Builds and shows the app's modal dialogs. Confirm and info prompts go through
 * ConfirmDialogListener, a login tip goes through the shared BaseDialog builder, and the rest are
 * AlertDialogs whose window is resized and given a custom layout after show(). The title dialogs
 * prefill a name from a TTSData record and make it unique against the records from
 * TtsDbHelper.queryAll(). On confirm they write the chosen name back into the record, then either
 * update the database and copy the audio file or hand the record to ExportActivity. Results reach
 * callers through the small callback interfaces, or through the returned dialog for the progress
 * view.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.exportshare.RxBusHelper;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.DisplayHelper;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.ScreenUtils;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.VoiceSettingsStore;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.db.TtsDbHelper;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.ui.exportshare.ExportActivity;
import com.my.utils.strings.StringUtil;
import com.my.widget.ClearEditText;

import com.my.peiyinapp.util.PauseTagParser;
import com.my.peiyinapp.util.TitleUtils;
import com.my.peiyinapp.util.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Static helpers with no state apart from currentDialog; each call builds its own dialog for the
 * given Context.
 */
public class DialogHelper {
    /**
     * Holds the builder of the latest call; each call creates a new one for its own Activity.
     * Only the two buttons set it back to null; closing by back key or outside
     * touch leaves it set.
     */
    static BaseDialog.Builder<BaseDialog.Builder<?>> currentDialog;

    /**
     * Used by showSaveDialog: onSave runs after the record is updated and the dialog closed, and
     * onCancel from the cancel button's listener.
     */
    public interface NoteCallback {
        void onSave();
        void onCancel();
    }

    /**
     * Receives the non-empty name typed in the import dialog.
     */
    public interface InputCallback{
        void onInput(String text);
    }

    /**
     * index is 0, 1 or 2 for the first, second and third button of showThreeButtonDialog.
     */
    public interface ChoiceCallback{
        void onChoice(int index);
    }

    /**
     * When first is empty, title becomes the body text; otherwise title is set as the message and
     * first is the body. Both paths pass confirm before cancel to showWithButtons and allow the
     * dialog to be cancelled.
     */
    public static void showNoteDialog(Context mContext, String title, String first, String cancel, String confirm, ConfirmDialogListener.ShareDialogListener callback) {
        ConfirmDialogListener dialog = new ConfirmDialogListener(mContext, callback);
        dialog.setCancelable(true);
        if(StringUtil.isEmpty(first)){
            dialog.showWithButtons(title, confirm, cancel);
        }else{
            dialog.setMessage(title);
            dialog.showWithButtons(first, confirm, cancel);
        }
    }

    /**
     * Returns true only when the tip was shown. For a VIP user, or for text of 500 characters or
     * fewer, nothing is shown and it returns false; a 501-character text from a non-VIP user opens
     * the login tip.
     */
    public static boolean showLongTipDialog(String text,  Activity currentActivity){
        if(UserManager.getInstance().isVip()){
            return false;
        }

        // Overwrites the shared field, so the listeners below act on whichever builder the latest
        // call stored; their null checks skip the work once a button has cleared it.
        currentDialog = new BaseDialog.Builder<>(currentActivity);
        if(text.length() > 500){
            currentDialog.setContentView(R.layout.dialog_login_tip);
            currentDialog.setGravity(Gravity.CENTER);
            currentDialog.setAnimStyle(R.style.ScaleAnimStyle);
            currentDialog.setCancelable(true);
            currentDialog.setCanceledOnTouchOutside(true);
            currentDialog.setClickListener(R.id.cancel_tv, (dialog, v) -> {
                if (currentDialog!=null){
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            });
            currentDialog.setClickListener(R.id.ok_tv, (dialog, v) -> {
                if (currentDialog!=null){
                    // Navigation to login happens before the dismiss and uses the Activity
                    // captured by this call.
                    CommonUtils2.navigateToLogin(currentActivity);
                    currentDialog.dismiss();
                    currentDialog = null;
                }
            });
            currentDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Both listener methods are empty, so pressing the single button only closes the dialog.
     */
    public static void showInfoDialog(Context mContext, String title) {
        ConfirmDialogListener dialog = new ConfirmDialogListener(mContext, new ConfirmDialogListener.ShareDialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setCancelable(true);
        dialog.showWithButton(title, mContext.getString(R.string.dialog_common_i_know));
    }

    /**
     * Parameter roles follow their positions: first fills the title view, and second, tree and
     * title label the first, second and third buttons. Those buttons report 0, 1 and 2 to callback
     * and then dismiss.
     */
    public static void showThreeButtonDialog(Context mContext, String first,String second, String tree, String title,ChoiceCallback callback) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(mContext, R.style.DialogStyle)).setTitle("").setMessage("").create();
        dialog.setView (LayoutInflater.from(mContext).inflate(R.layout.dialog_three_btn_dialog,null));
        // show() comes before sizing and setContentView, so the window exists when it is resized
        // and the custom layout replaces the AlertDialog's own content; the later view lookups
        // therefore go through the window.
        dialog.show();
        int screenWidth = DisplayHelper.getScreenWidth(mContext);
        // Width is 90% of the screen, e.g. 1080 px gives 972; -1 is MATCH_PARENT for the height.
        dialog.getWindow().setLayout((int)(screenWidth * 0.9), -1);
        dialog.getWindow().setContentView(R.layout.dialog_three_btn_dialog);

        TextView contentView = dialog.getWindow().findViewById(R.id.dialog_three_title);
        contentView.setText(first);

        Button firstBtn = dialog.getWindow().findViewById(R.id.dialog_three_firstBtn);
        firstBtn.setText(second);
        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChoice(0);
                dialog.dismiss();
            }
        });

        Button secondBtn = dialog.getWindow().findViewById(R.id.dialog_three_secondBtn);
        secondBtn.setText(tree);
        secondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChoice(1);
                dialog.dismiss();
            }
        });

        Button thirdBtn = dialog.getWindow().findViewById(R.id.dialog_three_thirdBtn);
        thirdBtn.setText(title);
        thirdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onChoice(2);
                dialog.dismiss();
            }
        });
    }


    /**
     * Prefills a unique title for the record and, on OK, saves the record under a unique file
     * name. A Context that is not an Activity, or any other exception, is absorbed by the
     * surrounding catch, so nothing is shown.
     */
    public static void showSaveDialog(Context mContext, TTSData mTTSData, NoteCallback ncallback) {
        try {
            if (null != mContext && !((Activity) mContext).isFinishing()) {
                final android.app.AlertDialog noteDialog;
                TextView titleTips;
                LinearLayout cancelBtn, okBtn;
                ClearEditText titleBox;

                noteDialog = (new android.app.AlertDialog.Builder(mContext, R.style.DialogStyle)).setTitle("").setMessage("").create();
                View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_note, null);

                noteDialog.setView(layout);
                noteDialog.show();
                int screenWidth =  DisplayHelper.getScreenWidth(mContext);
                noteDialog.getWindow().setLayout((int)(screenWidth * 0.9), -1);
                noteDialog.getWindow().setContentView(R.layout.dialog_note);

                titleBox = noteDialog.getWindow().findViewById(R.id.titleId);
                titleTips = noteDialog.getWindow().findViewById(R.id.title);
                titleTips.setText(R.string.text_input_title);
                String pattern2;
                // With no stored title, the name is derived from the text: cut to 98 characters
                // when longer than 100, stripped of pause tags and emoji, then cut to 29
                // characters when 30 or longer. A 150-character text thus yields at most 29
                // characters.
                if ((null == mTTSData.title) || mTTSData.title.isEmpty()) {
                    String fileName = mTTSData.text;
                    String modfiyFileName;

                    if(fileName!=null && fileName.length() > 100){
                        fileName = fileName.substring(0, 98);
                    }
                    Matcher matcher = PauseTagParser.findPauseTags(fileName);
                    // Each found tag is removed by rebuilding its bracketed form from group(1);
                    // replaceFirst drops one occurrence per match, left to right.
                    while (matcher.find()) {
                        fileName = fileName.replaceFirst("\\["+matcher.group(1)+"秒\\]", "");
                    }
                    //如果标题中包含emoji表情，删除标题中表情
                    modfiyFileName = StringUtil.filterEmoji(fileName);

                    if (modfiyFileName.length() >= 30) {
                        modfiyFileName = modfiyFileName.substring(0, 29);
                    }

                    pattern2 = modfiyFileName;
                } else {
                    pattern2 = mTTSData.title;
                }

                //如果标题重名了，则增加后缀，不然不好区分
                String pattern3 = pattern2;
                int futureMap = 0;
                ArrayList<TTSData> list = TtsDbHelper.getInstance(mContext).queryAll();
                // A match bumps the counter and sets i to -1, which the loop's increment turns
                // into 0. This restarts the scan, so a suffix is kept only when no record has it:
                // if "Hi" and "Hi_1" exist, the result is "Hi_2".
                for(int i=0; i<list.size(); i++){
                    if(i < 0){
                        i = 0;
                    }
                    String title = list.get(i).title;
                    if(title!=null && title.equals(pattern3)){
                        pattern3 = String.format("%s_%s", pattern2, ++futureMap);
                        i=-1;
                    }
                }
                String fileName = pattern3;
                // The box shows the normalized title without spaces, while mTTSData.title keeps
                // any spaces until OK overwrites it.
                fileName = TitleUtils.normalizeTitle(fileName);
                titleBox.setText(fileName.replaceAll(" ",""));
                mTTSData.title = fileName;


                cancelBtn = noteDialog.getWindow().findViewById(R.id.cancelBtn);
                // Hidden here, so onCancel is reached only if this view is made visible; closing
                // the dialog any other way calls neither callback.
                cancelBtn.setVisibility(View.GONE);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noteDialog.dismiss();
                        ncallback.onCancel();
                    }
                });

                okBtn = noteDialog.getWindow().findViewById(R.id.okBtn);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed name loses emoji, line breaks and spaces, and becomes the
                        // record's title before any suffix is added.
                        String outname = titleBox.getText().toString();

                        //如果标题中包含emoji表情，删除标题中表情
                        outname = StringUtil.filterEmoji(outname);
                        outname = outname.replaceAll("\n","");
                        outname = outname.replaceAll("\r","");
                        outname = outname.replaceAll(" ","");
                        mTTSData.title = outname;

                        String pattern3 = outname.replaceAll(" ","");
                        int futureMap = 0;
                        ArrayList<TTSData> list = TtsDbHelper.getInstance(mContext).queryAll();

                        // Same restarting scan as the prefill, but against mp3worksName with
                        // ".mp3" appended. With "Song.mp3" already stored, the file becomes
                        // "Song_1.mp3" while the title stays "Song".
                        for(int i=0; i<list.size(); i++){
                            if(i < 0){
                                i = 0;
                            }
                            String title = list.get(i).mp3worksName;
                            if(title!=null && title.equals(pattern3+".mp3")){
                                pattern3 = String.format("%s_%s", outname, ++futureMap);
                                i=-1;
                            }
                        }
                        outname = pattern3;

                        // The audio is copied only when the record has a works path; the database
                        // update and onSave happen either way.
                        if(mTTSData.getMp3worksPath()!=null){
                            FileUtils.copyFile(mTTSData.getMp3worksPath(), StoragePaths.getWorksDir()+outname+".mp3");
                        }
                        mTTSData.desc = mContext.getString(R.string.app_name)+"-专业配音服务软件";
                        mTTSData.mp3worksName = String.format("%s.mp3", outname);
                        TtsDbHelper.getInstance(mContext).update(mTTSData);
                        noteDialog.dismiss();
                        ncallback.onSave();
                    }
                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * mContext must be an Activity, since it is cast before the setting is read; the dialog
     * appears only while the show-next-tip setting is on.
     */
    public static void showCheckNextDialog(Context mContext, String content) {
        if (!((Activity)mContext).isFinishing()
                && VoiceSettingsStore.getInstance(mContext).isShowNextTip()) {
            final android.app.AlertDialog checkNextDialog;
            TextView compileContent;
            CheckBox checkBoxId;
            LinearLayout checknextbtn;
            // Builder.show() creates and shows in one step, so the window can be sized right away.
            checkNextDialog = (new android.app.AlertDialog.Builder(mContext, R.style.DialogStyle)).setTitle("").setMessage("").show();
            int screenWidth =  DisplayHelper.getScreenWidth(mContext);
            checkNextDialog.getWindow().setLayout((int)(screenWidth * 0.9), -1);
            checkNextDialog.getWindow().setContentView(R.layout.dialog_check_next);
            compileContent = checkNextDialog.getWindow().findViewById(R.id.compileContent);
            compileContent.setText(content);
            checkBoxId = checkNextDialog.getWindow().findViewById(R.id.checkBoxId);
            checkBoxId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the box turns the setting off at once, so later calls return
                    // without a dialog; unchecking it before closing turns the setting back on.
                    if (isChecked) {
                        VoiceSettingsStore.getInstance(mContext).setShowNextTip(false);
                    } else {
                        VoiceSettingsStore.getInstance(mContext).setShowNextTip(true);
                    }
                }
            });

            checknextbtn = checkNextDialog.getWindow().findViewById(R.id.checknextbtn);
            checknextbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNextDialog.dismiss();
                }
            });
        }
    }

    /**
     * The name box starts with rxbus.defaultName. OK passes the text to callback only when it is
     * non-empty; otherwise a toast asks for a name.
     */
    public static void showImportDialog(final Context mContext, RxBusHelper rxbus, final InputCallback callback) {
        if (null != mContext && !((Activity) mContext).isFinishing()) {
            AlertDialog noteDialog;
            LinearLayout cancelBtn;
            LinearLayout okBtn;
            final EditText titleBox;

            noteDialog = (new android.app.AlertDialog.Builder(mContext, R.style.DialogStyle)).setTitle("").setMessage("").create();
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_import_load_auido, null);

            noteDialog.setView(layout);
            noteDialog.show();
            int screenWidth = DisplayHelper.getScreenWidth(mContext);
            noteDialog.getWindow().setLayout((int)(screenWidth * 0.9), -1);
            noteDialog.getWindow().setContentView(R.layout.dialog_import_load_auido);

            titleBox = (EditText)noteDialog.getWindow().findViewById(R.id.titleId);
            titleBox.append(rxbus.defaultName);

            cancelBtn =(LinearLayout) noteDialog.getWindow().findViewById(R.id.cancelBtn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteDialog.dismiss();
                }
            });

            okBtn = (LinearLayout)noteDialog.getWindow().findViewById(R.id.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String outname = titleBox.getText().toString();
                    if(StringUtil.isNotEmpty(outname)){
                        // With a null callback, OK neither reports nor closes the dialog; only
                        // cancel dismisses it.
                        if (null != callback) {
                            callback.onInput(outname);
                            noteDialog.dismiss();
                        }
                    }else{
                        Toast.makeText(mContext, "请输入音乐名称", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Same as showRenameDialog, with the source "tools" passed on to the export.
     */
    public static void showExportDialog(Activity mContext, TTSData model1){
        showRenameDialog(mContext, model1, "tools");
    }


    /**
     * title goes in as the message and message as the body, with a single acknowledge button.
     */
    public static void showMessageDialog(Context mContext, final ConfirmDialogListener.ShareDialogListener mCallback, String title, String message) {
        ConfirmDialogListener dialog = new ConfirmDialogListener(mContext, mCallback);
        dialog.setCancelable(true);
        dialog.setMessage(title);
        dialog.showWithButton(message, mContext.getString(R.string.dialog_common_i_know));
    }

    /**
     * One body string and a single acknowledge button, and the dialog can also be cancelled.
     */
    public static void showSimpleDialog(Context mContext,  final ConfirmDialogListener.ShareDialogListener mCallback, String str) {
        ConfirmDialogListener dialog = new ConfirmDialogListener(mContext, mCallback);
        dialog.setCancelable(true);
        dialog.showWithButton(str, mContext.getString(R.string.dialog_common_i_know));
    }

    /**
     * Prefills a name with a time suffix, then on OK validates it and starts ExportActivity with
     * the record and source.
     */
    public static void showRenameDialog(final Activity mContext, TTSData mTTSData, String source) {
        if (null != mContext && !mContext.isFinishing()) {
            final android.app.AlertDialog noteDialog;
            TextView titleTips;
            LinearLayout cancelBtn, okBtn;
            ClearEditText titleBox;

            noteDialog = (new android.app.AlertDialog.Builder(mContext, R.style.DialogStyle)).setTitle("").setMessage("").create();
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_note, null);

            noteDialog.setView(layout);
            noteDialog.show();
            int screenWidth = DisplayHelper.getScreenWidth(mContext);
            noteDialog.getWindow().setLayout((int) (screenWidth * 0.9), -1);
            noteDialog.getWindow().setContentView(R.layout.dialog_note);

            titleBox = (ClearEditText) noteDialog.getWindow().findViewById(R.id.titleId);
            // The no-argument Handler binds to the calling thread's Looper, so this method must be
            // called on a thread that has one, such as the main thread.
            Handler mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 1 focuses the box, puts the cursor at the end and asks the input
                    // method to show the keyboard.
                    if(msg.what==1){
                        titleBox.setFocusable(true);
                        titleBox.setFocusableInTouchMode(true);
                        titleBox.requestFocus();
                        titleBox.setSelection(titleBox.getText().length());
                        //获取InputMethodManager,并显示软键盘
                        InputMethodManager systemService = null;
                        if(null!=mContext){
                            systemService = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            systemService.showSoftInput(titleBox,0);
                        }
                    }
                }
            };

            titleTips = noteDialog.getWindow().findViewById(R.id.title);
            titleTips.setText(R.string.text_input_title);
            // Runs the focus step 100 ms later, after the dialog has been shown.
            mHandler.sendEmptyMessageDelayed(1,100);


            // The prefix is the stored title, cut to 29 characters when longer than 30, or empty
            // when there is none.
            String prefix = "";
            if (!StringUtil.isEmpty(mTTSData.title)) {
                prefix = mTTSData.title;
                if (prefix.length() > 30) {
                    prefix = prefix.substring(0, 29);
                }
            }

            // The last four digits of the current millisecond time form the suffix. A time ending
            // in 5678 with title "Demo" gives "Demo_5678", and no title gives "_5678".
            String curr = ""+ System.currentTimeMillis();
            String name = prefix+"_"+curr.substring(curr.length()-4, curr.length());
            titleBox.setText(name);
            mTTSData.title = name;

            cancelBtn = (LinearLayout)noteDialog.getWindow().findViewById(R.id.cancelBtn);
            cancelBtn.setVisibility(View.GONE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noteDialog.dismiss();
                }
            });

            okBtn = (LinearLayout)noteDialog.getWindow().findViewById(R.id.okBtn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String outname = titleBox.getText().toString();

                    //如果标题中包含emoji表情，删除标题中表情
                    outname = StringUtil.filterEmoji(outname);
                    // Empty or whitespace-only input keeps the dialog open and shows a toast.
                    if (StringUtil.isEmpty(outname)|| outname.trim().isEmpty()) {
                        ToastUtil.show(mContext, "请输入标题！");
                        return;
                    }

                    outname = outname.replaceAll(" ","");
                    mTTSData.title = outname;

                    // When rawPcmFileName equals the marker string, lrcFileName supplies the
                    // extension instead of mp3.
                    if(mTTSData.rawPcmFileName.equals("格式转化")){
                        mTTSData.mp3worksName = String.format("%s.%s", mTTSData.title, mTTSData.lrcFileName);
                    }else{
                        mTTSData.mp3worksName = String.format("%s.mp3", mTTSData.title);
                    }

                    //检查文件是否存在
                    if(FileUtils.exists(StoragePaths.getWorksDir()+mTTSData.mp3worksName)){
                        // The file already exists here; the name is refused only if a record owns
                        // it, otherwise the file is deleted so the export can write a new one
                        // under that name.
                        for (TTSData item : TtsDbHelper.getInstance(mContext).queryAll()) {
                            if (mTTSData.mp3worksName.equals(item.mp3worksName)) {
                                ToastUtil.show(mContext, "该名称已存在，请修改标题！");
                                return;
                            }
                        }
                        FileUtils.delete(StoragePaths.getWorksDir()+mTTSData.mp3worksName);
                    }

                    // The dialog closes only after the export is started; every earlier return
                    // leaves it open.
                    ExportActivity.startExport(mContext, source, mTTSData);
                    noteDialog.dismiss();
                }
            });

        }
    }


    /**
     * Shows a centred progress view sized to the screen and returns the dialog, which the caller
     * must dismiss.
     */
    public static AlertDialog showProgressDialog(Context mContext, String tip) {
        final AlertDialog dialog = (new android.app.AlertDialog.Builder(mContext, R.style.DialogStyle)).setTitle("").setMessage("").show();
        Window window = dialog.getWindow();
        int[] screenWH = ScreenUtils.getScreenSize(mContext);
        WindowManager.LayoutParams params = window.getAttributes();//得到dialog的属性
        params.gravity = Gravity.CENTER;// 绝对居中，无论屏幕怎么变化
        // Index 0 of the size array is used as the width and index 1 as the height.
        params.width = screenWH[0];
        params.height = screenWH[1];// dialog为屏幕高度
        window.setAttributes(params);
        window.setContentView(R.layout.dialog_progressbar);
        ProgressBar progressBar = dialog.findViewById(R.id.dialog_progress_round);
        TextView progress_tips = dialog.findViewById(R.id.dialog_progress_tips);
        // An empty or null tip leaves the layout's own text in place.
        if (!TextUtils.isEmpty(tip)) {
            progress_tips.setText(tip);
        }
        return dialog;
    }
}
