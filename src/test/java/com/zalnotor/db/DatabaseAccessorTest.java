/*
 * Runs DatabaseAccessor on real SQLite with the words from the assets file. The tests cover
 * lookups in both directions and case-insensitive Arabic matching, the bounded newest-first
 * history, and the study plan. They also cover the word sources and wrong answers of the
 * multiple-choice test. raw edits the same database file by name, bypassing the accessor, to add
 * or prune words before the accessor queries them.
 */
package com.zalnotor.db;

import static com.melvolio.ar.ta.McqViewController.TYPE_ALL_WORDS;
import static com.melvolio.ar.ta.McqViewController.TYPE_HISTORY_WORDS;
import static com.melvolio.ar.ta.McqViewController.TYPE_STUDYPLAN_WORDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalnotor.utils.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The accessor's rules on real SQLite, over the words of assets/words.json.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseAccessor db = new DatabaseAccessor(context);

    private String id(String word) {
        // Element 0 of a lookup is the entry id that history and the study plan are keyed by.
        return db.getDataFromWord(word)[0];
    }

    private void raw(String sql) {
        SQLiteDatabase raw = context.openOrCreateDatabase(Constants.DATABASE_NAME, 0, null);
        raw.execSQL(sql);
        raw.close();
    }

    private List<String> words(List<String[]> rows) {
        List<String> list = new ArrayList<String>();
        for (String[] row : rows) {
            list.add(row[1]);
        }
        return list;
    }

    @Test
    public void looksUpBothSides() throws Exception {
        String[] book = db.getDataFromWord("كتاب");
        assertEquals("புத்தகம்", book[1]);
        assertEquals("kitāb", book[2]);
        JSONArray group = new JSONArray(book[3]).getJSONArray(0);
        assertEquals(0, group.getInt(0));
        assertEquals("", group.getJSONArray(1).getString(1));
        assertArrayEquals(book, db.getDataFromId(book[0]));
        // An entry without extra data gives nulls in elements 2 and 3.
        assertArrayEquals(new String[]{id("والد"), "தந்தை", null, null}, db.getDataFromWord("والد"));
        // A Tamil word is not found as an Arabic lookup.
        assertNull(db.getDataFromWord("கதவு"));

        assertTrue(db.isEnglishWord("باب"));
        assertFalse(db.isEnglishWord("கதவு"));
        assertTrue(db.isOtherWord("கதவு"));
        assertFalse(db.isOtherWord("باب"));

        // Prefix search returns the matching rows up to the limit; the next line cuts it to one.
        assertEquals(Arrays.asList("كتاب", "كتب"), words(db.searchEnglishWords("كت", 5)));
        assertEquals(1, db.searchEnglishWords("كت", 1).size());
        assertEquals(Arrays.asList("வீடு"), db.searchOtherWords("வீ", 5));
        assertEquals(Arrays.asList("பெண்", "பெரிய"), db.searchOtherWords("zz", "பெ", 5));
        assertEquals(Arrays.asList("بيت", "منزل"), db.searchEnglishFromOtherWords("வீடு"));
        // Each list starts with the query, followed by its translations; an unknown word gives a
        // list holding only itself.
        assertEquals(Arrays.asList(Arrays.asList("பெரிய", "كبير"), Arrays.asList("வீடு", "بيت", "منزل"), Arrays.asList("x")),
                db.getDataFromWords(new String[]{"பெரிய", "வீடு", "x"}, false));
    }

    @Test
    public void arabicWordsIgnoreCaseAndTakeApostrophesUndoubled() {
        // The doubled apostrophe is SQL escaping, so the stored word is Ab'c.
        raw("INSERT INTO words(word, translation) VALUES('Ab''c', 'ஏ')");

        assertTrue(db.isEnglishWord("AB'C"));
        assertEquals(Arrays.asList("Ab'c"), words(db.searchEnglishWords("aB", 5)));
        assertEquals("ஏ", db.getDataFromWord("ab'C")[1]);
        // The query is returned with its apostrophe undoubled and its case as given, followed by
        // the translation.
        assertEquals(Arrays.asList(Arrays.asList("AB'C", "ஏ"), Arrays.asList("كتاب", "புத்தகம்")),
                db.getDataFromWords(new String[]{"AB''C", "كتاب"}, true));
    }

    @Test
    public void historyKeepsOneRowAnEntryAndTheNewestMax() {
        String a = id("كتاب"), b = id("باب"), c = id("قلم"), d = id("بحر");
        db.addToHistory(a, "كتاب", 100, 3);
        db.addToHistory(b, "باب", 200, 3);
        db.addToHistory(c, "قلم", 300, 3);
        // Adding an entry again keeps one row and updates its time to 400, which moves it to the
        // front.
        db.addToHistory(a, "كتاب", 400, 3);
        List<String[]> history = db.getHistoryWidthWord();
        assertEquals(3, history.size());
        assertArrayEquals(new String[]{a, "كتاب", "புத்தகம்", "400"}, history.get(0));
        assertEquals(Arrays.asList("كتاب", "قلم", "باب"), words(history));

        // A fourth distinct entry with a limit of 3 drops the oldest one, the entry at time 200.
        db.addToHistory(d, "بحر", 500, 3);
        assertEquals(Arrays.asList("بحر", "كتاب", "قلم"), words(db.getHistoryWidthWord()));
        db.removeFromHistory(Arrays.asList(a, c));
        assertEquals(Arrays.asList("بحر"), words(db.getHistoryWidthWord()));
    }

    @Test
    public void studyPlanAndTestWordSources() {
        String house = id("بيت"), sea = id("بحر"), tea = id("شاي");
        db.addToStudyPlan(house, "بيت", 10);
        db.addToStudyPlan(sea, "بحر", 20);
        db.removeFromStudyPlan(sea);
        Map<String, Long> plan = db.getStudyPlan();
        assertEquals(Map.of(house, 10L), plan);
        // The later study-plan query still returns only بيت, so writing to the returned map does
        // not reach the table.
        plan.put(sea, 1L);
        db.addToHistory(tea, "شاي", 30, 10);

        assertEquals(Arrays.asList("بيت"), words(db.getMcqData(TYPE_STUDYPLAN_WORDS, 20)));
        assertEquals(Arrays.asList("شاي"), words(db.getMcqData(TYPE_HISTORY_WORDS, 20)));
        assertEquals(20, db.getMcqData(TYPE_ALL_WORDS, 20).size());
        // Asking for 100 words yields 33 distinct ones, the count the test expects for the whole
        // word list.
        assertEquals(33, new HashSet<String>(words(db.getMcqData(TYPE_ALL_WORDS, 100))).size());

        // With true, the question is the Arabic word and the answer its Tamil translation; the
        // flag reflects the study plan.
        McqData q = db.getMcqData(new String[]{house, "بيت"}, true, TYPE_STUDYPLAN_WORDS);
        assertEquals(house, q.getSerial());
        assertEquals("بيت", q.getQuestion());
        assertEquals("வீடு", q.getAnswer());
        assertTrue(q.isInStudyPlan());
        assertFalse(db.getMcqData(new String[]{tea, "شاي"}, true, TYPE_HISTORY_WORDS).isInStudyPlan());
        db.saveScore("n", 75, TYPE_ALL_WORDS, 40);
    }

    @Test
    public void wrongAnswersAreWrongAndDistinct() {
        // Keeps five words, two of which share the translation வீடு.
        raw("DELETE FROM words WHERE word NOT IN ('بيت', 'منزل', 'كتاب', 'باب', 'قلم')");
        String[] house = {id("بيت"), "بيت"}, book = {id("كتاب"), "كتاب"};
        McqData back = db.getMcqData(house, false, TYPE_ALL_WORDS);
        assertEquals("வீடு", back.getQuestion());
        assertEquals("بيت", back.getAnswer());
        for (int i = 0; i < 10; i++) {
            // Runs ten times, since the picks vary between calls. The wrong Tamil answers never
            // include the right one, and the wrong Arabic answers for வீடு exclude منزل, which
            // shares that translation.
            assertEquals(Set.of("புத்தகம்", "கதவு", "பேனா"), wrong(db.getMcqData(house, true, TYPE_ALL_WORDS)));
            assertEquals(Set.of("كتاب", "باب", "قلم"), wrong(db.getMcqData(house, false, TYPE_ALL_WORDS)));
            // For كتاب, வீடு is offered only once, although two words translate to it.
            assertEquals(Set.of("வீடு", "கதவு", "பேனா"), wrong(db.getMcqData(book, true, TYPE_ALL_WORDS)));
        }
    }

    private Set<String> wrong(McqData q) {
        return new HashSet<String>(Arrays.asList(q.getWrongAnswer1(), q.getWrongAnswer2(), q.getWrongAnswer3()));
    }
}
