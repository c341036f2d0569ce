/*
 * Maps a character, or the first character of a string, to the first letter of its pinyin
 * spelling. A static table filled by init() is checked first and takes precedence. Characters not
 * in the table go to pinyin4j with lowercase, toneless output, and the first letter of the first
 * returned reading is used. A character pinyin4j has no reading for comes back unchanged. Both
 * public lookups end in the char overload, which calls init() itself, so callers need no set-up
 * step.
 */
package com.dalmelia.mzg.core.old.common.utils;

import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {
    /**
     * Override table from single-character strings to full pinyin; only the first letter of each
     * value is ever read. It stays null until init() runs, which is why the char lookup calls
     * init() before touching it.
     */
    private static HashMap<String, String> firstNamePinYin;

    public static void init() {
        // The null check means the table is built once, and every later init() call returns at
        // once.
        if (firstNamePinYin == null) {
            firstNamePinYin = new HashMap<String, String>();
            firstNamePinYin.put("覃", "qin");
            firstNamePinYin.put("冯", "feng");
            firstNamePinYin.put("缪", "miao");
            firstNamePinYin.put("夏", "xia");
            // A second put under the same key would replace the earlier one, so each character is
            // put once.
            firstNamePinYin.put("瞿", "qu");
            firstNamePinYin.put("曾", "zeng");
            firstNamePinYin.put("石", "shi");
            firstNamePinYin.put("解", "xie");
            firstNamePinYin.put("折", "she");
            firstNamePinYin.put("那", "na");
            firstNamePinYin.put("藏", "zang");
            firstNamePinYin.put("褚", "chu");
            firstNamePinYin.put("扎", "zha");
            firstNamePinYin.put("景", "jing");
            firstNamePinYin.put("翟", "zhai");
            firstNamePinYin.put("都", "du");
            firstNamePinYin.put("六", "lu");
            firstNamePinYin.put("薄", "bo");
            firstNamePinYin.put("郇", "huan");
            firstNamePinYin.put("晁", "chao");
            firstNamePinYin.put("贲", "ben");
            firstNamePinYin.put("贾", "jia");
            firstNamePinYin.put("的", "de");
            firstNamePinYin.put("馮", "feng");
            firstNamePinYin.put("哈", "ha");
            firstNamePinYin.put("居", "ju");
            firstNamePinYin.put("尾", "wei");
            firstNamePinYin.put("盖", "gai");
            firstNamePinYin.put("查", "zha");
            firstNamePinYin.put("盛", "sheng");
            firstNamePinYin.put("塔", "ta");
            firstNamePinYin.put("和", "he");
            firstNamePinYin.put("柏", "bai");
            firstNamePinYin.put("朴", "piao");
            firstNamePinYin.put("蓝", "lan");
            firstNamePinYin.put("牟", "mou");
            firstNamePinYin.put("殷", "yin");
            firstNamePinYin.put("乾", "qian");
            firstNamePinYin.put("陆", "lu");
            firstNamePinYin.put("乜", "nie");
            firstNamePinYin.put("乐", "yue");
            firstNamePinYin.put("陶", "tao");
            firstNamePinYin.put("阚", "kan");
            firstNamePinYin.put("叶", "ye");
            firstNamePinYin.put("强", "qiang");
            firstNamePinYin.put("不", "bu");
            firstNamePinYin.put("丁", "ding");
            firstNamePinYin.put("阿", "a");
            firstNamePinYin.put("汤", "tang");
            firstNamePinYin.put("万", "wan");
            firstNamePinYin.put("车", "che");
            firstNamePinYin.put("称", "chen");
            firstNamePinYin.put("沈", "shen");
            firstNamePinYin.put("区", "ou");
            firstNamePinYin.put("仇", "qiu");
            firstNamePinYin.put("宿", "su");
            firstNamePinYin.put("南", "nan");
            firstNamePinYin.put("单", "shan");
            firstNamePinYin.put("卜", "bu");
            firstNamePinYin.put("鸟", "niao");
            firstNamePinYin.put("思", "si");
            firstNamePinYin.put("寻", "xun");
            firstNamePinYin.put("於", "yu");
            firstNamePinYin.put("烟", "yan");
            firstNamePinYin.put("余", "yu");
            firstNamePinYin.put("浅", "qian");
            firstNamePinYin.put("艾", "ai");
            firstNamePinYin.put("浣", "wan");
            firstNamePinYin.put("无", "wu");
            firstNamePinYin.put("信", "xin");
            firstNamePinYin.put("許", "xu");
            firstNamePinYin.put("齐", "qi");
            firstNamePinYin.put("俞", "yu");
            firstNamePinYin.put("若", "ruo");
        }
    }

    /**
     * The name must hold at least one char, because charAt(0) is read directly and an empty string
     * throws; only that first char decides the result.
     */
    public static char getFirstNamePinYin(String name) {
        return getFirstNamePinYin(name.charAt(0));
    }

    public static char getFirstNamePinYin(char firstName) {
        // Builds the table on first use, so this method works without a separate set-up call.
        init();
        // Starts as the input, so a character with no known reading is returned as it was.
        char pinyinName = firstName;
        if (firstNamePinYin.containsKey(String.valueOf(firstName))) {
            // Table entries win over pinyin4j; for example the key 覃 holds "qin", so the result is
            // 'q'.
            pinyinName = firstNamePinYin.get(String.valueOf(firstName)).toCharArray()[0];
        } else {
            // pinyin4j settings: lowercase letters, no tone marks or tone numbers, and ü written
            // as v.
            HanyuPinyinOutputFormat pyFormat = new HanyuPinyinOutputFormat();
            pyFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
            pyFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            pyFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
            String[] array = {};
            try {
                array = PinyinHelper.toHanyuPinyinStringArray(firstName, pyFormat);
            } catch (BadHanyuPinyinOutputFormatCombination badHanyuPinyinOutputFormatCombination) {
                badHanyuPinyinOutputFormatCombination.printStackTrace();
            }
            // pinyin4j returns null for a char that is not a Chinese character, such as 'A' or
            // '3'; in that case the input char is kept.
            if (array != null) {
                // A character with several readings yields several strings; only the first letter
                // of the first one is taken.
                pinyinName = array[0].toCharArray()[0];
            }
        }
        return pinyinName;
    }

}
