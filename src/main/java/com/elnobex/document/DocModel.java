package com.elnobex.document;

/**
 * One section of a document or appointment detail list: its type (which holder shows it), whether
 * it is expanded, and for a medical document its id and URL.
 */
public class DocModel {

    private String type;
    private boolean expand;
    private String documentID;
    private String documentUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getDocumentID() {
        return documentID;
    }

    public void setDocumentID(String documentID) {
        this.documentID = documentID;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }
}
