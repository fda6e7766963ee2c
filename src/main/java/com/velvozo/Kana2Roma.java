/*
 * Builds one kana-to-romaji table when the class loads; kana2roma then reads the input one
 * character at a time, appending syllables to a buffer and rewriting its tail for small kana, and
 * capitalize uppercases word starts. Between characters only the buffer and the pending ッ flag
 * carry over.
 */
package com.velvozo;

import java.text.Normalizer;
import java.util.HashMap;

/**
 * Turns a kana name (hiragana, katakana or half-width katakana) into Hepburn romaji with each
 * word capitalised, e.g. "ヤマダ　タロウ" to "Yamada Tarou". ッ doubles the next consonant, small
 * ャュョ join the syllable before them, ー is left out and other characters are kept.
 */
public class Kana2Roma {

    /**
     * Row r pairs with CONSONANTS[r]; each string holds five slots for a, i, u, e, o, and '・'
     * marks an empty slot, so the ヤ row yields ya, yu, yo.
     */
    private static final String[] ROWS = {
            "アイウエオ", "カキクケコ", "サシスセソ", "タチツテト", "ナニヌネノ", "ハヒフヘホ", "マミムメモ", "ヤ・ユ・ヨ",
            "ラリルレロ", "ワヰ・ヱヲ", "ガギグゲゴ", "ザジズゼゾ", "ダヂヅデド", "バビブベボ", "パピプペポ", "ァィゥェォ"};
    private static final String[] CONSONANTS = {"", "k", "s", "t", "n", "h", "m", "y", "r", "w", "g", "z", "d", "b", "p", ""};
    private static final HashMap<Character, String> ROMA = new HashMap<>();

    static {
        for (int row = 0; row < ROWS.length; row++) {
            for (int i = 0; i < 5; i++) {
                if (ROWS[row].charAt(i) != '・') {
                    ROMA.put(ROWS[row].charAt(i), CONSONANTS[row] + "aiueo".charAt(i));
                }
            }
        }
        // Put after the grid so these override it, e.g. シ would otherwise be si.
        String[] exceptions = {"シshi", "チchi", "ツtsu", "フfu", "ジji", "ヂji", "ヅzu", "ヰi", "ヱe", "ヲo", "ンn", "ヴvu", "ャya", "ュyu", "ョyo", "ヮwa"};
        for (String exception : exceptions) {
            ROMA.put(exception.charAt(0), exception.substring(1));
        }
    }

    public String kana2roma(String kana) {
        // NFKC turns half-width katakana into full-width and the ideographic space into a plain
        // space.
        String katakana = Normalizer.normalize(kana, Normalizer.Form.NFKC);
        StringBuilder roma = new StringBuilder();
        boolean doubleNext = false;
        for (char c : katakana.toCharArray()) {
            if (c >= 'ぁ' && c <= 'ゖ') {
                // Shifting by the block offset maps hiragana onto katakana, so one table serves
                // both.
                c = (char) (c + ('ァ' - 'ぁ'));
            }
            String syllable = ROMA.get(c);
            int length = roma.length();
            if (c == 'ッ') {
                doubleNext = true;
                continue;
            } else if (c == 'ー') {
                // continue skips the reset below, so a ッ before ー still doubles the next
                // consonant.
                continue;
            } else if (syllable == null) {
                roma.append(c);
            } else if ("ャュョ".indexOf(c) >= 0 && length > 0 && roma.charAt(length - 1) == 'i') {
                // キャ kya, シャ sha, チャ cha, ジャ ja
                roma.setLength(length - 1);
                // Trace: シャ has shi, trimmed to sh, so ya drops its y and gives sha; キャ gives k
                // plus ya, kya.
                boolean palatal = roma.toString().endsWith("sh") || roma.toString().endsWith("ch") || roma.toString().endsWith("j");
                roma.append(palatal ? syllable.substring(1) : syllable);
            } else if ("ァィゥェォ".indexOf(c) >= 0 && length > 0 && "aiueo".indexOf(roma.charAt(length - 1)) >= 0) {
                // ファ fa, ティ ti
                roma.setCharAt(length - 1, syllable.charAt(0));
            } else {
                if (doubleNext) {
                    // ッチ gives tchi, ッカ gives kka.
                    roma.append(syllable.startsWith("ch") ? 't' : syllable.charAt(0));
                }
                roma.append(syllable);
            }
            doubleNext = false;
        }
        return capitalize(roma.toString());
    }

    private static String capitalize(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : c);
            // Any non-letter, such as a space or digit, makes the next character a word start.
            wordStart = !Character.isLetter(c);
        }
        return result.toString();
    }
}
