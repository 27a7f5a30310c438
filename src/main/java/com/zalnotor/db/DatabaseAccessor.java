package com.zalnotor.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// SKELETON: signatures only; to be written.
public class DatabaseAccessor {

    public DatabaseAccessor(Context context) {
    }

    public boolean isEnglishWord(String word) { return false; }

    public boolean isOtherWord(String word) { return false; }

    public List<String[]> searchEnglishWords(String text, int limit) { return new ArrayList<String[]>(); }

    public List<String> searchOtherWords(String text, int limit) { return new ArrayList<String>(); }

    public List<String> searchOtherWords(String text, String qryText, int limit) { return new ArrayList<String>(); }

    public String[] getDataFromWord(String word) { return null; }

    public String[] getDataFromId(String id) { return null; }

    public List<List<String>> getDataFromWords(String[] words, boolean isFrom) { return new ArrayList<List<String>>(); }

    public List<String> searchEnglishFromOtherWords(String text) { return new ArrayList<String>(); }

    public void addToHistory(String id, String word, long time, int max) { }

    public List<String[]> getHistoryWidthWord() { return new ArrayList<String[]>(); }

    public void removeFromHistory(List<String> ids) { }

    public void addToStudyPlan(String id, String word, long time) { }

    public void removeFromStudyPlan(String id) { }

    public Map<String, Long> getStudyPlan() { return new HashMap<String, Long>(); }

    public List<String[]> getMcqData(int wordType, int count) { return new ArrayList<String[]>(); }

    public McqData getMcqData(String[] row, boolean isEnToOther, int wordType) { return null; }

    public void saveScore(String name, int score, int type, long time) { }
}
