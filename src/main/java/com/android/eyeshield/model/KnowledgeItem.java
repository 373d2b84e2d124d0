package com.android.eyeshield.model;

/**
 * One article of the eye knowledge or eye food list: its shown title and its asset file name.
 */
public class KnowledgeItem {

    private String title;

    private String file;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    @Override
    public String toString() {
        return "KnowledgeItem{title=" + title + ", file=" + file + "}";
    }
}
