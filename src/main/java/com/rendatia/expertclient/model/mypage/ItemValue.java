/*
 * Serializable content of one item: body text plus separate lists of image, video and music
 * entries.
 */
package com.rendatia.expertclient.model.mypage;

import java.io.Serializable;
import java.util.List;

public class ItemValue  implements Serializable{
    private static final long serialVersionUID = 1L;
    
    private String body;

    /**
     * Each list stays null until its setter is called, so an item with no media may hold null
     * rather than an empty list.
     */
    private List<ItemValueImgInfor> img;

    private List<ItemValueVideoInfor> video;
    
    /**
     * The getter and setter use the same spelling, muisc, so bean-style mapping sees a property
     * with that name.
     */
    private List<ItemValueMusicInfor> muisc;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<ItemValueImgInfor> getImg() {
        return img;
    }

    public void setImg(List<ItemValueImgInfor> img) {
        this.img = img;
    }

    public List<ItemValueVideoInfor> getVideo() {
        return video;
    }

    public void setVideo(List<ItemValueVideoInfor> video) {
        this.video = video;
    }

    public List<ItemValueMusicInfor> getMuisc() {
        return muisc;
    }

    public void setMuisc(List<ItemValueMusicInfor> muisc) {
        this.muisc = muisc;
    }

}
