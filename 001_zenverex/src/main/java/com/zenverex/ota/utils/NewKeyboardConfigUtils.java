/*
 * Validates, encodes, migrates and initialises mapping configurations held as five ConfigBean
 * slots inside a VXNewkeyboardConfigContent. Encoding flattens each enabled, valid slot into a
 * fixed-length list of two-character hex strings, after empty all-"00" mappings can be stripped in
 * place. Descriptions are carried across by extracting them into per-slot maps, keyed "0" to "4",
 * and restoring them by a key built from each mapping's four codes. The default builders produce
 * beans that pass validation, and the version 1 to 2 conversion overlays legacy values on those
 * defaults in config1.
 */
package com.zenverex.ota.utils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.configManager.vxSetting.entity.ConfigBean;
import com.zenverex.ota.configManager.vxSetting.entity.ContentBean;
import com.zenverex.ota.configManager.vxSetting.entity.VXNewkeyboardConfigContent;
import com.zenverex.ota.configManager.vxSetting.entity.VXkeyboardConfigContent;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName：空配置检查
 */
public class NewKeyboardConfigUtils {
    /**
     * The do/while(false) lets any failed check break out with isValid still false. The required
     * sizes 2, 2, 2, 5, 4, 32 and 32 match the indices that encodeConfig reads, so a bean that
     * passes here is encoded without an index going out of range. Element values are not checked.
     */
    public static boolean isValidConfig(ConfigBean config){
        boolean isValid = false;
        do {
            if (null == config){
                break;
            }
            if (null == config.getMouse_sensitivity()){
                break;
            }
            if (null != config.getConfig_shutcut_key()){
                if (config.getConfig_shutcut_key().size() != 2){
                    break;
                }
            }else {
                break;
            }
            if (null != config.getAds_key()){
                if (config.getAds_key().size() != 2){
                    break;
                }
            }else {
                break;
            }
            if (null != config.getAds_parameters()){
                if (config.getAds_parameters().size() != 2){
                    break;
                }
            }else {
                break;
            }
            if (null != config.getMouse_AC()){
                if (config.getMouse_AC().size() != 5){
                    break;
                }
            }else {
                break;
            }
            if (null != config.getAds_AC()){
                if (config.getAds_AC().size() != 4){
                    break;
                }
            }else {
                break;
            }
            if (null != config.getMouse_curve()){
                if (config.getMouse_curve().size() != 32){
                    break;
                }
            }else {
                break;
            }
            if (null != config.getAds_curve()){
                if (config.getAds_curve().size() != 32){
                    break;
                }
            }else {
                break;
            }
            isValid = true;
        } while (false);
        return isValid;
    }

    /**
     * Null content is ignored; otherwise the mappings of all five slots are cleaned in place.
     */
    public static void removeEmptyKeys(VXNewkeyboardConfigContent configContent){
        if (null != configContent){
            removeEmptyKeysFromBean(configContent.getConfig1());
            removeEmptyKeysFromBean(configContent.getConfig2());
            removeEmptyKeysFromBean(configContent.getConfig3());
            removeEmptyKeysFromBean(configContent.getConfig4());
            removeEmptyKeysFromBean(configContent.getConfig5());
        }
    }

    private static void removeEmptyKeysFromBean(ConfigBean config){
        if (config != null){
            removeEmptyItems(config.getComposite_key());
            removeEmptyItems(config.getSingle_key());
        }
    }

    /**
     * Removes mappings whose four codes are all "00", changing the caller's list. After a removal
     * the index steps back so the element that shifts into the freed position is still checked.
     * For example, in [A, Z, Z, B] with Z all zeros, removing position 1 moves back to 0, and the
     * next pass examines the second Z. A null element or a null code throws NullPointerException.
     */
    private static void removeEmptyItems(List<ContentBean> list){
        if (null != list && list.size() > 0){
            for (int index = 0; index < list.size(); index++) {
                ContentBean contentBean = list.get(index);
                String b1 = contentBean.getB1();
                String b2 = contentBean.getB2();
                String g1 = contentBean.getG1();
                String g2 = contentBean.getG2();
                if (b1.equals("00") && b2.equals("00") && g1.equals("00") && g2.equals("00")){
                    list.remove(index);
                    index--;
                    // This logs the index after it has been stepped back, one less than the
                    // removed position.
                    Logger.log("VXkeyboardConfigContent","content remove " + index);
                }
            }
        }
    }

