/*
 * Describes one voice with its list of samples, and lets a caller copy that voice so the copy's
 * voice fields can be edited apart from the source. clone on the outer class shallow-copies it and
 * then swaps in a clone of the anchor, so the copy and the source each own an anchor object. The
 * sample list is not cloned, so both copies share it. AnchorBean also holds a selected emotion
 * index and path, which are per-copy state carried along by clone.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class AnchorDetail implements Cloneable {
    /**
     * Must be non-null before clone is called, because clone dereferences it through getAnchor()
     * without a check, and the NullPointerException that would follow is not caught.
     */
    private AnchorBean anchor;
    /**
     * Shared by reference between an AnchorDetail and its clones, so adding, removing or editing a
     * sample through one copy shows in all of them.
     */
    private List<SampleBean> sample;

    @Override
    public Object clone() throws CloneNotSupportedException {
        AnchorDetail anchorDetail = null;
        try {
            anchorDetail = (AnchorDetail) super.clone();
            // Replacing the anchor here is what separates the copy, and it relies on
            // AnchorBean.clone being reachable because both classes are nested in the same
            // top-level class.
            anchorDetail.setAnchor((AnchorBean) anchorDetail.getAnchor().clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return anchorDetail;
    }

    public AnchorBean getAnchor() {
        return anchor;
    }

    public List<SampleBean> getSample() {
        return sample;
    }

    public void setAnchor(AnchorBean anchor) {
        this.anchor = anchor;
    }

    public void setSample(List<SampleBean> sample) {
        this.sample = sample;
    }

    @Override
    public String toString() {
        // Builds the text from the anchor's and the list's own toString output, so it shows only
        // the anchor fields that AnchorBean.toString lists.
        return "AnchorDetail{anchor=" + anchor + ", sample=" + sample + '}';
    }

    /**
     * Voice record whose fields are all strings except country, an untyped Object, and the emotion
     * selection state. Its clone is a field-by-field shallow copy, so the strings are shared
     * safely, since they are immutable, but a mutable country object would be shared by both
     * copies.
     */
    public static class AnchorBean implements Cloneable {
        private String id;
        private String name;
        private String vaild;
        private String url;
        private String desc;
        private Object country;
        private String price;
        private String gender;
        private String type;
        private String lg;
        private String character;
        private String tag;
        private String icon;
        private String introduce;
        private String issvip;
        private String issrt;

        private String degree;

        /**
         * Starts at -1 and changes only through setSelectEmotionIndex; clone copies the current
         * value, so a copy begins with the source's selection.
         */
        private int mSelectEmotionIndex = -1;
        /**
         * Starts null and, like the index, is copied as-is by clone.
         */
        private String mSelectEmotionPath = null;
        private String isEmotion;
        private String style;

        @Override
        protected Object clone() throws CloneNotSupportedException {
            AnchorBean anchorBean = null;
            try {
                // Object.clone copies every field, including the emotion index and path, because
                // the class implements Cloneable.
                anchorBean = (AnchorBean)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return anchorBean;
        }

        public String getCharacter() {
            return character;
        }

        public Object getCountry() {
            return country;
        }

        public String getDegree() {
            return degree;
        }

        public String getDesc() {
            return desc;
        }

        public String getGender() {
            return gender;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getIntroduce() {
            return introduce;
        }

        public String getIsEmotion() {
            return isEmotion;
        }

        public String getIssrt() {
            return issrt;
        }

        public String getIssvip() {
            return issvip;
        }

        public String getLg() {
            return lg;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public int getSelectEmotionIndex() {
            return mSelectEmotionIndex;
        }

        public String getSelectEmotionPath() {
            return mSelectEmotionPath;
        }

        public String getStyle() {
            return style;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getVaild() {
            return vaild;
        }

        public void setCharacter(String character) {
            this.character = character;
        }

        public void setCountry(Object country) {
            this.country = country;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public void setIsEmotion(String isEmotion) {
            this.isEmotion = isEmotion;
        }

        public void setIssrt(String issrt) {
            this.issrt = issrt;
        }

        public void setIssvip(String issvip) {
            this.issvip = issvip;
        }

        public void setLg(String lg) {
            this.lg = lg;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSelectEmotionIndex(int selectEmotionIndex) {
            mSelectEmotionIndex = selectEmotionIndex;
        }

        public void setSelectEmotionPath(String selectEmotionPath) {
            mSelectEmotionPath = selectEmotionPath;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVaild(String vaild) {
            this.vaild = vaild;
        }

        @Override
        public String toString() {
            // Prints id through issrt only; degree, the emotion index and path, isEmotion and
            // style are left out of the text.
            return "AnchorBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", vaild='" + vaild + '\'' +
                    ", url='" + url + '\'' +
                    ", desc='" + desc + '\'' +
                    ", country=" + country +
                    ", price='" + price + '\'' +
                    ", gender='" + gender + '\'' +
                    ", type='" + type + '\'' +
                    ", lg='" + lg + '\'' +
                    ", character='" + character + '\'' +
                    ", tag='" + tag + '\'' +
                    ", icon='" + icon + '\'' +
                    ", introduce='" + introduce + '\'' +
                    ", issvip='" + issvip + '\'' +
                    ", issrt='" + issrt + '\'' +
                    '}';
        }
    }

    /**
     * Plain sample record of five strings; it has no clone, so AnchorDetail copies share these
     * objects through the shared list.
     */
    public static class SampleBean {
        private String desc;
        private String name;
        private String url;
        private String style;
        private String degree;

        public String getDegree() {
            return degree;
        }

        public String getDesc() {
            return desc;
        }

        public String getName() {
            return name;
        }

        public String getStyle() {
            return style;
        }

        public String getUrl() {
            return url;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            // Lists all five fields in declaration order, quoting each value; a null field prints
            // as null inside the quotes.
            return "SampleBean{" +
                    "desc='" + desc + '\'' +
                    ", name='" + name + '\'' +
                    ", url='" + url + '\'' +
                    ", style='" + style + '\'' +
                    ", degree='" + degree + '\'' +
                    '}';
        }
    }
}
