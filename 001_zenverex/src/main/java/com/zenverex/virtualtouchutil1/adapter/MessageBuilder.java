package com.zenverex.virtualtouchutil1.adapter;

/** Joins the parts of a row's info line, e.g. phone model, date and version. */
class MessageBuilder {
    private final StringBuilder text = new StringBuilder();

    public MessageBuilder append(Object part) {
        text.append(part == null ? "" : part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
