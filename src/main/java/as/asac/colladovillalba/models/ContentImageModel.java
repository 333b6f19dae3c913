/*
 * Holds the path of a content item's full image and of its three thumbnails. Each path starts as
 * an empty string, so a path never set reads as an empty string rather than null, unless a setter
 * passes null.
 */
package as.asac.colladovillalba.models;

/**
 * The image paths of a content item, full size and thumbnails.
 */
public class ContentImageModel {

    private String full = "";
    private String thumbnail1 = "";
    private String thumbnail2 = "";
    private String thumbnail3 = "";

    public void setFull(String full) {
        this.full = full;
    }

    public void setThumbnail1(String thumbnail1) {
        this.thumbnail1 = thumbnail1;
    }

    public void setThumbnail2(String thumbnail2) {
        this.thumbnail2 = thumbnail2;
    }

    public void setThumbnail3(String thumbnail3) {
        this.thumbnail3 = thumbnail3;
    }
}
