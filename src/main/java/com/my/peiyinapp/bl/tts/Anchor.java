package com.my.peiyinapp.bl.tts;

import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;

/**
 * A TTS voice as the app shows it: the server's detail plus the local avatar picked for it
 * (-1 when it has none).
 */
public class Anchor implements Cloneable {

    private AnchorDetail detail;
    private int icon = -1;

    public Anchor(AnchorDetail detail) {
        this.detail = detail;
    }

    public AnchorDetail getDetail() {
        return detail;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isMan() {
        String gender = detail.getAnchor().getGender();
        return "male".equalsIgnoreCase(gender) || "男".equals(gender);
    }

    public boolean isChild() {
        AnchorDetail.AnchorBean bean = detail.getAnchor();
        return "child".equalsIgnoreCase(bean.getGender())
                || (bean.getCharacter() != null && bean.getCharacter().contains("童"));
    }

    /** A voice speaking another language than Chinese (Mandarin or a dialect). */
    public boolean isForeigner() {
        String lg = detail.getAnchor().getLg();
        if (lg == null || lg.isEmpty()) {
            return false;
        }
        return !(lg.startsWith("cmn") || lg.startsWith("zh") || lg.startsWith("yue") || lg.startsWith("wuu")
                || lg.startsWith("nan") || lg.startsWith("hak"));
    }

    public boolean isEmotion() {
        return "1".equals(detail.getAnchor().getIsEmotion());
    }

    /** A copy whose detail can be changed without touching this anchor. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Anchor copy = (Anchor) super.clone();
        copy.detail = (AnchorDetail) detail.clone();
        return copy;
    }
}
