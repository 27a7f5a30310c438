/*
 * Keeps a bundled Arabic–Tamil dictionary and the user's lookup history, study plan and test
 * scores in one SQLite database, creating the tables and filling the dictionary from the
 * words.json asset the first time the database opens. Every query goes through rows, which turns
 * each result row into a String array; column and first narrow that to one column or one row. The
 * history and plan tables key their rows on a word's id, so writing the same id again replaces the
 * earlier row, and lookups match them back to words by that id. Test questions are built in two
 * steps: getMcqData(type, count) picks the rows, then getMcqData(row, ...) builds one question
 * from each.
 */
package com.zalnotor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvolio.ar.ta.McqViewController;
import com.zalnotor.utils.Constants;
import com.zalnotor.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The dictionary, history, study plan and scores in SQLite. Ids are the words' row ids as text.
 * The word column compares ignoring letter case.
 */
public class DatabaseAccessor {

    private final SQLiteDatabase db;

    public DatabaseAccessor(final Context context) {
        // Version 1 with an empty onUpgrade: getWritableDatabase at the end runs onCreate only
        // when the database file does not exist yet, so the tables are created and the dictionary
        // loaded once, on the first open.
        db = new SQLiteOpenHelper(context, Constants.DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE words(id INTEGER PRIMARY KEY, word TEXT COLLATE NOCASE, translation TEXT, phonetics TEXT, meanings TEXT)");
                d.execSQL("CREATE TABLE history(id INTEGER PRIMARY KEY, word TEXT, time INTEGER)");
                d.execSQL("CREATE TABLE plan(id INTEGER PRIMARY KEY, word TEXT, time INTEGER)");
                d.execSQL("CREATE TABLE scores(name TEXT, score INTEGER, type INTEGER, time INTEGER)");
                // The helper runs onCreate inside a transaction, so a JSONException rethrown here
                // as a RuntimeException leaves no half-filled tables, and the whole creation runs
                // again on the next open.
                try {
                    // One entry a line: [arabic, tamil, phonetics or null, meanings or null]
                    JSONArray entries = new JSONArray(Utils.getJsonDataUTF8(context, "words.json"));
                    for (int i = 0; i < entries.length(); i++) {
                        JSONArray e = entries.getJSONArray(i);
                        // No id is given, so each entry takes the next row id in file order: the
                        // first entry gets 1, the second 2, and so on. The meanings array is kept
                        // as its JSON text.
                        d.execSQL("INSERT INTO words(word, translation, phonetics, meanings) VALUES(?, ?, ?, ?)", new Object[]{
                                e.getString(0), e.getString(1), e.isNull(2) ? null : e.getString(2), e.isNull(3) ? null : e.getJSONArray(3).toString()});
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /**
     * Reads every column with getString, so numbers come back as text and SQL NULL comes back as
     * null. The cursor is closed in the finally block even when reading throws.
     */
    private List<String[]> rows(String sql, String... args) {
        List<String[]> list = new ArrayList<String[]>();
        Cursor c = db.rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getString(i);
                }
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private List<String> column(String sql, String... args) {
        List<String> list = new ArrayList<String>();
        for (String[] row : rows(sql, args)) {
            list.add(row[0]);
        }
        return list;
    }

    /**
     * Null when there is no match, which getDataFromWord and getDataFromId pass on to their
     * callers.
     */
    private String[] first(List<String[]> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean isEnglishWord(String word) {
        // Compares with the column's NOCASE collation, so a word differing only in letter case
        // still counts as found. translation has no such collation, and isOtherWord matches it
        // exactly.
        return !column("SELECT id FROM words WHERE word = ?", word).isEmpty();
    }

    public boolean isOtherWord(String word) {
        return !column("SELECT id FROM words WHERE translation = ?", word).isEmpty();
    }

    public List<String[]> searchEnglishWords(String text, int limit) {
        // Prefix match: the first length(text) characters of word must equal text, ignoring case.
        // For text "ab", both "Abc" and "abd" match, but "xab" does not. ?1 is bound once and used
        // twice, and the limit is passed as text like every other argument of rows.
        return rows("SELECT id, word FROM words WHERE substr(word, 1, length(?1)) = ?1 COLLATE NOCASE ORDER BY word LIMIT ?2", text, String.valueOf(limit));
    }

    public List<String> searchOtherWords(String text, int limit) {
        return searchOtherWords(text, text, limit);
    }

    /**
     * Matches translations that start with either text or qryText, with case counted. DISTINCT
     * keeps one row for a translation that several words share. The one-argument form passes the
     * same text twice.
     */
    public List<String> searchOtherWords(String text, String qryText, int limit) {
        return column("SELECT DISTINCT translation FROM words WHERE substr(translation, 1, length(?1)) = ?1"
                + " OR substr(translation, 1, length(?2)) = ?2 ORDER BY translation LIMIT ?3", text, qryText, String.valueOf(limit));
    }

    public String[] getDataFromWord(String word) {
        // Several entries can share a word when case is ignored; ORDER BY id returns the one
        // loaded first. The array is {id, translation, phonetics, meanings}, and the last two may
        // be null.
        return first(rows("SELECT id, translation, phonetics, meanings FROM words WHERE word = ? ORDER BY id", word));
    }

    public String[] getDataFromId(String id) {
        return first(rows("SELECT id, translation, phonetics, meanings FROM words WHERE id = ?", id));
    }

    /**
     * One list a token, [token, matches...]: its translations (isFrom), else the Arabic words it
     * translates; none at all when no token matches, which the callers take as not found. The
     * callers double each apostrophe; that is undone here.
     */
    public List<List<String>> getDataFromWords(String[] words, boolean isFrom) {
        List<List<String>> result = new ArrayList<List<String>>();
        boolean found = false;
        for (String word : words) {
            List<String> list = new ArrayList<String>();
            list.add(word.replace("''", "'"));
            list.addAll(isFrom ? column("SELECT DISTINCT translation FROM words WHERE word = ? ORDER BY id", list.get(0))
                    : searchEnglishFromOtherWords(list.get(0)));
            // found turns true at the first token with any match and then stays true. With tokens
            // "a" and "b" where only "b" matches, both lists come back, and the list for "a" holds
            // just the token.
            found |= list.size() > 1;
            result.add(list);
        }
        return found ? result : new ArrayList<List<String>>();
    }

    public List<String> searchEnglishFromOtherWords(String text) {
        // Not DISTINCT, so an Arabic word listed twice with this translation appears twice.
        return column("SELECT word FROM words WHERE translation = ? ORDER BY id", text);
    }

    /**
     * One row an entry, the latest lookup replacing it; only the newest max rows stay.
     */
    public void addToHistory(String id, String word, long time, int max) {
        // id is text but history.id is INTEGER PRIMARY KEY, so "12" is stored as the integer 12,
        // and the join on words.id in getHistoryWidthWord matches it.
        db.execSQL("INSERT OR REPLACE INTO history(id, word, time) VALUES(?, ?, ?)", new Object[]{id, word, time});
        // Keeps the max rows with the latest times and deletes the rest. With max 50, the 51st
        // distinct entry drops the oldest one; max 0 empties the table.
        db.execSQL("DELETE FROM history WHERE id NOT IN (SELECT id FROM history ORDER BY time DESC LIMIT ?)", new Object[]{max});
    }

    /**
     * {id, word, translation, time in epoch milliseconds}, newest first.
     */
    public List<String[]> getHistoryWidthWord() {
        // Inner join, so a history row whose id has no entry in words is left out.
        return rows("SELECT h.id, h.word, w.translation, h.time FROM history h JOIN words w ON w.id = h.id ORDER BY h.time DESC");
    }

    /**
     * One DELETE per id, each committed on its own. An id that is not in the history changes
     * nothing.
     */
    public void removeFromHistory(List<String> ids) {
        for (String id : ids) {
            db.delete("history", "id = ?", new String[]{id});
        }
    }

    public void addToStudyPlan(String id, String word, long time) {
        // Same replace rule as the history but with no cap, so the plan holds each added word
        // once, with its latest time.
        db.execSQL("INSERT OR REPLACE INTO plan(id, word, time) VALUES(?, ?, ?)", new Object[]{id, word, time});
    }

    public void removeFromStudyPlan(String id) {
        db.delete("plan", "id = ?", new String[]{id});
    }

    /**
     * A new mutable map, id to time added.
     */
    public Map<String, Long> getStudyPlan() {
        Map<String, Long> map = new HashMap<String, Long>();
        for (String[] row : rows("SELECT id, time FROM plan")) {
            // rows returns the stored integer time as text, which Long.valueOf parses back.
            map.put(row[0], Long.valueOf(row[1]));
        }
        return map;
    }

    /**
     * Up to count {id, word} rows at random from all words, the study plan or the history.
     */
    public List<String[]> getMcqData(int wordType, int count) {
        // The table name is one of three fixed names joined into the SQL, because a table name
        // can't be a bound parameter. Any other wordType draws from all words. Fewer than count
        // rows come back when the table holds fewer.
        String table = wordType == McqViewController.TYPE_STUDYPLAN_WORDS ? "plan"
                : wordType == McqViewController.TYPE_HISTORY_WORDS ? "history" : "words";
        return rows("SELECT id, word FROM " + table + " ORDER BY RANDOM() LIMIT ?", String.valueOf(count));
    }

    /**
     * The question of row[0]; the wrong answers come from entries with another translation, so
     * none of them is also right, and they differ from each other.
     */
    public McqData getMcqData(String[] row, boolean isEnToOther, int wordType) {
        // row[0] must be the id of an entry in words; for an id with no entry, get(0) throws.
        String[] entry = rows("SELECT word, translation FROM words WHERE id = ?", row[0]).get(0);
        // GROUP BY 1 groups on whichever column is selected, translation or word. At least three
        // such values must exist, or the get calls below throw.
        List<String> wrong = column("SELECT " + (isEnToOther ? "translation" : "word")
                + " FROM words WHERE translation <> ? GROUP BY 1 ORDER BY RANDOM() LIMIT 3", entry[1]);
        McqData data = new McqData();
        data.setSerial(row[0]);
        // With isEnToOther, the Arabic word is the question and its translation the answer;
        // otherwise the two swap.
        data.setQuestion(entry[isEnToOther ? 0 : 1]);
        data.setAnswer(entry[isEnToOther ? 1 : 0]);
        data.setWrongAnswer1(wrong.get(0));
        data.setWrongAnswer2(wrong.get(1));
        data.setWrongAnswer3(wrong.get(2));
        // Read when the question is built, so a later change to the plan does not show in this
        // object.
        data.setInStudyPlan(!column("SELECT id FROM plan WHERE id = ?", row[0]).isEmpty());
        return data;
    }

    public void saveScore(String name, int score, int type, long time) {
        // scores has no key, so every call appends a new row, even when the values repeat.
        db.execSQL("INSERT INTO scores(name, score, type, time) VALUES(?, ?, ?, ?)", new Object[]{name, score, type, time});
    }
}
