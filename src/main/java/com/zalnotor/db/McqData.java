/*
 * Holds one test question as plain fields, all set by DatabaseAccessor.getMcqData from one words
 * entry; until then the strings are null and inStudyPlan is false. The question and the answer are
 * the entry's word and translation, in the order the test direction picks.
 */
package com.zalnotor.db;

/**
 * One test question: the asked word, its answer, three wrong answers and whether the entry is in
 * the study plan.
 */
public class McqData {

    /**
     * The entry's id as text, taken from the picked row.
     */
    private String serial;
    private String question;
    private String answer;
    private String wrongAnswer1;
    private String wrongAnswer2;
    private String wrongAnswer3;
    /**
     * Whether the id was in the plan table when the question was built.
     */
    private boolean inStudyPlan;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getWrongAnswer1() {
        return wrongAnswer1;
    }

    public void setWrongAnswer1(String wrongAnswer1) {
        this.wrongAnswer1 = wrongAnswer1;
    }

    public String getWrongAnswer2() {
        return wrongAnswer2;
    }

    public void setWrongAnswer2(String wrongAnswer2) {
        this.wrongAnswer2 = wrongAnswer2;
    }

    public String getWrongAnswer3() {
        return wrongAnswer3;
    }

    public void setWrongAnswer3(String wrongAnswer3) {
        this.wrongAnswer3 = wrongAnswer3;
    }

    public boolean isInStudyPlan() {
        return inStudyPlan;
    }

    public void setInStudyPlan(boolean inStudyPlan) {
        this.inStudyPlan = inStudyPlan;
    }
}
