/*
 * Lets the user pick one image, crop and rotate it, then run text recognition on the crop and use
 * the text it returns. initView reads the "type" and "outputFilePath" extras and opens the picker
 * at once. onActivityResult loads the chosen path into the crop view, and the confirm button leads
 * through cropAndRecognize to saveAndRecognize, which writes the crop to outputFile and passes
 * that path to CameraOcrHelper.recognize. The recognized text is cached under the "cache"
 * preference and announced on the "refresh" bus. For type "mp3" the activity then opens
 * HomeActivity straight away; otherwise it shows the text in an editable field whose copy action
 * sends it to HomeActivity.
 */
package com.my.peiyinapp.ui.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.my.ocr.ui.camera.CameraCapture;
import com.my.ocr.ui.camera.MaskView;
import com.my.ocr.ui.camera.OCRCameraLayout;
import com.my.ocr.ui.crop.CropView;
import com.my.ocr.ui.crop.FrameOverlayView;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.camera.CameraOcrHelper;
import com.my.peiyinapp.bl.common.CommonUtils2;
import com.my.peiyinapp.bl.rxbus.RefreshEvent;
import com.my.peiyinapp.payment.analytics.EventTracker;
import com.my.peiyinapp.ui.main.BaseActivity2;
import com.my.peiyinapp.ui.main.HomeActivity;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.my.peiyinapp.util.PrefUtil;
import com.my.peiyinapp.util.ToastUtil;

public class PicToTxtActivity extends BaseActivity2 {
    @BindView(R.id.cancel_button)
    ImageView mCancelIv;
    @BindView(R.id.confirm_button)
    ImageView mConfirmIv;
    @BindView(R.id.m_copy_tv)
    TextView mCopyTv;
    @BindView(R.id.rotate_button)
    ImageView mRotateIv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;
    @BindView(R.id.crop_container)
    OCRCameraLayout cropContainer;
    @BindView(R.id.overlay_view)
    FrameOverlayView overlayView;
    @BindView(R.id.crop_mask_view)
    MaskView cropMaskView;
    @BindView(R.id.crop_view)
    CropView cropView;
    /**
     * Set by cropAndRecognize just before saveAndRecognize reads it, so it always holds the most
     * recent crop.
     */
    Bitmap croppedBitmap;
    /**
     * Rebuilt from scratch for each recognition result.
     */
    String recognizedText;
    /**
     * Taken from the "type" extra; the value "mp3" selects the go-to-home path after recognition,
     * and any other value shows the text for editing.
     */
    String outputType;
    /*output file*/
    String outputFilePath;
    /**
     * Only created when the "outputFilePath" extra is present; saveAndRecognize writes the JPEG
     * here and recognizes from its absolute path.
     */
    private File outputFile;
    ArrayList<Media> selectedMedia;
    String selectedFilePath;
    private Unbinder unbinder = null;

