/*
 * Declares where each medical step stores its answers. Only the programme IDs and the allergy list
 * can also be read back through it.
 */
package com.elnobex;

import com.elnobex.data.network.model.AdditionalInfo;
import com.elnobex.data.network.model.ProgramDetailData;
import com.elnobex.data.network.model.QuestionnaireInfo;
import com.elnobex.data.network.model.upload.SaveDocumentsRequest;
import java.util.List;

/** The consult's medical answers the pre-consult steps collect (symptoms, allergies, medication, questionnaires). */
public interface PatientDetailsListener {

    void saveSymptoms(List<String> symptoms);

    void saveSpecialistService(String specialistService);

    /**
     * Takes a whole ProgramDetailData object, whereas saveProgramme below takes only the chosen
     * IDs.
     */
    void cacheProgramme(ProgramDetailData programDetailData);

    void saveProgramme(List<Integer> programmeIds);

    List<Integer> getProgrammes();

    void saveHasMedication(boolean hasMedication);

    void saveMedicationList(List<String> medications);

    void saveHasAllergy(boolean hasAllergy);

    /**
     * The fromShow flag travels with the list; unlike saveMedicationList, this save has a matching
     * getter.
     */
    void saveAllergyListAndStay(List<String> allergies, boolean fromShow);

    List<String> getAllergyList();

    void saveCovidDetails(AdditionalInfo additionalInfo);

    void saveMentalWellnessDetails(List<QuestionnaireInfo> questionnaireInfoList);

    void saveSharedDocumentRequest(SaveDocumentsRequest saveDocumentsRequest);

    void agreedToTermsNCondition();
}
