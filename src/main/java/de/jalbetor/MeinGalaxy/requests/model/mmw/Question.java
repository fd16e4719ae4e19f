package de.jalbetor.MeinGalaxy.requests.model.mmw;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question of the campaign with its possible answers. answer holds the given answer: the
 * answer id for a radio question, the comma-joined ids for a checkbox question, the text for a
 * text question. The text typed for a chosen "other" radio answer goes into that Answer's answer.
 */
public class Question {

    /**
     * How a question is answered, by the Integer key the server sends as displayType.
     */
    public enum DisplayType {
        CHECKBOX(1),
        RADIO(2),
        TEXT(3);

        private final int mKey;

        DisplayType(int key) {
            mKey = key;
        }

        public int getKey() {
            return mKey;
        }

        /**
         * @return the type of the key, or null for null or an unknown key.
         */
        public static DisplayType fromKey(Integer key) {
            if (key != null) {
                for (DisplayType type : values()) {
                    if (type.mKey == key) {
                        return type;
                    }
                }
            }
            return null;
        }
    }

    @SerializedName("id")
    private Integer id;

    @SerializedName("text")
    private String text;

    @SerializedName("displayType")
    private Integer displayType;

    @SerializedName("answers")
    private List<Answer> answers;

    @SerializedName("answer")
    private String answer;

    public Integer getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Integer getDisplayType() {
        return displayType;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
