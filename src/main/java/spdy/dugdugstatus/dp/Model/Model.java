/*
 * Data holder for one GIF or DP item and the category it belongs to; values are only stored and
 * read back, with no checks or conversion.
 */
package spdy.dugdugstatus.dp.Model;

/**
 * One GIF or DP item of a category, as all_gif and all_dp send it.
 */
public class Model {
    /**
     * All fourteen fields are Strings, counts and date included. num, item_date, item_tags, cid
     * and the three category fields have setters only, so this class cannot read them back. id,
     * cat_id, image, thumb and the three totals have both a setter and a getter.
     */
    private String num, id, cat_id, image, thumb, item_date, item_tags, total_views, total_rate, total_download, cid, category_name, category_image_thumb, category_image;

    public void setNum(String num) {
        this.num = num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setItem_date(String item_date) {
        this.item_date = item_date;
    }

    public void setItem_tags(String item_tags) {
        this.item_tags = item_tags;
    }

    public String getTotal_views() {
        return total_views;
    }

    public void setTotal_views(String total_views) {
        this.total_views = total_views;
    }

    public String getTotal_rate() {
        return total_rate;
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

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_image_thumb(String category_image_thumb) {
        this.category_image_thumb = category_image_thumb;
    }

    public void setCategory_image(String category_image) {
        this.category_image = category_image;
    }
}
