package com.zenverex.gameworld.entity;

/**
 * A hot search keyword.
 */
public class HotWord {

    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
