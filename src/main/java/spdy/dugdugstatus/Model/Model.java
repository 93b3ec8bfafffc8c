/*
 * Plain data holder for the rows that the category and meme lists show. Each field has a setter,
 * and every field but total_rate has a getter; there is no logic beyond storing values.
 */
package spdy.dugdugstatus.Model;

/**
 * A category row (GIFFragment, VideoFragment) or a meme row (MemesFagment) as the server sends it.
 */
public class Model {
    /**
     * Every value, counts included, is kept as a String, so a count such as "12" is shown as text
     * just as it arrives and is never parsed. Nothing is checked, so any field stays null if it is
     * never set.
     */
    private String cat_id, category_image, category_image_thumb, category_name, id, total_views, total_rate, total_download;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCategory_image() {
        return category_image;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }

    public String getCategory_image_thumb() {
        return category_image_thumb;
    }

    public void setCategory_image_thumb(String category_image_thumb) {
        this.category_image_thumb = category_image_thumb;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotal_views() {
        return total_views;
    }

    public void setTotal_views(String total_views) {
        this.total_views = total_views;
    }

    public void setTotal_rate(String total_rate) {
        this.total_rate = total_rate;
    }

    public String getTotal_download() {
        return total_download;
    }

    public void setTotal_download(String total_download) {
        this.total_download = total_download;
    }
}
