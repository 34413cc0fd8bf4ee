package com.elnobex.views.tagView;

/**
 * One chip of a {@link TagView}: its text, whether it shows a delete mark, and its style.
 * An outlined tag (white with a coloured border) is one on offer; a filled tag is one chosen.
 */
public class Tag {

    private final String text;
    private final boolean outlined;
    private boolean deletable;

    /** A filled (chosen) tag. */
    public Tag(String text) {
        this(text, false);
    }

    public Tag(String text, boolean outlined) {
        this.text = text;
        this.outlined = outlined;
    }

    public String getText() {
        return text;
    }

    public boolean isOutlined() {
        return outlined;
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}
