/*
 * Exercises the native English engine from the simeji_ime library against copies of the shipped
 * sys.dic and emoji.dic in a temporary folder. The test checks spelling correction, an emoji
 * candidate and learning of a new word after "I". It also checks that destroy writes the learned
 * pair into user.dic. Finally, Ime.create returns null when its dictionary folder does not exist.
 */
package com.baidu.simeji.dictionary.engine;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ImeTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void convertsLearnsAndPredicts() throws Exception {
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("simeji_ime");
        File dir = mFolder.getRoot();
        // Copies the dictionaries so the engine writes user.dic into the temporary folder rather
        // than into the assets.
        for (String name : new String[]{"sys.dic", "emoji.dic"}) {
            Files.copy(Paths.get("src/main/assets/dict/en", name), new File(dir, name).toPath());
        }
        // The same folder serves as both dictionary and user-data path, which is where user.dic is
        // later read from.
        Ime ime = Ime.create(Ime.LANG_ENGLISH, dir.getPath(), dir.getPath());
        Ime.Session session = ime.createSession();
        // "teh" with CASE_CAPITAL should come back corrected as "The" and flagged as a correction
        // match.
        Candidate[] typed = session.getCandidates("teh", null, Ime.CASE_CAPITAL);
        assertEquals("The", typed[0].text);
        assertEquals(Candidate.CAND_MATCH_CORRECT, typed[0].getProperty(Candidate.CAND_MATCH_MASK));
        Candidate[] love = session.getCandidates("love", Ime.CASE_NORMAL);
        // The second candidate for "love" is expected to be an emoji.
        assertEquals(Candidate.CAND_TYPE_EMOJI, love[1].getProperty(Candidate.CAND_TYPE_MASK));
        session.select("I");
        session.select("zorbly");
        // Pushing "I" as the previous word makes the next prediction follow "I", where the pair
        // just selected ("I" then "zorbly") should be offered.
        session.pushHistory(new Candidate("I", "I", 0, 0));
        Candidate learned = null;
        for (Candidate c : session.getCandidates(Ime.CASE_NORMAL)) {
            if (c.text.equals("zorbly")) {
                learned = c;
            }
        }
        // If zorbly is not predicted, learned stays null and this call fails the test.
        assertEquals(Candidate.CAND_SOURCE_LEARN, learned.getProperty(Candidate.CAND_SOURCE_MASK));
        assertTrue(ime.destroy());
        // The learned pair is stored as the two words, a tab and 1.
        assertTrue(new String(Files.readAllBytes(new File(dir, "user.dic").toPath())).contains("I zorbly\t1"));
        // The "none" subfolder is never created, so creation must fail.
        assertNull(Ime.create(Ime.LANG_ENGLISH, new File(dir, "none").getPath(), dir.getPath()));
    }
}