    /**
     * Keys 0 to 4 stand for config1 to config5. A slot that is null, disabled or invalid maps to
     * an empty list, and null content gives an empty map.
     */
    public static HashMap<Integer,List<String>> toByteLists(VXNewkeyboardConfigContent configContent){
        HashMap<Integer,List<String>> result = new HashMap<>();
        if(null!=configContent){
            result.put(0,encodeConfig(configContent.getConfig1()));
            result.put(1,encodeConfig(configContent.getConfig2()));
            result.put(2,encodeConfig(configContent.getConfig3()));
            result.put(3,encodeConfig(configContent.getConfig4()));
            result.put(4,encodeConfig(configContent.getConfig5()));
        }
        return result;
    }

    /**
     * Each encodable slot produces 260 two-character entries: 11 header entries, 5 mouse and 4 ADS
     * acceleration values, 32 points for each curve, 16 zero fillers, then 10 composite and 30
     * single mappings of four codes each (11+9+64+16+40+120). String fields are copied as
     * already-hex text, while int fields are formatted with %02x.
     */
    private static List<String> encodeConfig(ConfigBean configBean){
        ArrayList list = new ArrayList<>();
        if (null == configBean || configBean.getEnabled() == 0 || !isValidConfig(configBean)){
            return list;
        }
        // Only the first of the two shortcut codes is emitted, and likewise only the first ADS key
        // code below.
        list.add(configBean.getConfig_shutcut_key().get(0));
        // %02x turns 10 into "0a", and an int above 255 produces more than two characters.
        list.add(String.format("%02x",configBean.getGamepad_delay()));
        // Modes are normalised: a shortcut mode other than 1 encodes as "00", and an ADS mode of 3
        // also falls back to "00".
        list.add(String.format("%02x",configBean.getConfig_shutcut_mode() == 1?1:0));
        list.add(String.format("%02x",configBean.getAds_shutcut_mode() == 1?1:configBean.getAds_shutcut_mode() == 2 ? 2:0));
        list.add(configBean.getMouse_sensitivity());
        list.add(String.format("%02x",configBean.getAds_parameters().get(0)));
        list.add(String.format("%02x",configBean.getAds_parameters().get(1)));
        list.add(configBean.getAds_key().get(0));
        // A fixed zero entry sits between the ADS key and the two dead-zone rates.
        list.add("00");
        list.add(String.format("%02x",configBean.getL_dead_rate()));
        list.add(String.format("%02x",configBean.getR_dead_rate()));
        for (int mouseACIndex = 0; mouseACIndex < 5; mouseACIndex++) {
            list.add(String.format("%02x",configBean.getMouse_AC().get(mouseACIndex)));
        }
        for (int adsACIndex = 0; adsACIndex < 4; adsACIndex++) {
            list.add(String.format("%02x",configBean.getAds_AC().get(adsACIndex)));
        }
        for (int mouseCurve = 0; mouseCurve < 32; mouseCurve++) {
            list.add(String.format("%02x",configBean.getMouse_curve().get(mouseCurve)));
        }
        for (int adsCurve = 0; adsCurve < 32; adsCurve++) {
            list.add(String.format("%02x",configBean.getAds_curve().get(adsCurve)));
        }
        // Sixteen zero entries bring the count to 100, so the composite block always starts at
        // position 100 (counting from 0).
        for (int space = 0; space < 16; space++) {
            list.add("00");
        }
        // There are always exactly ten four-code groups. Extra composite mappings are dropped and
        // missing or null ones become zeros, so the two defaults give 8 codes followed by 32
        // zeros.
        if (configBean.getComposite_key() == null){
            for (int item = 0; item < 40; item++) {
                list.add("00");
            }
        }else {
            for (int index1 = 0; index1 < 10; index1++) {
                if (index1 < configBean.getComposite_key().size()){
                    ContentBean contentBean = configBean.getComposite_key().get(index1);
                    if (null != contentBean){
                        list.add(contentBean.getB1());
                        list.add(contentBean.getB2());
                        list.add(contentBean.getG1());
                        list.add(contentBean.getG2());
                    }else {
                        list.add("00");
                        list.add("00");
                        list.add("00");
                        list.add("00");
                    }
                }else {
                    list.add("00");
                    list.add("00");
                    list.add("00");
                    list.add("00");
                }
            }
        }
        if (configBean.getSingle_key() == null){
            for (int index1 = 0; index1 < 120; index1++) {
                list.add("00");
            }
        }else {
            // Thirty groups here. The 26 default single mappings fill 104 entries and the
            // remaining 16 are zeros.
            for (int i = 0; i < 30; i++) {
                if (i < configBean.getSingle_key().size()) {
                    ContentBean contentBean = configBean.getSingle_key().get(i);
                    if (null != contentBean){
                        list.add(contentBean.getB1());
                        list.add(contentBean.getB2());
                        list.add(contentBean.getG1());
                        list.add(contentBean.getG2());
                    }else {
                        list.add("00");
                        list.add("00");
                        list.add("00");
                        list.add("00");
                    }
                }else {
                    list.add("00");
                    list.add("00");
                    list.add("00");
                    list.add("00");
                }
            }
        }
        return list;
    }

