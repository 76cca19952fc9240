package com.zenverex.virtualtouchutil1.entity;

import java.util.ArrayList;
import java.util.List;

/** The official configs' tabs of a game, each with its classes shown as icons. */
public class ShareClassIcon {
    private int status;
    private List<TablistBean> tablist = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public List<TablistBean> getTablist() {
        if (tablist == null) {
            tablist = new ArrayList<>();
        }
        return tablist;
    }

    public static class TablistBean {
        private String title;
        private List<ClassificationBean> classification = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public List<ClassificationBean> getClassification() {
            if (classification == null) {
                classification = new ArrayList<>();
            }
            return classification;
        }

        public static class ClassificationBean {
            private String title;
            private String category;
            private String img;

            public String getTitle() {
                return title;
            }

            public String getCategory() {
                return category;
            }

            public String getImg() {
                return img == null ? "" : img;
            }
        }
    }
}
