/*
 * Holds a vocabulary's id, name and description together with its categories. The category list is
 * final and starts empty. getCategories returns that live list, so callers fill it by adding to
 * it, since no setter exists.
 */
package as.asac.colladovillalba.models;

import java.util.ArrayList;

/**
 * A vocabulary and the categories it holds.
 */
public class VocabularyModel {

    private String vocabularyId;
    private String name;
    private String description;
    private final ArrayList<CategoryModel> categories = new ArrayList<>();

    public void setVocabularyId(String vocabularyId) {
        this.vocabularyId = vocabularyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<CategoryModel> getCategories() {
        return categories;
    }
}
