package com.zenverex.sdk.config;

import android.util.Xml;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.protocol.packet.TouchPacket;
import com.zenverex.sdk.util.ConfigUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a config kept as prefs XML (int entries named by the buttons' prefs keys) and builds the
 * key-map packet for a pad from it.
 */
public class ZhiWanXMLConfigUtil {

    private static ZhiWanXMLConfigUtil instance;
    private String xmlConfig = "";
    private final Map<String, Integer> values = new HashMap<>();
    private final List<BtnParams> buttons = new ArrayList<>();

    public static synchronized ZhiWanXMLConfigUtil getInstance() {
        if (instance == null) {
            instance = new ZhiWanXMLConfigUtil();
        }
        return instance;
    }

    public void setXmlConfig(String xml) {
        xmlConfig = xml == null ? "" : xml;
    }

    /** Collects the int entries, then the buttons placed on the screen. */
    public void parse() {
        values.clear();
        buttons.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xmlConfig));
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "int".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    if (name != null && value != null) {
                        values.put(name, Integer.parseInt(value));
                    }
                }
            }
        } catch (Exception e) {
            values.clear();
        }
        for (ButtonIds button : ButtonIds.all()) {
            Integer rowX = values.get(button.keyRowX());
            Integer rowY = values.get(button.keyRowY());
            if (rowX == null || rowY == null || rowX <= 0) {
                continue;
            }
            BtnParams params = new BtnParams(String.valueOf(button.getCode()));
            params.setRowX(rowX);
            params.setRowY(rowY);
            Integer r = values.get(button.keyR());
            params.setR(r == null ? -1 : r);
            Integer m = values.get(button.keyM());
            params.setM(m == null ? 0 : m);
            buttons.add(params);
        }
    }

    public byte[] getConfigBytes() {
        int width = Math.max(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
        int height = Math.min(ConfigUtil.screenWidth, ConfigUtil.screenHeight);
        return new TouchPacket(ConfigUtil.getDescription(), width, height, buttons, ConfigUtil.getShootingPlans()).encode();
    }
}
