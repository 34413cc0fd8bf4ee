package com.elnobex.fragment.document;

/**
 * DocumentFragment's consultations tab when the user has dependants: the consults of the user and of
 * every dependant, each row naming whose consult it was.
 */
public class DependentDocumentConsultationsFragment extends DocumentConsultationFragment {

    public static DependentDocumentConsultationsFragment newInstance(String param1, String param2) {
        return withArgs(new DependentDocumentConsultationsFragment(), param1, param2);
    }

    @Override
    protected String filterBy() {
        return "ALL";
    }
}
