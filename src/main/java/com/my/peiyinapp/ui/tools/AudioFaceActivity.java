/*
 * Builds a "three-panel cover" from one picked image: the user picks a layout mode, a picker
 * activity crops the image to that mode's aspect ratio and writes it to imagePath, and
 * applyEffects then redraws it with optional corner texts and sequence labels. The redrawn bitmap
 * is kept in sourceBitmap, which generatePreviewImages splits into numbered PNG pieces for preview
 * or for saving to the gallery. previewPaths is shared state: each redraw clears it, so preview or
 * save splits again. Temporary files live in the image directory, which is emptied on destroy.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.my.peiyinapp.R;
import com.my.peiyinapp.FfmpegCallbacks.ApiCallback.CloseListener;
import com.my.peiyinapp.bl.bizinterface.model.ImagePiece;
import com.my.peiyinapp.bl.common.StoragePaths;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.common.FileUtils;
import com.my.peiyinapp.bl.common.ImageUtils2;
import com.my.peiyinapp.bl.common.colorpicker.ColorPickerListener;
import com.my.peiyinapp.bl.db.UserManager;
import com.my.peiyinapp.dialog.ColorPickerDialog;
import com.my.peiyinapp.dialog.ModeChoiceDialog;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.ArrayList;
import java.util.List;

import com.my.peiyinapp.util.NameGenerator;

public class AudioFaceActivity extends BaseActivity2 {

   @BindView(R.id.m_title_tv)
   TextView mTitleTv;
   @BindView(R.id.m_choice_ll)
   LinearLayout mChoiceLl;
   @BindView(R.id.m_set_ll)
   LinearLayout mSetLl;
   @BindView(R.id.m_left_et)
   EditText mLeftEt;
   @BindView(R.id.m_right_et)
   EditText mRightEt;
   @BindView(R.id.m_pic_iv)
   ImageView mPicIv;
   @BindView(R.id.m_left_use_tv)
   GradientView mLeftUseTv;
   @BindView(R.id.m_right_use_tv)
   GradientView mRightUseTv;
   @BindView(R.id.m_left_color_tv)
   GradientView mLeftColorTv;
   @BindView(R.id.m_right_color_tv)
    GradientView mRightColorTv;
   @BindView(R.id.m_color_tv)
    GradientView mColorTv;
   @BindView(R.id.m_preview_tv)
    GradientView mPreviewTv;
   @BindView(R.id.m_sequ_tv)
    GradientView mSequTv;
   @BindView(R.id.m_remove_tv)
    GradientView mRemoveTv;
   /**
    * Latest composited bitmap; replaced on every applyEffects and read by generatePreviewImages,
    * so it must be rebuilt before splitting.
    */
   Bitmap sourceBitmap;
   /**
    * Layout mode from the choice dialog: -1 until chosen, then 0, 1 or 2.
    */
   int mMode = -1;
   ArrayList<String> previewPaths = new ArrayList<>();
   boolean mPositiveOrder = true;
   //是否移除序号
   boolean mRemoveSequence = false;
    int mColor;
    int mRightColor;
    int mLeftColor;
   /**
    * Which colour the picker edits: 1 = label colour, 2 = right text, 3 = left text.
    */
   int mColorTarget;
    @Override
    protected void initView() {
        ButterKnife.bind(this);
        mTitleTv.setText("三联封面");
        CommonUtils2.setStatusBarPadding(this,findViewById(R.id.m_root_ll));
        // All three colours start as white, so texts and labels draw white until the user picks
        // another colour.
        this.mColor = Color.parseColor("#ffffff");
        this.mRightColor = Color.parseColor("#ffffff");
        this.mLeftColor = Color.parseColor("#ffffff");
        // Chosen once per activity, so each new mode choice makes the picker overwrite the same
        // file.
        imagePath = StoragePaths.getImgDir() + NameGenerator.generateName()+".jpg";
    }
    protected String imagePath;

   @OnClick({R.id.m_change_tv, R.id.m_choice_ll, R.id.m_left_use_tv, R.id.m_right_use_tv, R.id.m_save_tv, R.id.m_color_tv, R.id.m_right_color_tv, R.id.m_left_color_tv, R.id.m_preview_tv, R.id.m_sequ_tv, R.id.m_remove_tv, R.id.m_back_iv})
    public void OnClick(View view) {
        switch (view.getId()){
            case R.id.m_change_tv:
            case R.id.m_choice_ll:
                previewPaths.clear();
                ModeChoiceDialog modeDialog = new ModeChoiceDialog(this);
                modeDialog.setCloseListener(new CloseListener() {
                    @Override
                    public void onClose(int path) {
                        // Each mode gets its own aspect-ratio extras: mode 0 asks for 2:1, mode 1
                        // for 1:1, mode 2 for 4:5; any other value sends no ratio extras.
                        mMode = path;
                        Intent intent =new Intent();
                        intent.setClass(AudioFaceActivity.this,PictureSelectorActivity.class);
                        if(mMode ==0){
                            intent.putExtra("xaxis", 2);
                            intent.putExtra("yaxis", 1);
                        }else if(mMode ==1){
                            intent.putExtra("xaxis", 1);
                            intent.putExtra("yaxis", 1);
                        }else if(mMode == 2){
                            intent.putExtra("xaxis", 4);
                            intent.putExtra("yaxis", 5);
                        }
                        intent.putExtra("image_name",imagePath);
                        startActivityForResult(intent,1008);
                        modeDialog.dismiss();
                    }
                });
                modeDialog.show();
                break;
            case R.id.m_left_use_tv:
                applyEffects();
                break;
            case R.id.m_right_use_tv:
                // The right button redraws with both texts.
                mRightEt.getText().toString();
                applyEffects();

                break;
            case R.id.m_save_tv:
                // Saving needs a logged-in user; otherwise the login screen opens and nothing is
                // written.
                if(!UserManager.getInstance().isLoggedIn()){
                    CommonUtils2.navigateToLogin(this);
                    return;
                }
                // Pieces are regenerated only when none are cached, so a save right after a
                // preview reuses the preview files.
                if(previewPaths ==null||previewPaths.size()==0){
                    generatePreviewImages();
                }
                CommonUtils2.saveImagesToGallery(previewPaths,this);
                // The gallery copy must come first, because the pieces are deleted afterwards;
                // the cropped source at imagePath is kept for later edits.
                for (String piece : previewPaths) {
                    FileUtils.deleteFile(piece);
                }
                previewPaths.clear();
                break;
            case R.id.m_color_tv:
                mColorTarget=1;
                new ColorPickerDialog(this, getResources().getColor(
                        R.color.colorPrimary), mColorPickerShown,
                        mColorListener).show();
                // The flag flips on every dialog opening and is passed to the next dialog, so
                // consecutive dialogs get alternating values.
                mColorPickerShown^=true;
                break;
            case R.id.m_right_color_tv:
                mColorTarget=2;
                new ColorPickerDialog(this, getResources().getColor(
                        R.color.colorPrimary), mColorPickerShown,
                        mColorListener).show();
                mColorPickerShown^=true;
                break;
            case R.id.m_left_color_tv:
                mColorTarget=3;
                new ColorPickerDialog(this, getResources().getColor(
                        R.color.colorPrimary), mColorPickerShown,
                        mColorListener).show();
                mColorPickerShown^=true;
                break;
            case R.id.m_preview_tv:
                generatePreviewImages();
                Intent intent = new Intent();
                intent.setClass(this,PreviewActivity.class);
                intent.putStringArrayListExtra("previews",previewPaths);
                startActivity(intent);
                break;
            case R.id.m_sequ_tv:
                if(mPositiveOrder){
                    mPositiveOrder = false;
                    mSequTv.setText("反序序号");
                }else{
                    mPositiveOrder = true;
                    mSequTv.setText("正序序号");
                }
                applyEffects();
                break;
            case R.id.m_remove_tv:
                if(mRemoveSequence){
                    mRemoveSequence = false;
                    mRemoveTv.setText("移除序号");

                }else{
                    mRemoveSequence = true;
                    mRemoveTv.setText("添加序号");
                }
                applyEffects();
                break;
            case R.id.m_back_iv:
                this.finish();
                break;
        }
    }
    private boolean mColorPickerShown;
    private ColorPickerListener mColorListener = new ColorPickerListener() {


        @Override
        public void onColorPicked(ColorPickerDialog dialog, int color) {

        }

        @Override
        public void onColorChanged(ColorPickerDialog dialog, int color) {

            // Only the label colour redraws at once; the left and right text colours are just
            // stored and show on the next applyEffects, for example after pressing a "use" button.
            if(mColorTarget ==1 ){
                mColor = color;
                applyEffects();
            }else if(mColorTarget ==2 ){
                mRightColor = color;
            }else if(mColorTarget ==3 ){
                mLeftColor = color;
            }

        }

        @Override
        public void onColorPickerCanceled(ColorPickerDialog dialog) {

        }

    };
    /**
     * Splits sourceBitmap with arguments 3 and mMode+1, so mode 0 passes (3, 1), mode 1 passes (3,
     * 2) and mode 2 passes (3, 3). Each piece is saved under the image directory as
     * face_<index>_<seconds>.png, and previewPaths is replaced with a new list of those paths.
     */
    private void generatePreviewImages() {
        List<ImagePiece> list = ImageUtils2.splitBitmap(sourceBitmap,3,mMode+1);
        previewPaths = new ArrayList<>();
        for(int i=0;i< list.size();i++){
            // The timestamp is in whole seconds, so two splits in the same second reuse the same
            // names and overwrite the earlier files.
            String path =  StoragePaths.getImgDir()+"face_"+i+"_"+ System.currentTimeMillis() / 1000+".png";
            previewPaths.add(path);
            // The gallery copy labels every piece image/png, so the pieces are written as PNG.
            CommonUtils2.saveBitmapAsPng(list.get(i).bitmap,path);
        }
    }
    /**
     * Redraws from the cropped file on disk every time, so texts and labels never pile up on an
     * earlier result. The order is left text, then right text, then labels, each step drawing on
     * the previous step's bitmap.
     */
    private void applyEffects() {
        String leftText = mLeftEt.getText().toString();
        String rightText = mRightEt.getText().toString();
        // Earlier pieces no longer match the redrawn bitmap, so saving has to split again.
        previewPaths.clear();
        // Decoding fresh from imagePath discards all earlier drawing.
        sourceBitmap = BitmapFactory.decodeFile(imagePath);
        Bitmap temp = null;
        // Empty texts skip their step entirely, leaving the bitmap unchanged.
        if (!StringUtil.isEmpty(leftText)) {
            temp = ImageUtils2.drawTextTopLeft(this, sourceBitmap, leftText, 12, mLeftColor, 12, 8);
            sourceBitmap =temp;
        }
        if (!StringUtil.isEmpty(rightText)) {
            temp  =  ImageUtils2.drawTextTopRight(this, sourceBitmap, rightText, 12, mRightColor, 12, 8);
            sourceBitmap =temp;
        }
        // The sequence labels follow the layout: a row of three for mode 0, a 2x3 grid for mode 1
        // and a 3x3 grid for mode 2, numbered ascending or descending by mPositiveOrder.
        if(!mRemoveSequence) {


            if (mMode == 0) {
                temp = ImageUtils2.drawLabelsRow3(this, sourceBitmap, mPositiveOrder, 12, mColor);
                mPicIv.setImageBitmap(temp);
            } else if (mMode == 1) {
                temp = ImageUtils2.drawLabelsGrid2x3(this, sourceBitmap, mPositiveOrder, 12, mColor);
                mPicIv.setImageBitmap(temp);
            } else if (mMode == 2) {
                temp = ImageUtils2.drawLabelsGrid3x3(this, sourceBitmap, mPositiveOrder, 12, mColor);
                mPicIv.setImageBitmap(temp);
            }
            // The labelled bitmap becomes the split source, so the saved pieces carry the labels.
            sourceBitmap = temp;
        }
        mPicIv.setImageBitmap(sourceBitmap);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Proceeds only when the picker returns result code 1008, the same number used as the
        // request code. It then switches from the mode-choice panel to the settings panel and
        // draws the first version.
        if(resultCode ==1008){
            mChoiceLl.setVisibility(View.GONE);
            mSetLl.setVisibility(View.VISIBLE);
            applyEffects();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the cropped source and any pieces still left in the image directory when the
        // screen goes away.
        FileUtils.clearDir(StoragePaths.getImgDir());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_face;
    }
}