    private void saveAndRecognize() {
        if (isFinishing())
            return;

        // The crop is written as a JPEG at quality 100 before recognition is called with the
        // file's path. A write failure is only printed, and recognize still runs on that path.
        CameraCapture.capture(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream out = new FileOutputStream(outputFile);
                    croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                CameraOcrHelper.recognize(PicToTxtActivity.this, outputFile.getAbsolutePath(), new CameraOcrHelper.OcrResultCallback() {
                    @Override
                    public void onResult(String str) {
                        try {
                            EventTracker.trackEvent(PicToTxtActivity.this, "UseCameraRead");
                            // The "words" of each "words_result" entry are joined in order with no
                            // separator; for example, entries "ab" and "cd" give "abcd", and an
                            // empty array gives "". A JSON error is printed and leaves the screen
                            // unchanged.
                            JSONObject json = new JSONObject(str);
                            JSONArray wordsResult = json.getJSONArray("words_result");
                            recognizedText = "";
                            JSONObject item;
                            for (int i = 0; i < wordsResult.length(); i++) {
                                item = wordsResult.getJSONObject(i);
                                recognizedText += item.getString("words");
                            }
                            // In both branches the text is saved under "cache" before the
                            // "camera_sysc" refresh event is posted.
                            PrefUtil.save(PicToTxtActivity.this, "cache", recognizedText);
                            RxBus.get().post("refresh", new RefreshEvent("camera_sysc"));
                            // On the "mp3" path the activity finishes either way; only non-empty
                            // text also opens HomeActivity with index 0.
                            if (outputType.equals("mp3")) {
                                if (StringUtil.isEmpty(recognizedText)) {
                                    ToastUtil.show(PicToTxtActivity.this, "未识别到文本!");
                                }else {
                                    Intent intent = new Intent();
                                    intent.setClass(PicToTxtActivity.this, HomeActivity.class);
                                    intent.putExtra("index", 0);
                                    startActivity(intent);
                                }
                                finish();
                            }else {
                                // Swaps the crop screen for the editable result and its copy
                                // button.
                                cropContainer.setVisibility(View.GONE);
                                mInputEt.setVisibility(View.VISIBLE);
                                mCopyTv.setVisibility(View.VISIBLE);
                                mInputEt.setText(recognizedText);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Hides the mask and shows the overlay, matching mask type 0 set in initView.
     */
    private void showCropView() {
        cropMaskView.setVisibility(View.INVISIBLE);
        overlayView.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.VISIBLE);
        cropContainer.setVisibility(View.VISIBLE);
    }

    private void cropAndRecognize() {
        int maskType = cropMaskView.getMaskType();
        Rect frameRect;

        // 遮罩类型 1、2、11 取遮罩框，其余取覆盖层的框
        if (maskType == 1 || maskType == 2 || maskType == 11) {
            frameRect = cropMaskView.getFrameRect();
        } else {
            frameRect = overlayView.getFrameRect();
        }

        croppedBitmap = cropView.crop(frameRect);

        saveAndRecognize();
    }

    /**
     * Hides the result views so that a new pick shows only the crop screen. It requests a single
     * item, and the request code 66 is matched in onActivityResult.
     */
    private void pickImage() {
        mInputEt.setVisibility(View.GONE);
        mCopyTv.setVisibility(View.GONE);
        Intent to = new Intent();
        to.setClass(this, PickerActivity.class);
        to.putExtra("select_mode", 100);
        to.putExtra("max_select_count", 1);
        startActivityForResult(to, 66);
    }

    @Override
    protected void initView() {
        unbinder = ButterKnife.bind(this);
        outputType = getIntent().getStringExtra("type");
        outputFilePath = getIntent().getStringExtra("outputFilePath");
        // outputType must be present here, since equals is called on it directly.
        if (outputType.equals("mp3")) {
            mTitleTv.setText("图片转语音");
        } else {
            mTitleTv.setText("图片转文字");
        }

        if (outputFilePath != null) {
            outputFile = new File(outputFilePath);
        }
        mRightTv.setText("选择图片");
        CommonUtils2.setStatusBarPadding(this, findViewById(R.id.m_root_ll));

        // Type 0 makes cropAndRecognize take the overlay's frame.
        cropMaskView.setMaskType(0);
        pickImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 66 is handled. Null data leaves the screen as it is, an empty
        // selection finishes the activity, and any other request code shows a toast.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra("select_result");
                if (selectedMedia.size() > 0) {
                    // Only the first item is used, which matches the one-item limit set in
                    // pickImage.
                    selectedFilePath = selectedMedia.get(0).path;
                    cropView.setFilePath(selectedFilePath);
                    showCropView();
                } else {
                    finish();
                }
            }
        } else {
            ToastUtil.show(this, "未获取到数据");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_to_txt;
    }

    /**
     * The ViewBinding class wires these ids to this method through debouncing listeners.
     */
    @OnClick({R.id.m_back_iv, R.id.m_right_tv, R.id.cancel_button, R.id.confirm_button, R.id.rotate_button, R.id.m_copy_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                pickImage();
                break;
            case R.id.cancel_button:
                cropContainer.setVisibility(View.GONE);
                finish();
                break;
            case R.id.confirm_button:
                cropAndRecognize();
                break;
            case R.id.rotate_button:
                // Each press turns the crop image 90 degrees.
                cropView.rotate(90);
                break;
            case R.id.m_copy_tv:
                String gotText = mInputEt.getText().toString();
                // Empty text only shows a toast. Text over 20000 characters is cut to its first
                // 20000 after a toast; for example, 25000 characters leave 20000.
                if (StringUtil.isEmpty(gotText)) {
                    ToastUtil.show(this, "获取文本为空!");
                } else {
                    if (gotText.length() > 20000) {
                        ToastUtil.show(this, "字数大于20000！");
                        gotText = gotText.substring(0, 20000);
                    }
                    // Posts "home_index" and "tts_index" events with index 0. It then saves the
                    // text under "cache" before posting "txtInput", and only after that starts
                    // HomeActivity and finishes.
                    RefreshEvent<String> event;
                    event = new RefreshEvent<>("home_index");
                    event.index = 0;
                    RxBus.get().post("refresh", event);
                    event = new RefreshEvent<String>("tts_index");
                    event.index = 0;
                    RxBus.get().post("refresh", event);
                    Intent intent = new Intent(this, HomeActivity.class);
                    PrefUtil.save(this, "cache", gotText);
                    RxBus.get().post("refresh", new RefreshEvent<String>("txtInput"));
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and listeners; the binding throws if it is unbound a second time.
        unbinder.unbind();
    }
}