    /**
     * Expects the map shape that extractDescriptions returns, keyed "0" to "4". A slot with no
     * entry gets null and is skipped, and a null map throws NullPointerException once the content
     * is non-null.
     */
    public static void applyDescriptions(VXNewkeyboardConfigContent configContent, HashMap<String, LinkedTreeMap<String,String>> groups){
        if(null!=configContent){
            applyBeanDescriptions(configContent.getConfig1(),groups.get("0"));
            applyBeanDescriptions(configContent.getConfig2(),groups.get("1"));
            applyBeanDescriptions(configContent.getConfig3(),groups.get("2"));
            applyBeanDescriptions(configContent.getConfig4(),groups.get("3"));
            applyBeanDescriptions(configContent.getConfig5(),groups.get("4"));
        }
    }

    /**
     * Does nothing if either argument is null; otherwise every composite and single mapping has
     * its description looked up by its four codes.
     */
    public static void applyBeanDescriptions(ConfigBean configBean, Map<String, String> descriptions){
        if(null!=configBean&&null!=descriptions){
            restoreDescriptions(descriptions,configBean.getComposite_key());
            restoreDescriptions(descriptions,configBean.getSingle_key());
        }
    }

    /**
     * Slots that are null or disabled get no entry, so applyDescriptions later leaves them
     * untouched.
     */
    public static HashMap<String, LinkedTreeMap<String,String>> extractDescriptions(VXNewkeyboardConfigContent configContent){
        HashMap<String, LinkedTreeMap<String,String>> groups = new HashMap<>();
        if (null != configContent){
            collectBeanDescriptions(configContent.getConfig1(), groups,0);
            collectBeanDescriptions(configContent.getConfig2(), groups,1);
            collectBeanDescriptions(configContent.getConfig3(), groups,2);
            collectBeanDescriptions(configContent.getConfig4(), groups,3);
            collectBeanDescriptions(configContent.getConfig5(), groups,4);
        }
        return groups;
    }

    private static void collectBeanDescriptions (ConfigBean bean,
                                                 HashMap<String, LinkedTreeMap<String, String>> configs,int index) {
        if (null != bean && null != configs && bean.getEnabled() != 0){
            LinkedTreeMap<String,String> group = new LinkedTreeMap<>();
            // Single mappings are put before composite ones, so when both share the same four
            // codes the composite description overwrites the single one.
            putDescriptions(bean.getSingle_key(),group);
            putDescriptions(bean.getComposite_key(),group);
            configs.put(String.valueOf(index),group);
        }
    }

    private static void putDescriptions(List<ContentBean> contentBeanList,
                                        LinkedTreeMap<String,String> groups) {
        if (null != contentBeanList && null != groups){
            for (ContentBean bean: contentBeanList){
                // The key joins the codes in G1, G2, B1, B2 order, and restoreDescriptions builds
                // it in the same order to find it. A null element in the list throws
                // NullPointerException.
                String joinedKeys = KeyMapConfig.joinFields(bean.getG1(),
                        bean.getG2(),bean.getB1(),bean.getB2());
                groups.put(joinedKeys,bean.getDes());
            }
        }
    }

