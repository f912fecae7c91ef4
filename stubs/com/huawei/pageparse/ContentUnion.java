// Stand-in for the page-parse SDK content holder: the texts and pictures the caller or the parser set.
package com.huawei.pageparse;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.huawei.hiai.vision.visionkit.text.Text;

import java.util.List;

public class ContentUnion {
    private String firstChoice = "";
    private Text ocrText;
    private Text selectText;
    private ItemPicture selectPicture;
    private List<ItemPicture> pictureItems;

    public String getFirstChoice() {
        return firstChoice;
    }

    public void setFirstChoice(String firstChoice) {
        this.firstChoice = firstChoice;
    }

    public Text getOcrText() {
        return ocrText;
    }

    public void setOcrText(Text ocrText) {
        this.ocrText = ocrText;
    }

    public Text getSelectText() {
        return selectText;
    }

    public void setSelectText(Text selectText) {
        this.selectText = selectText;
    }

    public ItemPicture getSelectPicture() {
        return selectPicture;
    }

    public void setSelectPicture(ItemPicture selectPicture) {
        this.selectPicture = selectPicture;
    }

    public List<ItemPicture> getPictureItems() {
        return pictureItems;
    }

    public void setPictureItems(List<ItemPicture> pictureItems) {
        this.pictureItems = pictureItems;
    }

    public JsonObject toJson() {
        return new Gson().toJsonTree(this).getAsJsonObject();
    }
}
