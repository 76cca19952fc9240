/*
 * Holds a keyboard mapping as string settings plus a list of ContentBean entries, each pairing a
 * button code with two gamepad button codes and an optional description. equals compares only the
 * entry lists, setItemDescribe fills each entry's description from a map keyed by its three codes,
 * and clearInvalidData removes entries whose codes are all "00". The entry list is shared by
 * reference with whoever set it, and both methods change it in place.
 */
package com.zenverex.ota.configManager.vxSetting.entity;

import com.zenverex.ota.sdk.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VXkeyboardConfigContent {

    private String mouse;
    private String mirror;
    private String mirrorType;

    private String r3dDeadzone;
    private String smooth;
    private String smoothAim;

    private List<ContentBean> content;

    public String getMouse() {
        return mouse;
    }

    public String getMirror() {
        return mirror;
    }

    public String getMirrorType() {
        return mirrorType;
    }

    public void setMouse(String mouse) {
        this.mouse = mouse;
    }

    public void setMirror(String mirror) {
        this.mirror = mirror;
    }

    public void setMirrorType(String mirrorType) {
        this.mirrorType = mirrorType;
    }

    public String getR3dDeadzone() {
        return r3dDeadzone;
    }

    public String getSmooth() {
        return smooth;
    }

    public String getSmoothAim() {
        return smoothAim;
    }

    public void setR3dDeadzone(String r3dDeadzone) {
        this.r3dDeadzone = r3dDeadzone;
    }

    public void setSmooth(String smooth) {
        this.smooth = smooth;
    }

    public void setSmoothAim(String smoothAim) {
        this.smoothAim = smoothAim;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * Only the content lists decide equality; mouse, mirror, mirrorType, r3dDeadzone, smooth and
     * smoothAim are ignored. Two null lists match and two empty lists match, but a null list never
     * matches an empty one.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof VXkeyboardConfigContent)) {
            return false;
        }

        if (content == null && ((VXkeyboardConfigContent) obj).getContent() == null) {
            return true;
        }

        if (content == null || ((VXkeyboardConfigContent) obj).getContent() == null) {
            return false;
        }

        if (content.size() == 0 && ((VXkeyboardConfigContent) obj).getContent().size() == 0) {
            return true;
        }

        if (content.size() == 0 || ((VXkeyboardConfigContent) obj).getContent().size() == 0) {
            return false;
        }

        // With equal sizes the loop compares entries pairwise by index, so the same entries in a
        // different order give false.
        if (content.size() != ((VXkeyboardConfigContent) obj).content.size()) {
            return false;
        }

        for (int i = 0; i < content.size(); i++) {
            if (!content.get(i).equals(((VXkeyboardConfigContent) obj).getContent().get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Logs every remark entry first, even when content is null, then sets each entry's description
     * to the remark stored under that entry's key.
     */
    public void setItemDescribe(HashMap<String, String> remark) {
        Logger.log("VXkeyboardConfigContent", "remark key is null " + (remark == null));
        if (remark != null) {
            Logger.log("VXkeyboardConfigContent", "remark size is " + remark.size());
            Set<Map.Entry<String, String>> set = remark.entrySet();
            Iterator<Map.Entry<String, String>> iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                Logger.log("VXkeyboardConfigContent", "remark key is " + next.getKey() + " remark value is " + next.getValue());
            }
        }

        // Both content and remark must be present before any description is touched.
        if (content == null || content.size() < 0 || remark == null) {
            return;
        }
        Logger.log("VXkeyboardConfigContent", "content size is " + content.size());
        for (ContentBean contentBean : content) {
            if (contentBean == null) {
                continue;
            }
            // Key format is gamepadbtn1&gamepadbtn2&btn; for codes "01", "00" and "1A" it is
            // "01&00&1A". A null code becomes the text "null" inside the key.
            String key = contentBean.getGamepadbtn1()+"&"+contentBean.getGamepadbtn2()+"&"+contentBean.getBtn();
            Logger.log("VXkeyboardConfigContent", "key is " + key + " remark is " + remark.get(key));
            // An entry with no matching key gets null, which overwrites any description it already
            // had.
            contentBean.setDescribe(remark.get(key));
        }
    }
    /**
     * Removes entries in place, so the list must support remove; null entries are skipped and
     * kept.
     */
    public void clearInvalidData(){
        if(content!=null&& content.size()>0){
            for (int i=0;i<content.size();i++){
                ContentBean contentBean = content.get(i);
                if (contentBean == null) {
                    continue;
                }
                String btn = contentBean.getBtn();
                String gamepadbtn1 = contentBean.getGamepadbtn1();
                String gamepadbtn2 = contentBean.getGamepadbtn2();
                if("00".equals(btn) && "00".equals(gamepadbtn1) && "00".equals(gamepadbtn2)){
                    content.remove(i);
                    // Stepping i back makes the loop recheck the same index, because remove shifts
                    // later entries down. For [A, B, C] with A and B all "00", A goes at i=0, i
                    // returns to 0, and B is then checked and removed.
                    i--;
                    Logger.log("VXkeyboardConfigContent", "content remove " + i);
                }
            }
        }
    }

    /**
     * One mapping row: btn plus two gamepad codes, with describe as display text that equality
     * ignores.
     */
    public static class ContentBean {

        private String btn;
        private String gamepadbtn1;
        private String gamepadbtn2;
        private String describe;

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getGamepadbtn1() {
            return gamepadbtn1;
        }

        public void setGamepadbtn1(String gamepadbtn1) {
            this.gamepadbtn1 = gamepadbtn1;
        }

        public String getGamepadbtn2() {
            return gamepadbtn2;
        }

        public void setGamepadbtn2(String gamepadbtn2) {
            this.gamepadbtn2 = gamepadbtn2;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        /**
         * Any null among the three codes on either side gives false, so entries with an unset code
         * never compare equal; otherwise all three codes must match as strings.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ContentBean)) {
                return false;
            }

            if (btn == null) {
                return false;
            }

            if (((ContentBean) obj).getBtn() == null || gamepadbtn1 == null
                    || gamepadbtn2 == null || ((ContentBean) obj).getGamepadbtn1() == null
                    || ((ContentBean) obj).getGamepadbtn2() == null) {
                return false;
            }

            if (btn.equals(((ContentBean) obj).getBtn()) && gamepadbtn1.equals(((ContentBean) obj).getGamepadbtn1())
                    && gamepadbtn2.equals(((ContentBean) obj).getGamepadbtn2())) {
                return true;
            }

            return false;
        }
    }
}