    private static void restoreDescriptions(Map<String, String> group,
                                            List<ContentBean> contentBeanList) {
        if (null != contentBeanList && contentBeanList.size() >= 0){
            for (ContentBean bean: contentBeanList){
                if (null != bean){
                    String joinedKeys = KeyMapConfig.joinFields(bean.getG1(),
                            bean.getG2(),bean.getB1(),bean.getB2());
                    // A mapping whose key is absent from the group has its description set to
                    // null.
                    bean.setDes(group.get(joinedKeys));
                }
            }
        }
    }

    /**
     * Applies the default settings first, then replaces both mapping lists with the default
     * mappings.
     */
    public static void initConfig(int index,ConfigBean configBean,String configName, int model) {
        setDefaultValues(index,configBean,configName,model);
        setDefaultKeys(index,configBean);
    }

    /**
     * Builds fresh lists on every call, 26 single and 2 composite mappings, so beans never share
     * them. Some G1 codes repeat with different B1 codes, which still gives distinct description
     * keys.
     */
    public static void setDefaultKeys(int index,ConfigBean configBean) {
        List<ContentBean> singlekey = new ArrayList<>();
        singlekey.add(makeContentBean("1a","00","c4","00"));
        singlekey.add(makeContentBean("16","00","c5","00"));
        singlekey.add(makeContentBean("04","00","c6","00"));
        singlekey.add(makeContentBean("07","00","c7","00"));
        singlekey.add(makeContentBean("e1","00","bd","00"));
        singlekey.add(makeContentBean("f2","00","be","00"));
        singlekey.add(makeContentBean("2b","00","bb","00"));
        singlekey.add(makeContentBean("29","00","bc","00"));
        singlekey.add(makeContentBean("10","00","ba","00"));
        singlekey.add(makeContentBean("3b","00","c0","00"));
        singlekey.add(makeContentBean("1f","00","c3","00"));
        singlekey.add(makeContentBean("1e","00","c2","00"));
        singlekey.add(makeContentBean("20","00","c1","00"));
        singlekey.add(makeContentBean("09","00","b4","00"));
        singlekey.add(makeContentBean("2c","00","b0","00"));
        singlekey.add(makeContentBean("15","00","b3","00"));
        singlekey.add(makeContentBean("06","00","b1","00"));
        singlekey.add(makeContentBean("f1","00","b8","00"));
        singlekey.add(makeContentBean("f0","00","b9","00"));
        singlekey.add(makeContentBean("14","00","b6","00"));
        singlekey.add(makeContentBean("08","00","b7","00"));
        singlekey.add(makeContentBean("35","00","bf","00"));
        singlekey.add(makeContentBean("f3","00","b7","00"));
        singlekey.add(makeContentBean("f4","00","b6","00"));
        singlekey.add(makeContentBean("f5","00","c3","00"));
        singlekey.add(makeContentBean("f6","00","c0","00"));
        configBean.setSingle_key(singlekey);

        List<ContentBean> ckey = new ArrayList<>();
        ckey.add(makeContentBean("17","0a","b1","00"));
        ckey.add(makeContentBean("0a","05","b0","00"));
        configBean.setComposite_key(ckey);
    }

    /**
     * Enabled is set to 1 so that encodeConfig does not skip the bean. Every list gets the size
     * that isValidConfig demands (2, 2, 2, 5, 4, 32, 32), so the result validates. Each call
     * allocates new lists.
     */
    public static void setDefaultValues(int index,ConfigBean configBean,String configName, int model) {
        int i = 0;
        configBean.setEnabled(1);
        configBean.setConfig_name(configName);
        configBean.setConfig_shutcut_mode(0);
        configBean.setAds_shutcut_mode(0);
        configBean.setMouse_sensitivity("0a");
        configBean.setL_dead_rate(0);
        configBean.setR_dead_rate(0);
        List<String> keylist = new ArrayList<>();
        keylist.add("00");
        keylist.add("00");
        configBean.setConfig_shutcut_key(keylist);
        List<String> keylist2 = new ArrayList<>();
        keylist2.add("f1");
        keylist2.add("00");
        configBean.setAds_key(keylist2);
        List<Integer> adsparameter = new ArrayList<>();
        // convertLegacyContent overwrites element 0 of this list and element 2 of each
        // acceleration list below, so the order of these elements matters.
        adsparameter.add(10);
        adsparameter.add(10);
        configBean.setAds_parameters(adsparameter);
        List<Integer> MouseAC = new ArrayList<>();
        MouseAC.add(0);
        MouseAC.add(0);
        MouseAC.add(100);
        MouseAC.add(100);
        MouseAC.add(0);
        configBean.setMouse_AC(MouseAC);
        List<Integer> AdsAC = new ArrayList<>();
        AdsAC.add(0);
        AdsAC.add(0);
        AdsAC.add(100);
        AdsAC.add(100);
        configBean.setAds_AC(AdsAC);
        List<Integer> MouseCurve = new ArrayList<>();
        for (int i2 = 0; i2 < 32; i2++) {
            MouseCurve.add(0);
        }
        configBean.setMouse_curve(MouseCurve);
        List<Integer> AdsCurve = new ArrayList<>();
        while (i < 32) {
            AdsCurve.add(0);
            i++;
        }
        configBean.setAds_curve(AdsCurve);
    }

