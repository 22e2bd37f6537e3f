/*
 * Keeps one shared table that maps 75 emoticon codes, "/:xi00/" through "/:xi74/", to drawable
 * resource ids. Constructing the object fills smileName through its field initializer. getInstance
 * then fills smileMap on the call that creates the instance and returns that same object on later
 * calls. The map is built by array index, so a drawable's number need not match its code's number.
 * An instance made with new rather than through getInstance has an empty smileMap.
 */
package com.dalrotia.goddess.chat.entity;

import com.dalrotia.goddess.chat.R;

import java.util.HashMap;

public class SmileData {

    /**
     * Declared before smileName, so it already exists when the smileName initializer runs; it
     * stays empty until InitMap runs.
     */
    public HashMap<String, Integer> smileMap = new HashMap<String, Integer>();

    /**
     * Public and non-final: set by the first getInstance call and returned from then on.
     */
    public static SmileData smileData;

    public static SmileData getInstance() {
        // Later calls return here at once, so InitMap runs only when this method creates the
        // instance.
        if (null != smileData) {
            return smileData;
        } else {
            smileData = new SmileData();
        }
        // smileName is already set by the field initializer, so this call returns the existing
        // array and changes nothing.
        smileData.initSmileName();
        smileData.InitMap();
        return smileData;
    }

    /**
     * 所有表情标识
     */
    public String[] smileName = initSmileName();

    /**
     * Returns the current smileName array if one exists; otherwise it builds 75 codes. During
     * construction the field is still null, so the building branch runs. Indices below 10 get a
     * leading zero so every code has two digits: i = 3 gives "/:xi03/", i = 12 gives "/:xi12/".
     */
    private String[] initSmileName() {
        String[] smileName1 = null;
        if (null != this.smileName && this.smileName.length >= 0) {
            smileName1 = smileName;
        } else {
            smileName1 = new String[75];
            for (int i = 0; i < smileName1.length; i++) {
                if (i < 10) {
                    smileName1[i] = "/:xi0" + i + "/";
                } else {
                    smileName1[i] = "/:xi" + i + "/";
                }
            }
        }
        return smileName1;
    }

    /**
     * 表情标识与表情资源id的映射关系
     */
    private void InitMap() {
        // Each code is mapped by its index, and the resource numbers skip some values:
        // smileName[7], "/:xi07/", maps to f_static_009.
        smileMap.put(smileName[0], R.drawable.f_static_000);
        smileMap.put(smileName[1], R.drawable.f_static_001);
        smileMap.put(smileName[2], R.drawable.f_static_002);
        smileMap.put(smileName[3], R.drawable.f_static_003);
        smileMap.put(smileName[4], R.drawable.f_static_004);
        smileMap.put(smileName[5], R.drawable.f_static_005);
        smileMap.put(smileName[6], R.drawable.f_static_006);
        smileMap.put(smileName[7], R.drawable.f_static_009);
        smileMap.put(smileName[8], R.drawable.f_static_010);
        smileMap.put(smileName[9], R.drawable.f_static_011);
        smileMap.put(smileName[10], R.drawable.f_static_012);
        smileMap.put(smileName[11], R.drawable.f_static_013);
        smileMap.put(smileName[12], R.drawable.f_static_014);
        smileMap.put(smileName[13], R.drawable.f_static_015);
        smileMap.put(smileName[14], R.drawable.f_static_017);
        smileMap.put(smileName[15], R.drawable.f_static_018);
        smileMap.put(smileName[16], R.drawable.f_static_019);
        smileMap.put(smileName[17], R.drawable.f_static_020);
        smileMap.put(smileName[18], R.drawable.f_static_021);
        smileMap.put(smileName[19], R.drawable.f_static_022);
        smileMap.put(smileName[20], R.drawable.f_static_023);
        smileMap.put(smileName[21], R.drawable.f_static_024);
        smileMap.put(smileName[22], R.drawable.f_static_025);
        smileMap.put(smileName[23], R.drawable.f_static_026);
        smileMap.put(smileName[24], R.drawable.f_static_027);
        smileMap.put(smileName[25], R.drawable.f_static_029);
        smileMap.put(smileName[26], R.drawable.f_static_030);
        smileMap.put(smileName[27], R.drawable.f_static_031);
        smileMap.put(smileName[28], R.drawable.f_static_033);
        smileMap.put(smileName[29], R.drawable.f_static_034);
        smileMap.put(smileName[30], R.drawable.f_static_035);
        smileMap.put(smileName[31], R.drawable.f_static_036);
        smileMap.put(smileName[32], R.drawable.f_static_037);
        smileMap.put(smileName[33], R.drawable.f_static_040);
        smileMap.put(smileName[34], R.drawable.f_static_041);
        smileMap.put(smileName[35], R.drawable.f_static_042);
        smileMap.put(smileName[36], R.drawable.f_static_043);
        smileMap.put(smileName[37], R.drawable.f_static_044);
        smileMap.put(smileName[38], R.drawable.f_static_045);
        smileMap.put(smileName[39], R.drawable.f_static_046);
        smileMap.put(smileName[40], R.drawable.f_static_048);
        smileMap.put(smileName[41], R.drawable.f_static_049);
        smileMap.put(smileName[42], R.drawable.f_static_050);
        smileMap.put(smileName[43], R.drawable.f_static_051);
        smileMap.put(smileName[44], R.drawable.f_static_052);
        smileMap.put(smileName[45], R.drawable.f_static_053);
        smileMap.put(smileName[46], R.drawable.f_static_054);
        smileMap.put(smileName[47], R.drawable.f_static_055);
        smileMap.put(smileName[48], R.drawable.f_static_056);
        smileMap.put(smileName[49], R.drawable.f_static_059);
        smileMap.put(smileName[50], R.drawable.f_static_061);
        smileMap.put(smileName[51], R.drawable.f_static_062);
        smileMap.put(smileName[52], R.drawable.f_static_063);
        smileMap.put(smileName[53], R.drawable.f_static_065);
        smileMap.put(smileName[54], R.drawable.f_static_066);
        smileMap.put(smileName[55], R.drawable.f_static_070);
        smileMap.put(smileName[56], R.drawable.f_static_072);
        smileMap.put(smileName[57], R.drawable.f_static_073);
        smileMap.put(smileName[58], R.drawable.f_static_074);
        smileMap.put(smileName[59], R.drawable.f_static_077);
        smileMap.put(smileName[60], R.drawable.f_static_094);
        smileMap.put(smileName[61], R.drawable.f_static_106);

        // Indices 62 to 74 map to f_static_081 through f_static_093, while 60 and 61 map to 094
        // and 106, so the order of these lines, not the resource number, fixes which code shows
        // which drawable.
        smileMap.put(smileName[62], R.drawable.f_static_081);
        smileMap.put(smileName[63], R.drawable.f_static_082);
        smileMap.put(smileName[64], R.drawable.f_static_083);
        smileMap.put(smileName[65], R.drawable.f_static_084);
        smileMap.put(smileName[66], R.drawable.f_static_085);
        smileMap.put(smileName[67], R.drawable.f_static_086);
        smileMap.put(smileName[68], R.drawable.f_static_087);
        smileMap.put(smileName[69], R.drawable.f_static_088);
        smileMap.put(smileName[70], R.drawable.f_static_089);
        smileMap.put(smileName[71], R.drawable.f_static_090);
        smileMap.put(smileName[72], R.drawable.f_static_091);
        smileMap.put(smileName[73], R.drawable.f_static_092);
        smileMap.put(smileName[74], R.drawable.f_static_093);
    }
}
