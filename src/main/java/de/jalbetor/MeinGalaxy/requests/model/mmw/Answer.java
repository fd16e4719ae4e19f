/*
 * Represents one answer option whose identity is its code alone. equals and hashCode compare only
 * code, so two Answers with the same code but different text, id or position count as equal, for
 * example in a HashSet. The other fields are plain get/set pairs, several typed Object to keep
 * whatever JSON value arrives.
 */
package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("answer")
    private Object answer;

    @SerializedName("id")
    private Integer id;

    @SerializedName("position")
    private Integer position;

    @SerializedName("answerID")
    private Object answerID;

    /**
     * Primitive, so false when the key is absent.
     */
    @SerializedName("other")
    private boolean other;

    @SerializedName("expectedAnswer")
    private Object expectedAnswer;

    @SerializedName("code")
    private String code;

    @SerializedName("text")
    private String text;

    /**
     * this.code must be non-null, since it is dereferenced here and in hashCode; a null code on
     * the other Answer only makes the result false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Answer answer = (Answer) o;

        if (!code.equals(answer.code)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Object getAnswerID() {
        return answerID;
    }

    public void setAnswerID(Object answerID) {
        this.answerID = answerID;
    }

    public boolean getOther() {
        return other;
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public Object getAnswer() {
        return answer;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    public Object getExpectedAnswer() {
        return expectedAnswer;
    }

    public void setExpectedAnswer(Object expectedAnswer) {
        this.expectedAnswer = expectedAnswer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
