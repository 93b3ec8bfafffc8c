/*
 * Data holder for one video entry with its title, thumbnail, stream URL and counts; it only stores
 * and returns values.
 */
package spdy.dugdugstatus.video.Video_model;

/**
 * One video of a category, as all_videos and oldest_all_videos send it.
 */
public class Video_type_model {
    /**
     * All ten fields are Strings. num, item_tags and total_rate have setters only. The other seven
     * can be both set and read. Nothing here checks that video_url or video_thumb_picture holds a
     * valid URL, or that the counts hold numbers.
     */
    private String num, id, cat_id, video_title, video_thumb_picture, video_url, item_tags, total_views, total_rate, total_download;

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

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getVideo_thumb_picture() {
        return video_thumb_picture;
    }

    public void setVideo_thumb_picture(String video_thumb_picture) {
        this.video_thumb_picture = video_thumb_picture;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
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
