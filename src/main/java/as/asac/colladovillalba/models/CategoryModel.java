package as.asac.colladovillalba.models;

/**
 * One category of a vocabulary. Its title is what a list or spinner shows for it.
 */
public class CategoryModel {

    private String categoryId;
    private String name;
    private String title;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
