package app.model;

public class TemplateItem {
    // The template's prompt text.
    public String command;
}
