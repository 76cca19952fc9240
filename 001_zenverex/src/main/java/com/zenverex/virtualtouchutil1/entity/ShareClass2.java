package com.zenverex.virtualtouchutil1.entity;

import java.util.List;

/** The share classes of a game (e.g. "Sniper", "Rush"); a list can be filtered by one. */
public class ShareClass2 {
    private int status;
    private String msg;
    private List<ClassificationBean> classification;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<ClassificationBean> getClassification() {
        return classification;
    }

    public static class ClassificationBean {
        private String title;
        private String category;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
