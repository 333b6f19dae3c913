package as.asac.colladovillalba.models;

/**
 * A document of the document library: its name, title and path.
 */
public class DocumentLibraryItemModel {

    private String name;
    private String title;
    private String path;

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
