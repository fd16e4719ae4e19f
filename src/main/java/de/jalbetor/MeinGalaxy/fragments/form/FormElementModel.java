/*
 * Data holder for one form field. The constructor sets the title, input type, content, field type,
 * explanation, mandatory flag and option list. The getters expose fieldname as getTitle and
 * fieldmime as getInputType. Only purpose can change after construction, and it stays null until
 * setPurpose is called.
 */
package de.jalbetor.MeinGalaxy.fragments.form;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * Model of a single element in a form
 */
public class FormElementModel {

    private String fieldname;
    private String fieldmime;
    private String content;
    private String explanation;
    private String fieldtype;
    private boolean obligate;
    /**
     * The list passed in is stored by reference, so the caller's later changes show through
     * getOptions.
     */
    private List<String> options;

    private Integer purpose; // used for specific types of entries, e.g. birthday, name, etc.

    public FormElementModel(String title, String inputType, String content, String fieldtype,
                            String explanation, boolean obligate, List<String> options) {
        this.fieldname = title;
        this.fieldmime = inputType;
        this.content = content;
        this.fieldtype = fieldtype;
        this.explanation = explanation;
        this.obligate = obligate;
        this.options = options;
    }

    public String getTitle() {
        return fieldname;
    }

    public String getInputType() { return fieldmime; }

    public String getContent() {
        return content;
    }

    public String getFieldType() {
        return fieldtype;
    }

    public boolean isObligate() {
        return obligate;
    }

    public String getExplanation() {
        return explanation;
    }

    public List<String> getOptions() { return options; }

    /**
     * Null until setPurpose is called, so callers must check it before unboxing.
     */
    @Nullable
    public Integer getPurpose() {
        return purpose;
    }

    /**
     * Takes a primitive int, so once set the purpose cannot go back to null.
     */
    public void setPurpose(int purpose) {
        this.purpose = purpose;
    }

    /**
     * Purpose codes for setPurpose; 3 is not among them, so compare against these constants rather
     * than assuming a contiguous range.
     */
    public static final int PURPOSE_FIRST_NAME = 0;
    public static final int PURPOSE_LAST_NAME = 1;
    public static final int PURPOSE_CITY = 2;
    public static final int PURPOSE_STREET = 4;
    public static final int PURPOSE_STREET_NO = 5;
    public static final int PURPOSE_ZIP_CODE = 6;
    public static final int PURPOSE_BIRTHDAY = 7;
}
