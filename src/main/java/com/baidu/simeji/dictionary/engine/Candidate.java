/*
 * Holds one engine result: its text, reading, packed property bits and cost. The property packs
 * type into bits 0-3, source into bits 4-7 and match into bits 8-9. getProperty returns the masked
 * bits unshifted, so the result compares directly with the constants; e.g. 770 & CAND_MATCH_MASK
 * is 768 (CAND_MATCH_CORRECT) and 770 & CAND_TYPE_MASK is 2 (CAND_TYPE_NORMAL).
 */
package com.baidu.simeji.dictionary.engine;

public class Candidate {

    public static final int CAND_TYPE_UNKNOWN = 0;
    public static final int CAND_TYPE_BOS = 1;
    public static final int CAND_TYPE_NORMAL = 2;
    public static final int CAND_TYPE_EMOJI = 3;
    public static final int CAND_TYPE_MASK = 15;
    public static final int CAND_SOURCE_UNKNOWN = 0;
    public static final int CAND_SOURCE_SYSTEM = 16;
    /**
     * 48 sets both of the source bits that SYSTEM and EMOJI each use alone.
     */
    public static final int CAND_SOURCE_LEARN = 48;
    public static final int CAND_SOURCE_EMOJI = 32;
    public static final int CAND_SOURCE_MASK = 240;
    public static final int CAND_MATCH_UNKNOWN = 0;
    public static final int CAND_MATCH_EXACT = 256;
    public static final int CAND_MATCH_PREDICT = 512;
    public static final int CAND_MATCH_CORRECT = 768;
    public static final int CAND_MATCH_MASK = 768;

    public final String text;
    public final String reading;
    public final int property;
    public final int cost;

    public Candidate(String text, String reading, int property, int cost) {
        this.text = text;
        this.reading = reading;
        this.property = property;
        this.cost = cost;
    }

    public int getProperty(int mask) {
        return property & mask;
    }
}