    /**
     * Leaves the description unset.
     */
    private static ContentBean makeContentBean(String b1,String b2,String g1,String g2){
        ContentBean contentBean = new ContentBean();
        contentBean.setB1(b1);
        contentBean.setB2(b2);
        contentBean.setG1(g1);
        contentBean.setG2(g2);
        return contentBean;
    }

    /**
     * Fills only config1, with default settings and mappings, a null name and model 0, then
     * serialises the content with the given slot.
     */
    public static String buildConfigJson(int index,int slot){
        VXNewkeyboardConfigContent content = new VXNewkeyboardConfigContent();
        ConfigBean bean = new ConfigBean();

        NewKeyboardConfigUtils.initConfig(index, bean, null, 0);
        content.setSlot(slot);
        content.setConfig1(bean);
        return JsonUtils.toJson(content);
    }

    /**
     * 检查给定是否存在有效的配置
     */
    public static boolean hasValidConfig(VXNewkeyboardConfigContent content) {
        // Looks only at config1; the other four slots do not affect the result.
        return content != null && isValidConfig(content.getConfig1());
    }

    /**
     * Replaces all five slots with bare new beans that are not passed through initConfig or
     * newEmptyConfig. Null content throws NullPointerException.
     */
    public static void resetConfigs(VXNewkeyboardConfigContent content) {
        ConfigBean configBean = new ConfigBean();
        ConfigBean configBean2 = new ConfigBean();
        ConfigBean configBean3 = new ConfigBean();
        ConfigBean configBean4 = new ConfigBean();
        ConfigBean configBean5 = new ConfigBean();
        content.setConfig1(configBean);
        content.setConfig2(configBean2);
        content.setConfig3(configBean3);
        content.setConfig4(configBean4);
        content.setConfig5(configBean5);
    }

    /**
     * 支持的配置转换
     */
    public static String convertConfigJson(String oldJson,int deviceIndex,int oldVersion,int newVersion) {
        // Equal versions return the input unchanged, only version 1 to 2 is converted, and any
        // other pair returns null. Malformed JSON makes Gson throw JsonSyntaxException.
        String result = null;
        if (oldVersion == newVersion) {
            result = oldJson;
        } else if (oldVersion == 1 && newVersion == 2) {
            VXkeyboardConfigContent oldConfig = new Gson().fromJson(oldJson, VXkeyboardConfigContent.class);
            result = convertLegacyContent(oldConfig,deviceIndex, oldVersion, newVersion);
        }
        return result;
    }

