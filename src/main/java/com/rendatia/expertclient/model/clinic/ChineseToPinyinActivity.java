/*
 * Converts text to pinyin one character at a time with pinyin4j, in lowercase and without tone
 * marks. Characters that have no pinyin reading are copied as they are. A single format object,
 * set up in the constructor, is reused for every call.
 */
package com.rendatia.expertclient.model.clinic;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用作保存数据的键）
 */
public class ChineseToPinyinActivity {

    private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public ChineseToPinyinActivity() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /**
     * 把文字全部转为拼音，非汉字原样保留
     */
    public String convertAll(String text) {
        StringBuilder pinyin = new StringBuilder();
        // Null text gives an empty string rather than throwing.
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            String[] all = null;
            try {
                // A non-Chinese character gives no readings here, and a format exception is only
                // logged; in both cases the character is kept as it is.
                all = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (all != null && all.length > 0) {
                // For a character with several readings only the first is used, so the result does
                // not depend on context.
                pinyin.append(all[0]);
            } else {
                pinyin.append(c);
            }
        }
        return pinyin.toString();
    }
}