    /**
     * 1版本转换为2版本
     */
    public static String convertLegacyContent(VXkeyboardConfigContent oldConfig,int index,int versionOld,int versionNew){
        // Starts from the default settings and overlays each legacy field that parses as a decimal
        // int; an empty or unparsable value keeps the default. Only config1 is produced and
        // composite_key is never set. The result is null unless the versions are 1 and 2 and
        // oldConfig is non-null.
        String resultConfig = null;
        if (versionOld == 1 && versionNew == 2 && oldConfig != null){
            // 清除无效的数据
            oldConfig.clearInvalidData();
            VXNewkeyboardConfigContent content = new VXNewkeyboardConfigContent();
            ConfigBean bean = new ConfigBean();
            setDefaultValues(index,bean,null,0);
            if (oldConfig.getMouse() != null && !oldConfig.getMouse().equals("")) {
                String mouse_sensitivity = oldConfig.getMouse();
                try {
                    // Decimal text is rewritten as hex, so "20" becomes "14" and "-1" becomes
                    // "ffffffff".
                    bean.setMouse_sensitivity(String.format("%02x",Integer.parseInt(mouse_sensitivity)));
                } catch (NumberFormatException e) {
                }
            }
            if (oldConfig.getMirror() != null && !oldConfig.getMirror().equals("")) {
                try {
                    String ads_parameters_1 = oldConfig.getMirror();
                    int ads_parameter_1 =  Integer.parseInt(ads_parameters_1);
                    // Mirror sets only the first ADS parameter, so the second stays at its default
                    // of 10.
                    bean.getAds_parameters().set(0,ads_parameter_1);
                } catch (NumberFormatException e) {
                }
            }
            if (oldConfig.getMirrorType() != null && !oldConfig.getMirrorType().equals("")) {
                try {
                    String ads_Shutcut_mode = oldConfig.getMirrorType();
                    // Any mirror type other than 1, including 2, maps to mode 0.
                    bean.setAds_shutcut_mode(Integer.parseInt(ads_Shutcut_mode) == 1? 1 : 0);
                } catch (NumberFormatException e) {
                }
            }
            if (oldConfig.getR3dDeadzone() != null && !oldConfig.getR3dDeadzone().equals("")) {
                try {
                    String r_dead_rate = oldConfig.getR3dDeadzone();
                    bean.setR_dead_rate(Integer.parseInt(r_dead_rate));
                } catch (NumberFormatException e) {
                }
            }
            if (oldConfig.getSmooth() != null && !oldConfig.getSmooth().equals("")) {
                try {
                    String mouse_AC_2 = oldConfig.getSmooth();
                    int mouse_AC =  Integer.parseInt(mouse_AC_2);
                    // Smoothing replaces the third mouse acceleration value, whose default is 100.
                    bean.getMouse_AC().set(2,mouse_AC);
                } catch (NumberFormatException e) {
                }
            }
            if (oldConfig.getSmoothAim() != null && !oldConfig.getSmoothAim().equals("")) {
                try {
                    String ads_AC_2 = oldConfig.getSmoothAim();
                    int ads_AC =  Integer.parseInt(ads_AC_2);
                    bean.getAds_AC().set(2,ads_AC);
                } catch (NumberFormatException e) {
                }
            }
            // Each legacy entry becomes a single mapping with B2 "00" and keeps its description.
            // setDefaultValues does not touch single_key, so an empty legacy list leaves it unset
            // here.
            if (oldConfig.getContent() != null && oldConfig.getContent().size() > 0) {
                List<VXkeyboardConfigContent.ContentBean> single_key = oldConfig.getContent();
                List<ContentBean> newSignleKey = new ArrayList<>();
                for (VXkeyboardConfigContent.ContentBean contentBean: single_key){
                    ContentBean bean1 = new ContentBean();
                    bean1.setB1(contentBean.getBtn());
                    bean1.setB2("00");
                    bean1.setG1(contentBean.getGamepadbtn1());
                    bean1.setG2(contentBean.getGamepadbtn2());
                    bean1.setDes(contentBean.getDescribe());
                    newSignleKey.add(bean1);
                }
                bean.setSingle_key(newSignleKey);
            }
            content.setConfig1(bean);
            resultConfig =  JsonUtils.toJson(content);
        }
        return resultConfig;
    }

    /**
     * Every list is empty and the sensitivity is "00", so the bean fails isValidConfig at the
     * shortcut-key size check, and encodeConfig returns an empty list for it.
     */
    public static ConfigBean newEmptyConfig(){
        ConfigBean configBean = new ConfigBean();
        configBean.setSingle_key(new ArrayList<>());
        configBean.setComposite_key(new ArrayList<>());
        configBean.setAds_key(new ArrayList<>());
        configBean.setConfig_shutcut_key(new ArrayList<>());
        configBean.setAds_parameters(new ArrayList<>());
        configBean.setMouse_AC(new ArrayList<>());
        configBean.setAds_AC(new ArrayList<>());
        configBean.setMouse_curve(new ArrayList<>());
        configBean.setAds_curve(new ArrayList<>());
        configBean.setMouse_sensitivity("00");
        configBean.setConfig_name("");
        return configBean;
    }


}
